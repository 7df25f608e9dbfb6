package callbacks;

import android.util.Log;

import java.util.List;

import functions.Callback;
import kotlin.Unit;

/**
 * Receives a channel's reply. A reply is a one-element list; none at all, or a longer list (code,
 * message, details), is a failure and is logged.
 */
public final class ResultCallback implements Callback {
    public final int kind;

    public ResultCallback(int kind) {
        this.kind = kind;
    }

    @Override
    public final Object invoke(Object reply) {
        if (!(reply instanceof List) || ((List) reply).size() > 1) {
            Log.w("ResultCallback", "channel reply failed: " + reply);
        }
        return Unit.INSTANCE;
    }
}
