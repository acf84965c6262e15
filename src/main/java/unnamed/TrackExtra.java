package unnamed;

/** Something a tracked event is about; it adds its own fields (ids, package) to the event. */
public interface TrackExtra {
    TrackParams trackParams();
}
