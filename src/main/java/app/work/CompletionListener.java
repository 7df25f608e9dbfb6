package app.work;

import common.WorkId;

public interface CompletionListener {
    void onExecuted(WorkId id, boolean reschedule);
}
