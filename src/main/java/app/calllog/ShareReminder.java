/*
 * Posts a notification asking the user to share a call's recording from the phone's dialer, unless
 * the call already has a recording path stored or on disk, or is marked uploaded.
 * showShareReminder resolves the recording state, picks a display name, chooses between two
 * instruction texts by device brand or dialer package, builds a tap target that opens a dialer,
 * the system call log or the app, and posts under an id derived from the call uuid. The two static
 * fields are shared by all callers.
 */
package app.calllog;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telecom.TelecomManager;
import android.util.Log;

import com.cops360.flutex.flutex_admin.MainActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.Locale;

import kotlin.collections.ArraysKt;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.internal.Intrinsics;
import notifications.BigTextStyle;
import notifications.NotificationBuilder;
import notifications.Notifier;
import notifications.ShareChannel;
import storage.CallDatabase;
import text.StringOps;

public abstract class ShareReminder {

    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread.
     */
    public static final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion-ordered set held for the whole process and shared by every caller.
     */
    public static final LinkedHashSet reminderKeys = new LinkedHashSet();

    public static void showShareReminder(Context context, ActiveCall call) {
        LinkedHashMap syncedCall = CallDatabase.getInstance(context).getCallByUuid(call.uuid);
        // A missing row and a missing column both end up as an empty path, so the blank checks
        // below need no null case.
        String recordingPath = syncedCall != null ? (String) syncedCall.get("recording_path") : null;
        if (recordingPath == null) {
            recordingPath = "";
        }
        String recPath = recordingPath;
        // The local recording file is consulted only when the stored path is blank.
        if (StringOps.isBlank(recPath)) {
            File localFile = RecordingManager.getRecording(context, call.uuid);
            recPath = localFile != null ? localFile.getAbsolutePath() : null;
            if (recPath == null) {
                recPath = "";
            }
        }
        // Any non-blank path, stored or local, means audio is already attached and no reminder is
        // needed.
        if (!StringOps.isBlank(recPath)) {
            Log.d("FlutexCallRec", "share reminder skipped — recording already attached " + call.uuid);
            return;
        }
        // A row whose recording_uploaded is the string "1" also suppresses the reminder; any other
        // value, or no row at all, continues.
        if (!Intrinsics.areEqual(syncedCall != null ? (String) syncedCall.get("recording_uploaded") : null, "1")) {
            // Notification channels exist from API 26, so older devices post without one; the
            // channel is created only when it does not exist yet.
            if (Build.VERSION.SDK_INT >= 26) {
                NotificationManager nm = context.getSystemService(NotificationManager.class);
                if (nm != null && ShareChannel.existing(nm) == null) {
                    ShareChannel.logCreating();
                    NotificationChannel ch = ShareChannel.create();
                    ShareChannel.describe(ch);
                    nm.createNotificationChannel(ch);
                }
            }
            // The display name is the first of contact name, related name and phone that is
            // non-empty after trimming; e.g. "", "  Sales lead " and a number give "Sales lead".
            // If all three are empty the text says "this call".
            Iterable parts = ArraysKt.asList(new String[]{call.contactName, call.relName != null ? call.relName : "", call.phone});
            ArrayList trimmed = new ArrayList(CollectionsKt.collectionSizeOrDefault(parts, 10));
            for (String part : (Iterable<String>) parts) {
                trimmed.add(part.trim());
            }
            String name = null;
            Iterator nameIterator = trimmed.iterator();
            while (true) {
                if (!nameIterator.hasNext()) {
                    break;
                }
                String candidate = (String) nameIterator.next();
                if (candidate.length() > 0) {
                    name = candidate;
                    break;
                }
            }
            String displayName = name != null ? name : "this call";
            // Realme, OPPO and OnePlus phones, or their dialers, get the longer instructions
            String device = (Build.BRAND + " " + Build.MANUFACTURER + " " + Build.MODEL).toLowerCase(Locale.ROOT);
            boolean isRealmeFamily;
            // When no brand substring matches, the default dialer package is searched for the
            // listed substrings instead; a lookup failure counts as no match.
            if (!StringOps.contains(device, "realme", false) && !StringOps.contains(device, "oppo", false) && !StringOps.contains(device, "oneplus", false)) {
                String dialerPackage;
                try {
                    TelecomManager telecom = context.getSystemService(TelecomManager.class);
                    dialerPackage = telecom != null ? telecom.getDefaultDialerPackage() : null;
                    if (dialerPackage == null) {
                        dialerPackage = "";
                    }
                } catch (Exception e) {
                    dialerPackage = "";
                }
                String dialerLower = dialerPackage.toLowerCase(Locale.ROOT);
                isRealmeFamily = StringOps.contains(dialerLower, "realme", false) || StringOps.contains(dialerLower, "oplus", false)
                        || StringOps.contains(dialerLower, "coloros", false) || StringOps.contains(dialerLower, "odialer", false)
                        || StringOps.contains(dialerLower, "heytap", false);
            } else {
                isRealmeFamily = true;
            }
            // The default dialer is looked up again for the launch target; a failure or null
            // leaves it empty, and a blank value is dropped from the list.
            String defaultDialer = "";
            try {
                TelecomManager telecom = context.getSystemService(TelecomManager.class);
                String dialerPackage = telecom != null ? telecom.getDefaultDialerPackage() : null;
                if (dialerPackage != null) {
                    defaultDialer = dialerPackage;
                }
            } catch (Exception e) {
                // fall back to the known dialer packages below
            }
            String[] packages = {StringOps.isBlank(defaultDialer) ? null : defaultDialer, "com.realme.odialer", "com.oplus.dialer",
                    "com.coloros.dialer", "com.android.dialer", "com.google.android.dialer"};
            ArrayList candidates = new ArrayList();
            for (int i = 0; i < packages.length; i++) {
                String pkg = packages[i];
                if (pkg != null) {
                    candidates.add(pkg);
                }
            }
            // distinct keeps the first occurrence, so a default dialer equal to one of the fixed
            // packages is tried once, at the front.
            Iterable dialerPackages = CollectionsKt.distinct(candidates);
            Intent dialerIntent = null;
            Iterator packageIterator = dialerPackages.iterator();
            // The first installed package with a launch intent wins. FLAG_ACTIVITY_NEW_TASK is
            // needed to start an activity from a notification.
            while (true) {
                if (!packageIterator.hasNext()) {
                    break;
                }
                String pkg = (String) packageIterator.next();
                Intent launch = context.getPackageManager().getLaunchIntentForPackage(pkg);
                if (launch != null) {
                    dialerIntent = launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    break;
                }
            }
            // With no launchable dialer, the system call log view is used only if some activity
            // resolves it; otherwise the app's MainActivity opens, with SINGLE_TOP so an existing
            // top instance is reused.
            if (dialerIntent == null) {
                Intent callLogIntent = new Intent("android.intent.action.VIEW").setData(Uri.parse("content://call_log/calls")).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                dialerIntent = callLogIntent.resolveActivity(context.getPackageManager()) != null ? callLogIntent : null;
            }
            if (dialerIntent == null) {
                dialerIntent = new Intent(context, MainActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                Intrinsics.checkNotNullExpressionValue(dialerIntent, "addFlags(...)");
            }
            // The request code is the uuid hash, so each call gets its own PendingIntent.
            PendingIntent pi = PendingIntent.getActivity(context, call.uuid.hashCode(), dialerIntent,
                    PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
            // The long text gives numbered steps for the listed device family and a one-line path
            // for others, with the display name placed between prefix and suffix.
            String prefix;
            String suffix;
            if (isRealmeFamily) {
                prefix = "1) Phone must record the call first (Phone settings → Call recording).\n2) Phone → Recents → ";
                suffix = " → Recording → Share → Attach call recording (Deskline).\nOr open the call in Deskline and tap Attach audio file.";
            } else {
                prefix = "Open Phone → Recents → ";
                suffix = " → Recording → Share → Deskline. The Phone app keeps the audio private until you share it.";
            }
            StringBuilder message = new StringBuilder();
            message.append(prefix).append(displayName).append(suffix);
            String sb = message.toString();
            NotificationBuilder builder = new NotificationBuilder(context, ShareChannel.CHANNEL_ID);
            builder.notification.icon = android.R.drawable.ic_menu_call;
            builder.contentTitle = NotificationBuilder.limitCharSequenceLength("Add call recording");
            // The collapsed text is a shorter version of the big text shown when the notification
            // is expanded.
            builder.contentText = NotificationBuilder.limitCharSequenceLength(isRealmeFamily ? "Share the Phone recording into Deskline for ".concat(displayName)
                    : "Open Phone Recents, open " + displayName + ", tap Recording, Share, then Deskline.");
            BigTextStyle style = new BigTextStyle(0);
            style.bigText = NotificationBuilder.limitCharSequenceLength(sb);
            builder.setStyle(style);
            builder.priority = Notification.PRIORITY_HIGH;
            // FLAG_AUTO_CANCEL removes the notification once it is tapped.
            builder.setFlag(Notification.FLAG_AUTO_CANCEL, true);
            builder.contentIntent = pi;
            Notification build = builder.build();
            Intrinsics.checkNotNullExpressionValue(build, "build(...)");
            try {
                // The id keeps the low 12 bits of the uuid hash and adds 7200, giving 7200 to
                // 11295; e.g. hash 5000 gives 904 + 7200 = 8104. A repeat for the same uuid
                // replaces the earlier notification, and different uuids can share an id. A
                // SecurityException from posting is logged and the reminder is dropped.
                new Notifier(context).notify(null, (call.uuid.hashCode() & 4095) + 7200, build);
                Log.i("FlutexCallRec", "share reminder shown for " + call.uuid);
            } catch (SecurityException e) {
                Log.w("FlutexCallRec", "share reminder blocked: " + e.getMessage());
            }
        }
    }
}
