/*
 * Abstract model type for app icon loads, usable as a Glide Key.
 */
package app.image;

public abstract class PackageModel implements com.bumptech.glide.load.Key {
}
