/*
 * Each outcome reaches the listener first. The finally block then shuts the executor down even if
 * the listener throws, so the load's thread pool never outlives the load.
 */
package emoji;

import java.util.concurrent.ThreadPoolExecutor;

import loading.LoadListener;

/**
 * Hands the load's result or failure to the listener, then shuts the load's executor down.
 */
public final class LoadCallback {
    public final LoadListener listener;
    public final ThreadPoolExecutor executor;

    public LoadCallback(LoadListener listener, ThreadPoolExecutor executor) {
        this.listener = listener;
        this.executor = executor;
    }

    public final void onLoaded(Object font) {
        try {
            this.listener.onLoaded(font);
        } finally {
            // shutdown lets tasks already queued finish but accepts no new ones.
            this.executor.shutdown();
        }
    }

    public final void onFailed(Throwable error) {
        try {
            this.listener.onFailed(error);
        } finally {
            this.executor.shutdown();
        }
    }
}
