/*
 * Checks BeepHelper's two beeps under Robolectric. The tone's type and length come from
 * ShadowToneGenerator's record of played tones. A custom shadow counts release() calls, so the
 * test can advance the main looper's clock and see when the generator is freed. Foreground plays
 * tone type 44 and background plays type 5. Each releases 100 ms after its duration: 500 ms gives
 * a release at 600 ms, and 200 ms gives one at 300 ms.
 */
package com.eltevex.cyclingdiary;

import android.media.ToneGenerator;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowToneGenerator;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

/**
 * BeepHelper plays its tone and releases the generator 100 ms after the tone ends.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = BeepHelperTest.ReleaseRecordingToneGenerator.class)
public class BeepHelperTest {

    /** Robolectric's ToneGenerator shadow, which also notes release(). */
    @Implements(ToneGenerator.class)
    public static class ReleaseRecordingToneGenerator extends ShadowToneGenerator {
        /**
         * Static, so it counts across every ToneGenerator instance and keeps its value between
         * tests; the test zeroes it before use.
         */
        static int released;

        @Implementation
        protected void release() {
            released++;
        }
    }

    @Test
    public void playsToneThenReleasesAfterTimePlus100ms() {
        ShadowToneGenerator.reset();
        ReleaseRecordingToneGenerator.released = 0;

        new BeepHelper().beepForeground(500);
        assertEquals(44, ShadowToneGenerator.getPlayedTones().get(0).type());
        assertEquals(Duration.ofMillis(500), ShadowToneGenerator.getPlayedTones().get(0).duration());
        // 599 ms is 1 ms short of 500 + 100, so the release must not have run yet; one more
        // millisecond reaches it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(599));
        assertEquals(0, ReleaseRecordingToneGenerator.released);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
        assertEquals(1, ReleaseRecordingToneGenerator.released);

        new BeepHelper().beepBackground(200);
        // Index 1 because the played-tones list still holds the foreground tone; only the reset()
        // at the start clears it.
        assertEquals(5, ShadowToneGenerator.getPlayedTones().get(1).type());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(2, ReleaseRecordingToneGenerator.released);
    }
}
