/*
 * Drives TTSPlayer through Robolectric's AudioTrack shadow. An audio data listener counts every
 * byte written and can hold each write on a latch, so a test can pause or stop while a sentence is
 * still being written. Listener callbacks are logged as letters in events. The await helpers idle
 * the main looper and poll until the log or a condition matches, failing after about five seconds.
 */
package com.evrovan.tts.offline;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioTrack;
import android.os.Looper;

import com.evrovan.tts.offline.listener.TTSPlayerListener;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioTrack;

@RunWith(RobolectricTestRunner.class)
public class TTSPlayerTest {
    private static final String TEXT = "你好。今天天气很好！"; // 8 characters, 3200 bytes each
    private final Context context = RuntimeEnvironment.getApplication();
    private final StringBuilder events = new StringBuilder(); // S onStart, E onEnd, !n onError
    private final AtomicInteger bytes = new AtomicInteger();
    private volatile CountDownLatch gate = new CountDownLatch(0); // holds each write while closed
    private volatile AudioTrack track;
    private TTSPlayer player;

    @Before
    public void init() {
        // The listener runs on the thread that writes, so waiting on gate stalls playback there.
        // The 5-second limit keeps a gate left closed from hanging the test, and track keeps the
        // last AudioTrack written to so its play state can be checked.
        ShadowAudioTrack.addAudioDataListener((t, data, format) -> {
            track = t;
            bytes.addAndGet(data.length);
            try {
                gate.await(5, TimeUnit.SECONDS);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
        });
        player = new TTSPlayer();
        // listener is a field initialiser, so it is already set when this method runs even though
        // it is declared below.
        assertTrue(player.init(context, "voice", listener));
    }

    private final TTSPlayerListener listener = new TTSPlayerListener() {
        public void onStart() { events.append('S'); }
        public void onEnd() { events.append('E'); }
        public void onError(int i) { events.append('!').append(i); }
    };

    /**
     * Runs up to 500 rounds of 10 ms, about five seconds, idling the main looper so callbacks
     * posted to it can run. The final assertion shows the event log when the condition never held.
     */
    private void await(BooleanSupplier done) throws InterruptedException {
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        assertTrue(events.toString(), done.getAsBoolean());
    }

    private void await(String expected) throws InterruptedException {
        await(() -> events.toString().equals(expected));
    }

    @Test
    public void playWritesEverySentenceThenEnds() throws InterruptedException {
        player.play("", "out"); // no sentences: starts nothing, and the next play still plays
        player.play(TEXT, "out");
        await("SE");
        // 8 × 3200 = 25600 bytes, so every sentence was written in full.
        assertEquals(8 * 3200, bytes.get());
    }

    @Test
    public void pauseResumeAndStop() throws InterruptedException {
        // A closed gate holds the first write, so the pause below arrives while a sentence is
        // still being written.
        gate = new CountDownLatch(1);
        player.play(TEXT, "out");
        await("S");
        player.pause();
        // Opening the gate lets the held write finish, so the player can reach the pause.
        gate.countDown();
        await(() -> {
            player.resume(); // does nothing until the pause has arrived, nor while resumed
            return events.toString().startsWith("SS");
        });
        // resume reports onStart again, which is why the log reads SS before the final E.
        await("SSE");
        // The byte count is unchanged by the pause, so nothing was lost or written twice.
        assertEquals(8 * 3200, bytes.get());

        // stop while paused, then stop while playing
        for (String before : new String[] {"SSES", "SSESES"}) {
            gate = new CountDownLatch(1);
            // track is cleared so the wait below sees the new play's track, not the one from the
            // round before.
            track = null;
            player.play(TEXT, "out");
            await(() -> events.toString().equals(before) && track != null); // holds its first chunk
            // Length 4 marks the first round, the one that stops while paused.
            if (before.length() == 4) {
                player.pause();
                gate.countDown();
                // Waiting for PLAYSTATE_PAUSED makes sure the pause has reached the track before
                // stop is called.
                await(() -> track.getPlayState() == AudioTrack.PLAYSTATE_PAUSED);
            }
            player.stop();
            gate.countDown();
            // Both rounds end with E, so stop reports onEnd whether the player was paused or
            // playing.
            await(before + "E");
        }
    }

    @Test
    public void initWithoutNameOrListenerReportsError() throws InterruptedException {
        // A null name fails on a new player and reports error 1 to the listener given.
        assertFalse(new TTSPlayer().init(context, null, listener));
        // With a null listener, the error still reaches the listener set up in init, which is why
        // the log shows !1 twice.
        assertFalse(player.init(context, "voice", null));
        await("!1!1");
    }
}
