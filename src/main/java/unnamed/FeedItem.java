package unnamed;

/** An entry of a post stream, known by its document id. */
public interface FeedItem {
    String getDocId();
}
