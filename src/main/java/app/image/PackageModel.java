package app.image;

/**
 * Model passed to Glide's load() for app icons; it declares no members itself.
 */
public abstract class PackageModel implements u.b_2 {
}
