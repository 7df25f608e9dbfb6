/*
 * Exercises small classes from the app's libraries through TaskRunner, whose last argument picks
 * the job run() performs, plus a few value types and parcel creators. The codes used here are: 0
 * for work completion, 1 and 10 for events, 2 for the emoji font load, 3 for the web view request,
 * 7 and 8 for media periods, and 9 for screens. Each test wires its collaborators, runs the runner
 * and records callbacks in heard, which JUnit recreates for every test, so indexes start at zero.
 */
package app.work;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.*;
import android.content.pm.*;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcel;
import android.webkit.WebView;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.model.WorkSpec;

import app.calllog.*;
import app.parcel.CallDispatcher;
import bridge.Registrar;
import classic.*;
import classicmedia.*;
import classictracking.LegacyCollector;
import collections.*;
import emoji.FontLoader;
import engine.*;
import eventdata.EventRecord;
import futures.CompletableResult;
import loading.LoadListener;
import media.*;
import messaging.*;
import screens.*;
import state.ViewSavedState;
import tracking.*;
import webview.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayInputStream;
import java.nio.ByteBuffer;
import java.util.*;
import java.util.concurrent.*;

@RunWith(RobolectricTestRunner.class)
public class LibraryPiecesTest {
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Callbacks append what they receive here in order, and assertions index into it.
     */
    private final List<Object> heard = new ArrayList<>();

    @Test
    public void executedWorkIsRemovedAndReported() {
        WorkDatabase db = new WorkDatabase();
        Processor processor = new Processor(db);
        // Each completion records the spec id joined with the reschedule flag, giving "w1false"
        // and "w1true" below.
        processor.listeners.add((CompletionListener) (id, reschedule) -> heard.add(id.workSpecId + reschedule));
        WorkerTask task = new WorkerTask(new WorkSpec("w1", 0));
        processor.workers.put("w1", task);
        CompletableResult done = new CompletableResult();
        done.complete(false);
        // A result completed with false is reported as w1 with reschedule false.
        new TaskRunner(processor, done, task, 0).run();
        CompletableResult failed = new CompletableResult();
        failed.completeExceptionally(new RuntimeException());
        WorkerTask newer = new WorkerTask(new WorkSpec("w1", 1));
        processor.workers.put("w1", newer);
        // A failed result is reported with reschedule true; the generation-1 task now under w1
        // stays in place after the older task's completion.
        new TaskRunner(processor, failed, task, 0).run();
        assertEquals(List.of("w1false", "w1true"), heard);
        assertSame(newer, processor.getWorker("w1"));
        db.tags.put("w1", new ArrayList<>(List.of("sync")));
        db.specs.put("w1", newer.spec);
        ArrayList<Object> tags = new ArrayList<>();
        // The query copies w1's tags into the passed list and returns w1's spec.
        assertSame(newer.spec, new WorkSpecQueryCallable(processor, tags, "w1").call());
        assertEquals(List.of("sync"), tags);
    }

    @Test
    public void eventsReachTheirTargetAndSink() {
        EventPayload payload = new EventPayload() { };
        // Code 1 hands an EventInfo's id and data plus the payload to an EventTarget; code 10 does
        // the same for an EventRecord and an EventSink.
        new TaskRunner(new EventInfo(3, "data"), (EventTarget) (id, data, p) -> heard.add(List.of(id, data, p)), payload, 1).run();
        new TaskRunner(new EventRecord(4, "more"), (EventSink) (id, data, p) -> heard.add(List.of(id, data, p)), payload, 10).run();
        assertEquals(List.of(List.of(3, "data", payload), List.of(4, "more", payload)), heard);
    }

