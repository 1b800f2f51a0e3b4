/*
 * Lazily creates one shared ToneGenerator on the notification stream at volume 80 out of 100. Each
 * SoundType holds a tone constant, and playSoundAndVibrate plays that tone for 200 ms and then
 * vibrates for the given number of milliseconds. Vibrating requires AppContextHolder to already
 * hold a context.
 */
package com.example.eiffelyk.yijianlian.util;

import android.content.Context;
import android.media.AudioManager;
import android.media.ToneGenerator;
import android.os.Vibrator;

import lib.common.core.util.AppContextHolder;

/**
 * Plays the short alert tones of the app (a new chat message, a new inquiry for sellers, a new
 * quote for buyers) and vibrates.
 */
public class SoundPoolUtils {

    public enum SoundType {
        NEW_MESSAGE(ToneGenerator.TONE_PROP_BEEP),
        SELLER(ToneGenerator.TONE_PROP_ACK),
        BUYER(ToneGenerator.TONE_PROP_BEEP2);

        private final int tone;

        SoundType(int tone) {
            this.tone = tone;
        }
    }

    private static SoundPoolUtils instance;

    private final ToneGenerator toneGenerator;

    private SoundPoolUtils() {
        toneGenerator = new ToneGenerator(AudioManager.STREAM_NOTIFICATION, 80);
    }

    /**
     * Synchronized so that two threads calling it for the first time cannot create two
     * ToneGenerators.
     */
    public static synchronized SoundPoolUtils getInstance() {
        if (instance == null) {
            instance = new SoundPoolUtils();
        }
        return instance;
    }

    public void playSoundAndVibrate(SoundType type, long vibrateMillis) {
        toneGenerator.startTone(type.tone, 200);
        Vibrator vibrator = (Vibrator) AppContextHolder.getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // When no vibrator service is returned, only the tone plays.
        if (vibrator != null) {
            vibrator.vibrate(vibrateMillis);
        }
    }
}
