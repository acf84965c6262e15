/*
 * Holds one installed app's name, icon and package name, plus a trimmed bitmap built from the icon
 * once, in the constructor. The constructor renders the icon at its intrinsic size and passes it
 * to cropTransparentBorder. That method scans every pixel to find the bounding box of
 * non-transparent content and returns that sub-image. speedState and position start at 0 and
 * change only through their setters.
 */
package com.fenririx.gameturbo;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

import androidx.annotation.Keep;
import androidx.core.graphics.drawable.DrawableKt;

@Keep
public class InstalledGameBean {
    private String appName;// app name
    private Drawable appIcon; // app icon
    private String packageName;// app package name
    private Bitmap bitmap; // bitmap drawable
    private int speedState = 0;
    private int position = 0;

    public InstalledGameBean(String appName, Drawable appIcon, String packageName) {
        this.appName = appName;
        this.appIcon = appIcon;
        this.packageName = packageName;
        // appIcon must be non-null here, since its intrinsic width and height are read before
        // conversion.
        Bitmap drawableBitmap=DrawableKt.toBitmap(appIcon, appIcon.getIntrinsicWidth(), appIcon.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        this.bitmap = cropTransparentBorder(drawableBitmap); // 开启去边
    }

    private Bitmap cropTransparentBorder(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // Min bounds start past the last pixel and max bounds at 0, so the first opaque pixel
        // pulls all four bounds onto itself.
        int minX = width, minY = height, maxX = 0, maxY = 0;
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                // Color.TRANSPARENT is 0, so only pixels whose whole ARGB value is zero count as
                // border.
                if (bitmap.getPixel(x, y) != Color.TRANSPARENT) {
                    if (x < minX) minX = x;
                    if (x > maxX) maxX = x;
                    if (y < minY) minY = y;
                    if (y > maxY) maxY = y;
                }
            }
        }
        // Needs content spanning at least two columns and two rows. On an all-transparent image
        // minX stays at width, which is above maxX 0, so the original comes back. Example: a
        // 100x100 icon with content from x 10..89 and y 5..94 yields an 80x90 crop at (10,5).
        if (minX < maxX && minY < maxY) {
            // The +1 is needed because maxX and maxY are inclusive pixel positions.
            Bitmap result = Bitmap.createBitmap(bitmap, minX, minY, maxX - minX + 1, maxY - minY + 1);
            return result;
        }
        return bitmap; // 如果全部透明，返回原图
    }


    public Drawable getAppIcon() {
        return this.appIcon;
    }

    public String getAppName() {
        return appName;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public String getPackageName() {
        return packageName;
    }

    public int getPosition() {
        return position;
    }

    public int getSpeedState() {
        return speedState;
    }

    public void setAppIcon(Drawable appIcon) {
        this.appIcon = appIcon;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setSpeedState(int speedState) {
        this.speedState = speedState;
    }
}
