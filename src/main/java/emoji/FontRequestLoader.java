/*
 * load reads the font bytes from the provider's emoji-font URI on the installed executor. It
 * reports them to the callback wrapped in a ByteBuffer, or reports the error.
 */
package emoji;

import android.content.Context;
import android.net.Uri;

import java.io.InputStream;
import java.nio.ByteBuffer;
import java.util.concurrent.Executor;

/**
 * Reads the emoji font from a font provider on the executor that its owner installs.
 */
public final class FontRequestLoader {
    public final Object lock = new Object();
    public final Context context;
    public final String authority;
    public Executor executor;

    public FontRequestLoader(Context context, String authority) {
        this.context = context;
        this.authority = authority;
    }

    public final void load(LoadCallback callback) {
        Executor executor;
        // The executor is read under the lock, which orders the read with any write made under the
        // same lock. It must be set before load is called.
        synchronized (this.lock) {
            executor = this.executor;
        }
        executor.execute(() -> {
            try (InputStream in = this.context.getContentResolver().openInputStream(
                    Uri.parse("content://" + this.authority + "/emojicompat-emoji-font"))) {
                callback.onLoaded(ByteBuffer.wrap(in.readAllBytes()));
            } catch (Throwable e) {
                callback.onFailed(e);
            }
        });
    }
}
