/*
 * Exposes a blocking get for a result; CompletableResult implements it.
 */
package futures;

import java.util.concurrent.ExecutionException;

public interface ResultFuture {
    Object get() throws InterruptedException, ExecutionException;
}
