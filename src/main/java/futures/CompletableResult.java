package futures;

import java.util.concurrent.CompletableFuture;

/**
 * A future that its owner completes with the result.
 */
public final class CompletableResult extends CompletableFuture<Object> implements ResultFuture {
}
