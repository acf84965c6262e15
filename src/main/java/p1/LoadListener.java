package p1;

/** Told when the page reports through the bridge that it has loaded. */
public interface LoadListener {
    void onPageLoadFinished();
}
