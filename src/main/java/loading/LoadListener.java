/*
 * Receives a font load's outcome; LoadCallback forwards each outcome to the matching method.
 */
package loading;

public interface LoadListener {
    void onLoaded(Object font);

    void onFailed(Throwable error);
}
