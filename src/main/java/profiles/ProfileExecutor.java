/*
 * An Executor chosen by kind; every kind other than 0 starts a fresh, unpooled thread for each
 * task, so tasks may overlap.
 */
package profiles;

import java.util.concurrent.Executor;

public final class ProfileExecutor implements Executor {
    public final int kind;

    public ProfileExecutor(int kind) {
        this.kind = kind;
    }

    /**
     * Kind 0 runs the task on the calling thread; any other kind on a new thread.
     */
    @Override
    public final void execute(Runnable task) {
        if (this.kind == 0) {
            task.run();
        } else {
            new Thread(task).start();
        }
    }
}
