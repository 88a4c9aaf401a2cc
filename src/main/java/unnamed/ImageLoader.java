package unnamed;

/**
 * The application's image loader, made once by BaseApplication.createImageLoader; an application
 * may have none.
 */
public interface ImageLoader {
}
