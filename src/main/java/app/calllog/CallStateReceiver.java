package app.calllog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import java.util.LinkedHashMap;
import java.util.UUID;

import calls.TimeParser;
import kotlin.Unit;
import text.StringOps;

/**
 * Follows the SIM call through PHONE_STATE broadcasts, matches its number once, saves it when
 * the phone goes idle and, for an answered call, reminds 30 s later to share its recording.
 */
public final class CallStateReceiver extends BroadcastReceiver {
    /** The call being tracked; the system makes a new receiver for every broadcast. */
    static ActiveCall active;

    @Override
    public void onReceive(Context context, Intent intent) {
        Context app = context.getApplicationContext();
        String state = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
        String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
        if (TelephonyManager.EXTRA_STATE_RINGING.equals(state)) {
            if (active == null) {
                // Defaults for the rel fields, match source, start time and duration; 0x400
                // leaves sawOffhook false.
                active = new ActiveCall(UUID.randomUUID().toString(), "incoming", "sim", "", null, null, null, null, 0L, "ringing", 0, 0x17E0);
            }
        } else if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(state)) {
            if (active == null) {
                active = new ActiveCall(UUID.randomUUID().toString(), "outgoing", "sim", "", null, null, null, null, 0L, "ongoing", 0, 0x13E0);
            }
            active.sawOffhook = true;
            active.status = "ongoing";
        } else if (TelephonyManager.EXTRA_STATE_IDLE.equals(state) && active != null) {
            end(app, active);
            active = null;
            return;
        }
        ActiveCall call = active;
        if (call == null) {
            return;
        }
        if (StringOps.isBlank(call.phone) && !StringOps.isBlank(number)) {
            call.phone = number;
        }
        if (!call.enrichScheduled && !StringOps.isBlank(call.phone)) {
            call.enrichScheduled = true;
            CallLogSync.lookupAsync(app, call.phone, match -> {
                CallMatch hit = (CallMatch) match;
                call.relType = hit.relType;
                call.relId = hit.relId;
                call.relName = StringOps.isBlank(hit.name) ? hit.company : hit.name;
                call.matchSource = hit.source;
                save(app, call);
                return Unit.INSTANCE;
            });
        }
    }

    private static void end(Context app, ActiveCall call) {
        call.endedAtMs = System.currentTimeMillis();
        call.durationSeconds = call.sawOffhook ? (int) ((call.endedAtMs - call.startedAtMs) / 1000L) : 0;
        call.status = call.sawOffhook ? "answered" : "missed";
        save(app, call);
        if (call.sawOffhook) {
            ShareReminder.reminderKeys.add(call.uuid);
            ShareReminder.mainHandler.postDelayed(() -> {
                if (ShareReminder.reminderKeys.remove(call.uuid)) {
                    ShareReminder.showShareReminder(app, call);
                }
            }, 30000L);
        }
    }

    static void save(Context app, ActiveCall call) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("client_uuid", call.uuid);
        params.put("channel", call.channel);
        params.put("direction", call.direction);
        params.put("phone", call.phone);
        params.put("contact_name", call.contactName);
        params.put("rel_type", call.relType);
        params.put("rel_id", call.relId);
        params.put("rel_name", call.relName);
        params.put("match_source", call.matchSource);
        params.put("status", call.status);
        params.put("started_at", TimeParser.format(call.startedAtMs));
        params.put("duration_seconds", call.durationSeconds);
        CallLogSync.INSTANCE.saveCallRecord(app, params, false);
    }
}
