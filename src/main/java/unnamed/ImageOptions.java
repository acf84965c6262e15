package unnamed;

/** How ImageLoader shows one image: placeholder while loading and corner radius in pixels. */
public class ImageOptions {
    public int placeholder;
    public int radius;
}
