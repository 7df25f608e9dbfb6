package app.work;

import androidx.work.impl.model.WorkSpec;

/**
 * One run of the work that its spec describes.
 */
public final class WorkerTask {
    public final WorkSpec spec;

    public WorkerTask(WorkSpec spec) {
        this.spec = spec;
    }
}
