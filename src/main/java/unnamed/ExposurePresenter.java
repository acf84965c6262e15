/*
 * Two calls a page makes: start for a baseline, then onPageResume on each return.
 */
package unnamed;

public interface ExposurePresenter {
    void start();

    void onPageResume();
}
