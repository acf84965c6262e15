/*
 * Gives progress/max clamped to 0..1: 30 of 120 gives 0.25, 150 of 100 gives 1, and non-positive
 * inputs give 0.
 */
package app.progress;

public class ProgressRatio {

    public float computeRatio(int progress, int max) {
        float ratio = (float) 0.0f;
        if (max > 0 && progress > 0) {
            ratio = ((float) progress) / ((float) max);
            if (ratio > 1.0f) {
                ratio = 1.0f;
            }
        }
        return ratio;
    }
}
