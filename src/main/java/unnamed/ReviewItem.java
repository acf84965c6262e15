package unnamed;

/** Something users support (like): a post or a comment, known by document and review ids. */
public interface ReviewItem {
    String getDocId();

    String getReviewId();

    Boolean getSupport();

    void setSupport(Boolean support);

    int getSupportNum();

    void setSupportNum(int supportNum);
}
