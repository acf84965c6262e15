package unnamed;

/** A part of the older screens' application that the component registry holds, one per class. */
public interface Component {
}
