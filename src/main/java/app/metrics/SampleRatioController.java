/*
 * Decides at random whether an event is sampled, given a ratio between 0 and 1 that is fixed at
 * construction.
 */
package app.metrics;

import java.util.Random;

import com.fenririx.Logger;

/**
 * 根据采样率，计算这次是否会被采样。
 * <p/>
 * 计算是通过随机函数，产生一个随机数（0-10^n）。 如果这个随机数小于10^n乘以采样率（10^n*sampleRatio），则进行采样，返回true。
 */
public class SampleRatioController {

	/**
	 * 采样比率，如0.01，或1/6000
	 * 0.01: 表示采样1%的事件
	 * 1/6000: 每6000条事件采样1条，即0.017%的事件
	 * */
	private final float ratio;

	/**计算需要的中间变量，只计算一次提高效率*/
	/**随机数基数，用于和scaledRatio比较*/
	private int scale = -1;

	/**缩放比例，用于和scale比较*/
	private int scaledRatio = -1;

	private final long mSeed;

	public SampleRatioController(float sampleRatio, long initSeed) {
		/**非法取值，默认采集概率0*/
		if (sampleRatio < 0 || sampleRatio > 1) {
			Logger.getInstance().warn("SampleRatioController", "sampleRatio: " + sampleRatio + " is not legal !");
			sampleRatio = 0;
		}
		ratio = sampleRatio;
		mSeed = initSeed;

		computeScale();
	}

	/**
	 * 计算需要使用到的中间变量
	 */
	private void computeScale() {
		float r = ratio;
		int s = 1;

		/**防止r是1/3等无线小数造成误差，进行循环放大*/
		/**int强转位n位精度*/
		int expectedScale = 8;
		// The ratio is multiplied by 10 until it has no fractional part, at most 8 times: 0.25
		// becomes 25 over 100, while 1 stays 1 over 1.
		for (int i = expectedScale; i > 0; i--) {
			if (r == (int) r) {
				break;
			}
			r *= 10;
			s *= 10;
		}

		scale = s;
		/**强转为int*/
		scaledRatio = (int) r;
	}

	public long getSeed() {
		return mSeed;
	}

	public boolean shouldSample() {
		// nextInt yields 0 to scale-1, so with 25 over 100 the values 0 to 24 sample, a 25%
		// chance; a ratio of 0 never samples.
		return new Random().nextInt(scale) < scaledRatio;
	}
}