    @Test
    public void emojiFontLoadsFromTheSystemProviderOrFails() throws Exception {
        LoadListener listener = new LoadListener() {
            public void onLoaded(Object font) { heard.add(((ByteBuffer) font).remaining()); }
            public void onFailed(Throwable error) { heard.add(error.getMessage()); }
        };
        // No core threads and at most one, so the pool can be checked for shutdown once the load
        // ends.
        ThreadPoolExecutor first = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        // With no provider resolvable, the listener gets the failure message and the pool is shut
        // down.
        new TaskRunner(new FontLoader(context), listener, first, 2).run();
        assertEquals(List.of("EmojiCompat font provider not available on this device."), heard);
        assertTrue(first.isShutdown());
        // Registers a provider from a system app under authority fonts.system for the load-font
        // intent, so the loader finds it on the second run.
        ResolveInfo info = new ResolveInfo();
        info.providerInfo = new ProviderInfo();
        info.providerInfo.authority = "fonts.system";
        info.providerInfo.applicationInfo = new ApplicationInfo();
        info.providerInfo.applicationInfo.flags = ApplicationInfo.FLAG_SYSTEM;
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent("androidx.content.action.LOAD_EMOJI_FONT"), info);
        // The font stream holds seven bytes, which onLoaded reports as the buffer's remaining
        // length.
        shadowOf(context.getContentResolver()).registerInputStream(Uri.parse("content://fonts.system/emojicompat-emoji-font"),
                new ByteArrayInputStream(new byte[7]));
        ThreadPoolExecutor second = new ThreadPoolExecutor(0, 1, 0L, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<>());
        new TaskRunner(new FontLoader(context), listener, second, 2).run();
        // The load runs on the pool; awaiting termination shows the pool is shut down after
        // success too, and only then is heard read.
        assertTrue(second.awaitTermination(5, TimeUnit.SECONDS));
        assertEquals(7, heard.get(1));
    }

    @Test
    public void requestLoadingGoesOutOnItsChannel() {
        Messenger messenger = new Messenger();
        ClientHandler handler = new ClientHandler(new ClientApi(new Registrar(messenger, new Codec())));
        WebView view = new WebView(context);
        // With no handler on the channel the request fails, and ResultCallback logs a reply
        // failure.
        new TaskRunner(handler, view, null, 3).run();
        assertTrue(ShadowLog.getLogsForTag("ResultCallback").get(0).msg.startsWith("channel reply failed"));
        // The handler for the channel the request uses receives a message whose first two items
        // are the client handler and the view, and it replies "done".
        messenger.setHandler("dev.flutter.pigeon.webview_flutter_android.WebViewClient.requestLoading", message -> {
            heard.add(message);
            return List.of("done");
        });
        new TaskRunner(handler, view, null, 3).run();
        assertEquals(List.of(handler, view), ((List) heard.get(0)).subList(0, 2));
        // The successful reply logs nothing, so the count stays at one.
        assertEquals(1, ShadowLog.getLogsForTag("ResultCallback").size());
    }

    @Test
    public void builtPeriodsBecomeTheQueue() {
        Engine engine = new Engine();
        PeriodId a = new PeriodId("a");
        PeriodId b = new PeriodId("b");
        // The engine's timeline holds only b and plays b, while the built list is a, b.
        engine.periods.add(b);
        engine.playing = b;
        PeriodQueue queue = new PeriodQueue();
        // Code 7 with reading id r: playing is the list's first id, current the engine's playing
        // id, and inTimeline the engine's periods.
        new TaskRunner(new EngineListener(new Collector(engine, queue)), new ListBuilder().add(a).add(b), new PeriodId("r"), 7).run();
        assertEquals(List.of(a, b), queue.items);
        assertEquals(List.of(a, new PeriodId("r"), b, List.of(b)), List.of(queue.playing, queue.reading, queue.current, queue.inTimeline));
        // An empty list and a null reading id leave the earlier playing and current as they were.
        new TaskRunner(new EngineListener(new Collector(engine, queue)), new ListBuilder(), null, 7).run();
        assertEquals(List.of(a, b), List.of(queue.playing, queue.current));
        LegacyEngine legacy = new LegacyEngine();
        PeriodQueue legacyQueue = new PeriodQueue();
        LegacyPeriodId c = new LegacyPeriodId("c");
        // Code 8 on a legacy engine that plays nothing and has an empty timeline still gives c as
        // playing and as current, and an empty inTimeline.
        new TaskRunner(new LegacyEngineListener(new LegacyCollector(legacy, legacyQueue)), new ListBuilder().add(c), c, 8).run();
        assertEquals(List.of(c, c, List.of()), List.of(legacyQueue.playing, legacyQueue.current, legacyQueue.inTimeline));
    }

    @Test
    public void screenTitleAndSavedStateReachTheController() {
        Controller controller = new Controller(new Store());
        controller.observers.add(() -> heard.add("refresh"));
        Holder holder = new Holder();
        holder.state = new ScreenState(controller);
        // Code 9 with no saved state sets the title on the holder's state, notifies the observers
        // and leaves the controller clean.
        new TaskRunner(new ScreenOwner(holder), "Calls", new Screen(null, 2), 9).run();
        assertEquals(List.of(false, "Calls", "refresh"), List.of(controller.dirty, ((ScreenState) holder.state).title, heard.get(0)));
        SavedState saved = new SavedState();
        // With saved state the controller is marked dirty and the state is stored under the
        // screen's key 2; the observers are notified again, so heard holds two entries.
        new TaskRunner(new ScreenOwner(holder), "Calls", new Screen(saved, 2), 9).run();
        assertTrue(controller.dirty);
        assertSame(saved, controller.store.registry.entries.get(2));
        assertEquals(2, heard.size());
    }

    @Test
    public void savedStatesRoundTripThroughParcels() {
        Bundle inner = new Bundle();
        inner.putString("k", "v");
        // A Bundle written as a parcelable becomes the superState that ViewSavedState's creator
        // reads.
        Parcel parcel = Parcel.obtain();
        parcel.writeParcelable(inner, 0);
        parcel.setDataPosition(0);
        ViewSavedState state = (ViewSavedState) ViewSavedState.CREATOR.createFromParcel(parcel);
        // Round trip: the state is written and read back with the test's class loader, and the
        // inner bundle survives.
        parcel = Parcel.obtain();
        parcel.writeParcelable(state, 0);
        parcel.setDataPosition(0);
        ViewSavedState back = parcel.readParcelable(getClass().getClassLoader());
        assertEquals("v", ((Bundle) back.superState).getString("k"));
        parcel = Parcel.obtain();
        // A null parcelable makes CallDispatcher's creator return its EMPTY instance; the next
        // read, which finds the Bundle instead, throws IllegalStateException.
        parcel.writeParcelable(null, 0);
        parcel.writeParcelable(inner, 0);
        parcel.setDataPosition(0);
        assertSame(CallDispatcher.EMPTY, CallDispatcher.CREATOR.createFromParcel(parcel));
        // parcel is reassigned above, so the lambda needs this separate, effectively final local.
        Parcel rest = parcel;
        assertThrows(IllegalStateException.class, () -> CallDispatcher.CREATOR.createFromParcel(rest));
    }

    @Test
    public void comparisonChainsSettleOnTheFirstDifference() {
        // A chain that is still equal goes on to the next comparison and a decided one ignores the
        // rest, so 3 vs 2 and then 1 vs 9 gives 1. andBoolean orders true first and orBoolean
        // orders false first.
        assertSame(ChainedComparison.LESS, ChainedComparison.EMPTY.compareInts(1, 2));
        assertEquals(0, ChainedComparison.EMPTY.compareInts(2, 2).compareWith("a", "a", Comparator.naturalOrder()).signum());
        assertEquals(1, ChainedComparison.EMPTY.compareInts(3, 2).compareInts(1, 9).signum());
        assertEquals(-1, ChainedComparison.EMPTY.andBoolean(true, false).signum());
        assertEquals(-1, ChainedComparison.EMPTY.orBoolean(false, true).signum());
    }

    @Test
    public void callValuesCompareAsTheirCommentsSay() {
        // Whatever the name and match arguments, the call reads as unmatched, not offhook, 0 s,
        // with null relation fields and a start later than the given 5 ms.
        ActiveCall call = new ActiveCall("u", "incoming", "sim", "555", "x", 1, "x", "x", 5L, "ringing", 9, 0x17E0);
        assertEquals(List.of("unmatched", false, 0), List.of(call.matchSource, call.sawOffhook, call.durationSeconds));
        assertTrue(call.relType == null && call.relId == null && call.startedAtMs > 5L);
        // Equal, with an equal hash, to a call built with null relation fields and another last
        // value, so those arguments don't count; changing status breaks equality.
        ActiveCall same = new ActiveCall("u", "incoming", "sim", "555", null, null, null, "unmatched", call.startedAtMs, "ringing", 0, 0x400);
        assertEquals(call, same);
        assertEquals(call.hashCode(), same.hashCode());
        same.status = "answered";
        assertNotEquals(call, same);
        CallMatch match = new CallMatch("lead", 2, "N", "C", "P", "local");
        assertEquals(match.hashCode(), new CallMatch("lead", 2, "N", "C", "P", "local").hashCode());
        // toString uses the short names Match and WaCall.
        assertTrue(match.toString().startsWith("Match(relType=lead"));
        assertTrue(new WhatsAppCall("w", "incoming", "", "Bob", 1L).toString().startsWith("WaCall(uuid=w"));
        // The provider gives the context's no-backup files directory.
        assertEquals(context.getNoBackupFilesDir(), NoBackupDirProvider.INSTANCE.getNoBackupDir(context));
    }
}
