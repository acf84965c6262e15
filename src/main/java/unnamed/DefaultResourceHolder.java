package unnamed;

import com.fenririx.Logger;

/** ResourceHolder on the server's support path; the item keeps the count the server answers. */
public class DefaultResourceHolder extends Presenter implements ResourceHolder {
    @Override
    public void submitSupport(ReviewItem item) {
        send(api().support(item.getDocId(), item.getReviewId(), Boolean.TRUE.equals(item.getSupport())), item::setSupportNum,
                e -> Logger.warn("ResourceHolder", "support not sent: " + e));
    }
}
