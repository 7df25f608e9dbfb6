/*
 * workIdOf copies a WorkSpec's id and generation into a WorkId. fontProviderFor finds the emoji
 * font provider and wraps it in a FontRequestLoader.
 */
package support;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.ProviderInfo;
import android.content.pm.ResolveInfo;

import androidx.work.impl.model.WorkSpec;

import common.WorkId;
import emoji.FontRequestLoader;
import emoji.ProviderConfig;

public final class Helpers {

    public static WorkId workIdOf(WorkSpec spec) {
        return new WorkId(spec.id, spec.generation);
    }

    /**
     * The system app's content provider that answers the emoji font action, or null when the
     * device has none.
     */
    public static ProviderConfig fontProviderFor(Context context) {
        for (ResolveInfo info : context.getPackageManager().queryIntentContentProviders(
                new Intent("androidx.content.action.LOAD_EMOJI_FONT"), 0)) {
            ProviderInfo provider = info.providerInfo;
            // Only a provider from a system app is accepted. The first match in the package
            // manager's order wins, and non-system providers are skipped.
            if (provider != null && provider.applicationInfo != null
                    && (provider.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                return new ProviderConfig(new FontRequestLoader(context, provider.authority));
            }
        }
        return null;
    }
}
