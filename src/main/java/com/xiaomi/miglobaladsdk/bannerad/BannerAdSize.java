/*
 * Immutable banner width and height in dp; BANNER_320_50 is a shared 320 by 50 size.
 */
package com.xiaomi.miglobaladsdk.bannerad;

/** A banner's size in dp. */
public class BannerAdSize {
    public static final BannerAdSize BANNER_320_50 = new BannerAdSize(320, 50);
    private final int width;
    private final int height;

    public BannerAdSize(int width, int height) {
        this.width = width;
        this.height = height;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}
