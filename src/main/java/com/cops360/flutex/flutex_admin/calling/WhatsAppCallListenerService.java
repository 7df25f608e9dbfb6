package com.cops360.flutex.flutex_admin.calling;

import android.app.Notification;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.UUID;

import app.calllog.CallLogSync;
import app.calllog.MatchEnricher;
import app.calllog.WhatsAppCall;
import base.PhoneNumbers;
import calls.TimeParser;

/**
 * Logs WhatsApp calls from their call notifications: each is saved while it rings or goes on,
 * and again when its notification goes away, then matched against the CRM.
 */
public class WhatsAppCallListenerService extends NotificationListenerService {
    private final HashMap<String, WhatsAppCall> calls = new HashMap<>();

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        String pkg = sbn.getPackageName();
        Notification notification = sbn.getNotification();
        if (!("com.whatsapp".equals(pkg) || "com.whatsapp.w4b".equals(pkg)) || !Notification.CATEGORY_CALL.equals(notification.category)) {
            return;
        }
        String title = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TITLE, ""));
        String text = String.valueOf(notification.extras.getCharSequence(Notification.EXTRA_TEXT, "")).toLowerCase(Locale.ROOT);
        WhatsAppCall call = this.calls.get(sbn.getKey());
        if (call == null) {
            // A title of digits and phone punctuation only is the caller's number.
            boolean isNumber = PhoneNumbers.digitsOf(title).length() >= 6 && title.matches("[0-9+()\\-. ]+");
            call = new WhatsAppCall(UUID.randomUUID().toString(), text.contains("incoming") ? "incoming" : "outgoing",
                    isNumber ? title : "", isNumber ? "" : title, System.currentTimeMillis());
            this.calls.put(sbn.getKey(), call);
        }
        call.lastSeenMs = System.currentTimeMillis();
        save(call, text.contains("ongoing") ? "ongoing" : "ringing");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        WhatsAppCall call = this.calls.remove(sbn.getKey());
        if (call != null) {
            save(call, "ended");
        }
    }

    private void save(WhatsAppCall call, String state) {
        LinkedHashMap<String, Object> params = new LinkedHashMap<>();
        params.put("client_uuid", call.uuid);
        params.put("channel", "whatsapp");
        params.put("direction", call.direction);
        params.put("phone", call.phone);
        params.put("contact_name", call.contactName);
        params.put("started_at", TimeParser.format(call.startedAtMs));
        params.put("status", state);
        params.put("duration_seconds", state.equals("ended") ? (call.lastSeenMs - call.startedAtMs) / 1000L : 0L);
        CallLogSync.INSTANCE.saveCallRecord(getApplicationContext(), params, false);
        CallLogSync.lookupAsync(getApplicationContext(), call.phone.isEmpty() ? call.contactName : call.phone,
                new MatchEnricher(params, this, state));
    }
}
