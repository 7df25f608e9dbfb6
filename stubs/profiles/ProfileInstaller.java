// Stand-in for the platform's profile installer (the device runtime that compiles apps is not here): it reports whether the app ships a baseline profile.
package profiles;

import android.content.Context;
import android.util.Log;

import java.io.InputStream;
import java.util.concurrent.Executor;

import functions.Callback;
import kotlin.Unit;

public final class ProfileInstaller {
    public static final int PROFILE_FOUND = 1;
    public static final int PROFILE_NOT_FOUND = 2;

    /** The diagnostics: logs each result code. */
    public static final Callback DIAGNOSTICS = code -> {
        Log.d("ProfileInstaller", "profile installer result " + code);
        return Unit.INSTANCE;
    };

    /**
     * Unlike androidx, which installs the profile, this stub only checks that the asset opens and
     * ignores force.
     */
    public static void writeProfile(Context context, Executor executor, Callback diagnostics, boolean force) {
        executor.execute(() -> {
            int result;
            try (InputStream in = context.getAssets().open("dexopt/baseline.prof")) {
                result = PROFILE_FOUND;
            } catch (Exception e) {
                result = PROFILE_NOT_FOUND;
            }
            diagnostics.invoke(result);
        });
    }
}
