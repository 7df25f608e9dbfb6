package app.work;

import base.Logger;
import base.PhoneNumbers;

import collections.FixedCollection;
import collections.FixedList;
import collections.ListBuilder;

import classicmedia.EventInfo;
import classicmedia.EventPayload;
import classicmedia.EventTarget;
import classicmedia.LegacyPeriodId;

import webview.ClientApi;
import webview.ClientHandler;
import webview.ReplyCallback;

import timing.Period;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.util.Log;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.widget.Toast;

import storage.CallDatabase;
import app.calllog.CallLogSync;
import app.calllog.CallMatch;
import calls.RecordingInfo;
import app.calllog.ShareReminder;
import calls.ShareResult;
import calls.TimeParser;

import engine.Engine;
import engine.EngineListener;

import com.cops360.flutex.flutex_admin.calling.RecordingShareActivity;

import classic.Holder;
import classic.LegacyEngine;
import classic.LegacyEngineListener;
import classic.LegacyPeriod;

import classictracking.LegacyCollector;

import tracking.Collector;
import tracking.PeriodQueue;

import media.EventSink;
import media.PeriodId;

import eventdata.EventRecord;

import futures.CompletableResult;
import futures.ResultFuture;

import common.MessageChannel;
import common.RecordingFiles;
import common.WorkId;

import support.Helpers;

import emoji.FontLoader;
import emoji.FontRequestLoader;
import emoji.LoadCallback;
import emoji.ProviderConfig;

import loading.LoadListener;

import callbacks.ResultCallback;

import bridge.Registrar;

import messaging.Codec;
import messaging.Messenger;

import lists.ArrayHelpers;

import refs.IntBox;
import refs.ObjectBox;

import text.StringOps;

import functions.Callback;

import screens.Controller;
import screens.Registry;
import screens.SavedState;
import screens.Screen;
import screens.ScreenOwner;
import screens.ScreenState;
import screens.Store;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ThreadPoolExecutor;

/**
 * One Runnable serves unrelated tasks. kind selects the branch and fixes how second, third and
 * first are cast, so a wrong kind for the given objects fails with ClassCastException.
 */
public final class TaskRunner implements Runnable {
    public final int kind;
    public final Object second;
    public final Object third;
    public final Object first;

