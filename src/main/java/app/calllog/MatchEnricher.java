/*
 * Callback that receives a CallMatch, copies its link fields into a shared parameter map and then
 * saves the call record through CallLogSync. The map is mutated in place, so whoever holds it sees
 * the enriched values afterwards, and the save always happens after the copy.
 */
package app.calllog;

import android.content.Context;

import com.cops360.flutex.flutex_admin.calling.WhatsAppCallListenerService;

import java.util.LinkedHashMap;

import functions.Callback;
import kotlin.Unit;
import kotlin.jvm.internal.Intrinsics;
import text.StringOps;

public final class MatchEnricher implements Callback {
    public final LinkedHashMap params;
    public final WhatsAppCallListenerService service;
    public final String state;

    /**
     * state must be non-null, because invoke() calls equals on it.
     */
    public MatchEnricher(LinkedHashMap params, WhatsAppCallListenerService service, String state) {
        this.params = params;
        this.service = service;
        this.state = state;
    }

    @Override
    public final Object invoke(Object obj) {
        CallMatch hit = (CallMatch) obj;
        Intrinsics.checkNotNullParameter(hit, "hit");
        this.params.put("rel_type", hit.relType);
        this.params.put("rel_id", hit.relId);
        // A blank name falls back to the company, so a match with name "" stores its company value
        // as rel_name.
        this.params.put("rel_name", StringOps.isBlank(hit.name) ? hit.company : hit.name);
        this.params.put("match_source", hit.source);
        Object existingPhone = this.params.get("phone");
        // The existing phone wins: the match's phone is stored only when the map has no phone or a
        // blank one, and only when the match's own phone is not blank.
        String string = existingPhone != null ? existingPhone.toString() : null;
        if (string == null || StringOps.isBlank(string)) {
            String phone = hit.phone;
            if (!StringOps.isBlank(phone)) {
                this.params.put("phone", phone);
            }
        }
        WhatsAppCallListenerService service = this.service;
        Context applicationContext = service.getApplicationContext();
        // The last argument is true only when the popup_enabled preference in flutex_call_logs is
        // set and the state is not "ended", so it is always false for an ended call.
        CallLogSync.INSTANCE.saveCallRecord(applicationContext, this.params, service.getApplicationContext().getApplicationContext().getSharedPreferences("flutex_call_logs", Context.MODE_PRIVATE).getBoolean("popup_enabled", false) && !this.state.equals("ended"));
        return Unit.INSTANCE;
    }
}
