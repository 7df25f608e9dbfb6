package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Keeps the running workers by work spec id and tells its listeners when one has executed.
 */
public final class Processor {
    public static final String TAG = "Processor";
    public final Object lock = new Object();
    public final ArrayList listeners = new ArrayList();
    public final WorkDatabase workDatabase;
    public final HashMap<String, WorkerTask> workers = new HashMap<>();

    public Processor(WorkDatabase workDatabase) {
        this.workDatabase = workDatabase;
    }

    public final WorkerTask getWorker(String workSpecId) {
        return this.workers.get(workSpecId);
    }

    public final void removeWorker(String workSpecId) {
        this.workers.remove(workSpecId);
    }
}
