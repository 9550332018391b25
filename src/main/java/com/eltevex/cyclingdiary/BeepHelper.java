/*
 * Plays one short tone on the alarm stream at full volume, then frees the tone generator soon
 * after the tone ends. The two public methods differ only in which tone they play.
 */
package com.eltevex.cyclingdiary;

import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Handler;

public class BeepHelper {

    private ToneGenerator toneG;

    public BeepHelper() {
        toneG = new ToneGenerator(AudioManager.STREAM_ALARM, ToneGenerator.MAX_VOLUME);
    }

    public void beepForeground(int time) {
        toneG.startTone(ToneGenerator.TONE_CDMA_PIP, time);

        // The no-argument Handler posts to the calling thread's looper. Release waits the tone
        // length plus 100 ms, so a 200 ms tone is freed at 300 ms, after it has finished. After
        // release, a new BeepHelper is needed for another tone.
        new android.os.Handler().postDelayed(
                new Runnable() {
                    public void run() {
                        toneG.release();
                    }
                },
                time + 100);
    }

    public void beepBackground(int time) {
        toneG.startTone(ToneGenerator.TONE_DTMF_5, time);

        new android.os.Handler().postDelayed(new Runnable() {
                                                 public void run() {
                                                     toneG.release();
                                                 }
                                             },
                time + 100);
    }

}
