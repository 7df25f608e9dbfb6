package app.work;

import androidx.work.impl.WorkDatabase;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public final class WorkSpecQueryCallable implements Callable {
    public final Processor owner;
    public final ArrayList output;
    public final String workSpecId;

    public WorkSpecQueryCallable(Processor owner, ArrayList output, String workSpecId) {
        this.owner = owner;
        this.output = output;
        this.workSpecId = workSpecId;
    }

    /**
     * Side effect: the rows from workTagDao() are appended to the caller's output list. The
     * returned value comes from workSpecDao() instead.
     */
    @Override
    public final Object call() {
        WorkDatabase workDatabase = this.owner.workDatabase;
        ArrayList found = workDatabase.workTagDao().getTagsForWorkSpecId(this.workSpecId);
        this.output.addAll(found);
        return workDatabase.workSpecDao().getWorkSpec(this.workSpecId);
    }
}
