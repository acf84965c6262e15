/*
 * Decides randomly whether an event is sampled, with probability equal to a ratio in [0, 1] stored
 * as an integer fraction. A ratio outside that range is replaced by 0, which never samples.
 */
package adtrack.util;

import java.util.Random;

import com.fenririx.Logger;

public class SampleRatioController {
  private int denominator = -1;

  private int numerator = -1;

  private final float sampleRatio;

  private final long interval;

  public SampleRatioController(float sampleRatio, long interval) {
    if (sampleRatio < 0.0F || sampleRatio > 1.0F) {
      Logger.getInstance().warn("SampleRatioController", "sampleRatio: " + sampleRatio + " is not legal !");
      this.sampleRatio = 0.0F;
    } else {
      this.sampleRatio = sampleRatio;
    } 
    this.interval = interval;
    updateScale();
  }

  // Turns the ratio into numerator/denominator using up to 8 decimal places.
  private void updateScale() {
    float ratio = this.sampleRatio;
    int decimalNum = 1;
    // Example: 0.25 becomes 2.5 and then 25 after two steps, giving 25/100; 0 and 1 need no steps
    // and give 0/1 and 1/1.
    for (int i = 8; i > 0 && ratio != (float)Math.floor(ratio); i--) {
      ratio *= 10.0F;
      decimalNum *= 10;
    }
    this.denominator = decimalNum;
    this.numerator = (int)ratio;
  }

  public long getInterval() {
    return this.interval;
  }

  public boolean sample() {
    // Draws from 0 to denominator-1, so true comes with chance numerator/denominator.
    int value = (new Random()).nextInt(this.denominator);
    return (value < this.numerator);
  }
}