    public TaskRunner(Object second, Object third, Object first, int kind) {
        this.kind = kind;
        this.second = second;
        this.third = third;
        this.first = first;
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                {
                    // Starts as true, so an interrupted or failed future still reports reschedule
                    // = true.
                    boolean reschedule = true;
                    Processor processor = (Processor) this.second;
                    ResultFuture future = (CompletableResult) this.third;
                    WorkerTask task = (WorkerTask) this.first;
                    try {
                        reschedule = (Boolean) future.get();
                    } catch (InterruptedException | ExecutionException e) {
                        // A failed future keeps the default of rescheduling.
                    }
                    synchronized (processor.lock) {
                        WorkId id = Helpers.workIdOf(task.spec);
                        String workSpecId = id.workSpecId;
                        // The worker is removed only if the map still holds this exact task, so a
                        // newer worker under the same id stays registered.
                        if (processor.getWorker(workSpecId) == task) {
                            processor.removeWorker(workSpecId);
                        }
                        Logger.get().debug(Processor.TAG, Processor.class.getSimpleName() + " " + workSpecId + " executed; reschedule = " + reschedule);
                        // Listeners run while processor.lock is held.
                        for (CompletionListener listener : (ArrayList<CompletionListener>) processor.listeners) {
                            listener.onExecuted(id, reschedule);
                        }
                    }
                    return;
                }
            case 1:
                {
                    // Passes the event id, its data and the payload on to the target.
                    EventInfo info = (EventInfo) this.second;
                    EventPayload payload = (EventPayload) this.first;
                    ((EventTarget) this.third).dispatch(info.id, info.data, payload);
                    return;
                }
            case 2:
                {
                    FontLoader loader = (FontLoader) this.second;
                    LoadListener listener = (LoadListener) this.third;
                    ThreadPoolExecutor executor = (ThreadPoolExecutor) this.first;
                    try {
                        ProviderConfig config = Helpers.fontProviderFor(loader.context);
                        // A missing provider becomes an exception, so the catch below reports it
                        // through the listener like any other failure.
                        if (config == null) {
                            throw new RuntimeException("EmojiCompat font provider not available on this device.");
                        }
                        FontRequestLoader requestLoader = (FontRequestLoader) config.loader;
                        // The executor is installed under the loader's lock before load is
                        // started.
                        synchronized (requestLoader.lock) {
                            requestLoader.executor = executor;
                        }
                        config.loader.load(new LoadCallback(listener, executor));
                    } catch (Throwable e) {
                        // The executor is shut down only on failure. On success it is left running
                        // for the load callback.
                        listener.onFailed(e);
                        executor.shutdown();
                    }
                    return;
                }
            case 3:
                {
                    // Handler, view and request go out as a three-element list on the
                    // requestLoading channel. The reply reaches the callback.
                    ResultCallback callback = new ResultCallback(4);
                    Object[] args = new Object[3];
                    ClientHandler handler = (ClientHandler) this.second;
                    ClientApi api = handler.api;
                    args[0] = handler;
                    args[1] = (WebView) this.third;
                    args[2] = (WebResourceRequest) this.first;
                    Registrar registrar = api.registrar;
                    Codec codec = registrar.codec();
                    new MessageChannel((Messenger) registrar.messenger, "dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading",
                            codec, null).send(ArrayHelpers.toList(args), new ReplyCallback(callback, 0));
                    return;
                }
            case 4:
                {
                    CallLogSync sync = CallLogSync.INSTANCE;
                    Context context = (Context) this.second;
                    String query = (String) this.third;
                    // The local lookup always runs. The remote lookup runs only when the network
                    // is available.
                    CallMatch match = CallLogSync.lookupLocal(sync, context, query);
                    CallMatch remote;
                    if (CallLogSync.isNetworkAvailable(context)) {
                        remote = CallLogSync.lookupRemote(context, query);
                    } else {
                        remote = null;
                    }
                    // The remote match wins; the local one is the fallback.
                    if (remote == null) {
                        // With no match from either source, the callback is never posted.
                        if (match == null) {
                            return;
                        }
                    } else {
                        match = remote;
                    }
                    // The callback receives the match on the main handler's thread.
                    CallLogSync.mainHandler.post(new ValueRunner(12, (Callback) this.first, match));
                    return;
                }
            case 5:
                {
                    // The count and last message live in boxes so the UI-thread runnable built
                    // after the loop can read them.
                    IntBox attached = new IntBox();
                    ObjectBox lastMessage = new ObjectBox();
                    lastMessage.value = "";
                    Iterator iterator = ((List) this.second).iterator();
                    Context context;
                    while (true) {
                        boolean hasNext = iterator.hasNext();
                        // context is assigned before the exit check, so it is set after the loop
                        // even when the list is empty.
                        context = (Context) this.third;
                        if (!hasNext) {
                            break;
                        }
                        Uri uri = (Uri) iterator.next();
                        ShareResult result;
                        // Ringtone files are rejected before any database work.
                        if (RecordingFiles.isRingtone(context, uri)) {
                            result = new ShareResult("", "That file is the Realme ringtone (It's realme), not a call recording.",
                                    false);
                        } else {
                            RecordingInfo info = RecordingFiles.readInfo(context, uri);
                            CallDatabase database = CallDatabase.getInstance(context);
                            // Candidates are SIM calls of at least 2 seconds with no recording
                            // yet: the newest 30, newest first.
                            ArrayList rows = database.query("SELECT * FROM call_records\nWHERE (recording_path IS NULL OR recording_path = '')\n  AND channel = 'sim'\n  AND duration_seconds >= 2\nORDER BY started_at DESC\nLIMIT 30");
                            Map match;
                            if (rows.isEmpty()) {
                                match = null;
                            } else {
                                long now = System.currentTimeMillis();
                                int bestScore = Integer.MIN_VALUE;
                                Map best = null;
                                // Score calls of the last three days by number match, time proximity and age.
                                for (Map row : (ArrayList<Map>) rows) {
                                    String startedText = (String) row.get("started_at");
                                    if (startedText == null) {
                                        startedText = "";
                                    }
                                    long startedAt = TimeParser.parseMillis(startedText);
                                    // Rows whose start time does not parse to a positive value are
                                    // skipped.
                                    if (startedAt > 0L) {
                                        long age = now - startedAt;
                                        // 259200000 ms is 72 hours.
                                        if (age <= 259200000L) {
                                            String phone = (String) row.get("phone_raw");
                                            if (phone == null) {
                                                phone = "";
                                            }
                                            String digits = PhoneNumbers.digitsOf(phone);
                                            int length = digits.length();
                                            int score;
                                            // Numbers with fewer than 6 digits never score.
                                            // Otherwise the last digits, up to 10, are searched
                                            // for in the file's display name.
                                            if (length >= 6) {
                                                String tail = StringOps.takeLast(digits, 10);
                                                if (StringOps.contains(info.displayName, tail, false)) {
                                                    score = 100;
                                                } else {
                                                    score = 0;
                                                }
                                            } else {
                                                score = 0;
                                            }
                                            long fileTime = info.timestamp;
                                            // Time bonus: within 2 minutes +80, within 15 minutes
                                            // +40, within 2 hours +10, beyond that -30. There is
                                            // no bonus or penalty when the file has no timestamp.
                                            if (fileTime > 0L) {
                                                long diff = Math.abs(fileTime - startedAt);
                                                score += diff <= 120000L ? 80
                                                        : diff <= 900000L ? 40 : diff <= 7200000L ? 10 : -30;
                                            }
                                            // Age costs one point per 10 minutes, capped at 60
                                            // (600 minutes). Example: 45 minutes old loses 4, 5
                                            // hours old loses 30.
                                            int ageMinutes = (int) (age / 60000L);
                                            int cappedMinutes = 600;
                                            if (ageMinutes <= 600) {
                                                cappedMinutes = ageMinutes;
                                            }
                                            int total = score - cappedMinutes / 10;
                                            // Example: a 5-minute-old call with a number match and
                                            // a file time within 2 minutes totals 100 + 80 - 0 +
                                            // 25 = 205.
                                            if (ageMinutes <= 30) {
                                                total += 25;
                                            }
                                            // Strict > keeps the first row on a tie. Rows are
                                            // newest first, so ties go to the newer call.
                                            if (total > bestScore) {
                                                bestScore = total;
                                                best = row;
                                            }
                                        }
                                    }
                                }
                                // Example: no number match with a file time more than 2 hours off
                                // gives -30 or less, which falls back here.
                                if (best == null || bestScore < -20) {
                                    // Weak match: take the newest call of the last six hours instead.
                                    Iterator rowIterator = rows.iterator();
                                    Object candidate;
                                    long startedAt;
                                    do {
                                        if (!rowIterator.hasNext()) {
                                            candidate = null;
                                            break;
                                        }
                                        candidate = rowIterator.next();
                                        Map row = (Map) candidate;
                                        String startedText = (String) row.get("started_at");
                                        if (startedText == null) {
                                            startedText = "";
                                        }
                                        startedAt = TimeParser.parseMillis(startedText);
                                    } while (startedAt <= 0L || now - startedAt > 21600000L);
                                    match = (Map) candidate;
                                    // With no call in the last six hours, the weak best match is
                                    // used. That may still be null.
                                    if (match == null) {
                                        match = best;
                                    }
                                } else {
                                    match = best;
                                }
                            }
                            if (match == null) {
                                result = new ShareResult("",
                                        "Could not match this recording to a recent SIM call. Open the call in Callboard and tap Attach audio file.",
                                        false);
                            } else {
                                String clientUuid = (String) match.get("client_uuid");
                                if (clientUuid == null) {
                                    clientUuid = "";
                                }
                                // A row without a client_uuid cannot take a recording.
                                if (StringOps.isBlank(clientUuid)) {
                                    result = new ShareResult("", "Could not match this recording to a recent SIM call.", false);
                                } else {
                                    String fileName = info.fileName;
                                    // The path is written to the database only after the copy
                                    // succeeds.
                                    String copiedPath = RecordingFiles.copyRecording(context, uri, clientUuid, fileName);
                                    if (copiedPath == null) {
                                        result = new ShareResult("", "Could not copy that file.", false);
                                    } else {
                                        database.setRecordingPath(clientUuid, copiedPath);
                                        // Attaching clears any pending share reminder for this
                                        // call.
                                        ShareReminder.reminderKeys.remove(clientUuid);
                                        // Label order: contact name, then relation name, then raw
                                        // phone, then a fixed phrase.
                                        String label = (String) match.get("contact_name");
                                        if (label == null) {
                                            label = "";
                                        }
                                        if (StringOps.isBlank(label)) {
                                            label = (String) match.get("rel_name");
                                            if (label == null) {
                                                label = "";
                                            }
                                        }
                                        if (StringOps.isBlank(label)) {
                                            label = (String) match.get("phone_raw");
                                            if (label == null) {
                                                label = "";
                                            }
                                        }
                                        if (StringOps.isBlank(label)) {
                                            label = "the last call";
                                        }
                                        Log.i("NimbusCallRec", "share attached " + fileName + " to " + clientUuid);
                                        result = RecordingFiles.attachedResult(context, clientUuid, label);
                                    }
                                }
                            }
                        }
                        // A failure overwrites lastMessage only while none is attached, so one
                        // attached file keeps its own message.
                        boolean success = result.success;
                        String message = result.message;
                        if (success) {
                            attached.value++;
                            lastMessage.value = message;
                        } else if (attached.value == 0) {
                            lastMessage.value = message;
                        }
                    }
                    // An upload is requested once, after all files, and only if at least one was
                    // attached.
                    if (attached.value > 0) {
                        CallLogSync.requestUpload(context, true);
                    }
                    Activity activity = (RecordingShareActivity) this.first;
                    // Results return to the UI thread as kind 6.
                    activity.runOnUiThread(new TaskRunner(attached, activity, lastMessage, 6));
                    return;
                }
            case 6:
                {
                    int attached = ((IntBox) this.second).value;
                    Activity activity = (RecordingShareActivity) this.third;
                    ObjectBox lastMessage = (ObjectBox) this.first;
                    // With none attached, show the last message, or a default if it is blank. With
                    // one, show its message. With more, show the count.
                    if (attached == 0) {
                        CharSequence message = (CharSequence) lastMessage.value;
                        Toast.makeText(activity,
                                (String) (StringOps.isBlank(message) ? "Could not match this recording to a recent SIM call." : message),
                                Toast.LENGTH_LONG).show();
                    } else if (attached == 1) {
                        Toast.makeText(activity, (String) lastMessage.value, Toast.LENGTH_LONG).show();
                    } else {
                        Toast.makeText(activity, attached + " recordings attached. Uploading.", Toast.LENGTH_LONG).show();
                    }
                    // The activity finishes in every case.
                    activity.finish();
                    return;
                }
            case 7:
                {
                    EngineListener listener = (EngineListener) this.second;
                    FixedList periods = ((ListBuilder) this.third).build();
                    Collector collector = listener.collector;
                    Engine engine = collector.engine;
                    PeriodQueue queue = collector.periods;
                    // Items are replaced by a copy of the built list. playing and reading change
                    // only when the list is non-empty.
                    queue.items = FixedCollection.copyOf(periods);
                    if (!periods.isEmpty()) {
                        queue.playing = (PeriodId) periods.get(0);
                        queue.reading = (PeriodId) this.first;
                    }
                    // current is resolved only when it is unset, so an existing value is kept.
                    if ((PeriodId) queue.current == null) {
                        queue.current = PeriodQueue.resolve(engine, (FixedCollection) queue.items, (PeriodId) queue.playing, (Period) queue.period);
                    }
                    queue.refresh(engine.timeline());
                    return;
                }
            case 8:
                {
                    // Same steps as kind 7, using the legacy engine and period types.
                    LegacyEngineListener listener = (LegacyEngineListener) this.second;
                    FixedList periods = ((ListBuilder) this.third).build();
                    LegacyCollector collector = listener.collector;
                    LegacyEngine engine = collector.engine;
                    PeriodQueue queue = collector.periods;
                    queue.items = FixedCollection.copyOf(periods);
                    if (!periods.isEmpty()) {
                        queue.playing = (LegacyPeriodId) periods.get(0);
                        queue.reading = (LegacyPeriodId) this.first;
                    }
                    if ((LegacyPeriodId) queue.current == null) {
                        queue.current = PeriodQueue.resolveLegacy(engine, (FixedCollection) queue.items, (LegacyPeriodId) queue.playing, (LegacyPeriod) queue.period);
                    }
                    queue.refreshLegacy(engine.timeline());
                    return;
                }
            case 9:
                {
                    Holder holder = ((ScreenOwner) this.second).holder;
                    String title = (String) this.third;
                    ScreenState state = (ScreenState) holder.state;
                    state.title = title;
                    Screen screen = (Screen) this.first;
                    SavedState savedState = screen.savedState();
                    Controller controller = state.controller;
                    // Saved state is stored under the screen's position and marks the controller
                    // dirty. refresh runs either way.
                    if (savedState != null) {
                        Store store = controller.store;
                        int position = screen.position();
                        Registry registry = store.registry;
                        registry.entries.put(position, savedState);
                        controller.dirty = true;
                    }
                    controller.refresh();
                    return;
                }
            default:
                {
                    // Passes the record id, its data and the payload on to the sink.
                    EventRecord record = (EventRecord) this.second;
                    EventPayload payload = (EventPayload) this.first;
                    ((EventSink) this.third).deliver(record.id, record.data, payload);
                    return;
                }
        }
    }
}
