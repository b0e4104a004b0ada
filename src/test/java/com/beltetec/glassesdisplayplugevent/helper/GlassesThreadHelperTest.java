/*
 * Checks GlassesThreadHelper's two background threads and its main-thread post. Tasks record the
 * label and thread name they ran under. Each background test queues a latch task last with the
 * longest delay, advances the looper clock past all delays, and waits on the latch, so every
 * earlier task has either run or been removed before the list is checked.
 */
package com.beltetec.glassesdisplayplugevent.helper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class GlassesThreadHelperTest {
    /**
     * Tasks append from background threads while the test thread reads, hence a thread-safe list.
     */
    private final List<String> mRan = new CopyOnWriteArrayList<>();

    /** Records the name of the thread it ran on, under its label. */
    private Runnable task(String label) {
        // For example, task("now") on the glasses thread records "now@glasses_thread".
        return () -> mRan.add(label + "@" + Thread.currentThread().getName());
    }

    /**
     * Moves the clock past every delay, then waits for the latch, queued last with the same delay,
     * so every task queued before it has run or was removed.
     */
    private static void runUntil(CountDownLatch last) throws InterruptedException {
        // Two seconds is past every 1000 ms delay in these tests; the latch then waits for the
        // background thread to catch up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(last.await(5, TimeUnit.SECONDS));
    }

    @Test
    public void glassesThreadRunsNowAndLaterAndCancels() throws Exception {
        GlassesThreadHelper helper = GlassesThreadHelper.get();
        // Queued first, run second: the delay holds it back.
        GlassesThreadHelper.postDelayThread(task("later"), 1000);
        GlassesThreadHelper.post(task("now"));
        Runnable removed = task("removed");
        GlassesThreadHelper.postDelayThread(removed, 1000);
        // Removed before the clock moves, so it never runs and never appears in the list.
        helper.removeThreadRunnable(removed);
        CountDownLatch last = new CountDownLatch(1);
        // It has the same delay as the others but is queued after them, so its countdown comes
        // last.
        GlassesThreadHelper.postDelayThread(last::countDown, 1000);
        runUntil(last);
        assertEquals(List.of("now@glasses_thread", "later@glasses_thread"), mRan);

        GlassesThreadHelper.postDelayThread(task("cleared"), 1000);
        // Drops the pending "cleared" task, so the list stays as it was.
        helper.removeThreadAll();
        CountDownLatch lastAgain = new CountDownLatch(1);
        GlassesThreadHelper.postDelayThread(lastAgain::countDown, 1000);
        runUntil(lastAgain);
        assertEquals(List.of("now@glasses_thread", "later@glasses_thread"), mRan);
    }

    @Test
    public void sdkThreadRunsNowAndLaterAndCancels() throws Exception {
        GlassesThreadHelper helper = GlassesThreadHelper.get();
        helper.sdkThreadPostDelay(task("later"), 1000);
        helper.sdkThreadPost(task("now"));
        CountDownLatch last = new CountDownLatch(1);
        helper.sdkThreadPostDelay(last::countDown, 1000);
        runUntil(last);
        assertEquals(List.of("now@sdk_glasses_thread", "later@sdk_glasses_thread"), mRan);

        helper.sdkThreadPostDelay(task("cleared"), 1000);
        // Drops "cleared" from the SDK thread only.
        helper.removeAllSdkThreadRunnable();
        // removeThreadAll leaves the SDK thread's work alone.
        helper.sdkThreadPostDelay(task("kept"), 1000);
        helper.removeThreadAll();
        CountDownLatch lastAgain = new CountDownLatch(1);
        helper.sdkThreadPostDelay(lastAgain::countDown, 1000);
        runUntil(lastAgain);
        // "kept" ran even after removeThreadAll, while "cleared" did not.
        assertEquals(List.of("now@sdk_glasses_thread", "later@sdk_glasses_thread", "kept@sdk_glasses_thread"), mRan);
    }

    @Test
    public void postMainRunsOnTheMainLooper() {
        GlassesThreadHelper.postMain(task("main"));
        // postMain only queues the task; nothing runs until the main looper idles.
        assertEquals(List.of(), mRan);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(List.of("main@" + Looper.getMainLooper().getThread().getName()), mRan);
    }
}
