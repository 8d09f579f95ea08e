/*
 * Lazy singleton that owns one SoundPool and the click sample loaded into it at construction;
 * newClick plays that sample at a chosen rate. SoundPool loads asynchronously, so a play issued
 * before loading finishes can be silent.
 */
package com.my.common.utils;

import android.media.AudioAttributes;
import android.media.SoundPool;

import com.my.common.data.CommonData;
import com.my.sdk.R;

/**
 * 音效
 */
public class SoundUtils {

    /**
     * volatile so the double-checked locking in getInstance publishes a fully constructed pool.
     */
    private static volatile SoundUtils instance;

    private final SoundPool soundPool;
    private final int clickId;

    public static SoundUtils getInstance() {
        if (instance == null) {
            synchronized (SoundUtils.class) {
                if (instance == null) {
                    instance = new SoundUtils();
                }
            }
        }
        return instance;
    }

    private SoundUtils() {
        // At most four clicks sound at once.
        soundPool = new SoundPool.Builder()
                .setMaxStreams(4)
                .setAudioAttributes(new AudioAttributes.Builder()
                        .setUsage(AudioAttributes.USAGE_GAME)
                        .setContentType(AudioAttributes.CONTENT_TYPE_SONIFICATION)
                        .build())
                .build();
        // The id returned here is what play needs; the sample is loaded once for the singleton's
        // lifetime.
        clickId = soundPool.load(CommonData.getInstance().getContext(), R.raw.click, 1);
    }

    /**
     * 播放点击音
     *
     * @param pitch 音高, 即播放速率, SoundPool 取 0.5 ~ 2.0
     */
    public void newClick(float pitch) {
        // Full volume on both channels, priority 1, no loop; a pitch of 1.3, for example, plays
        // the click 30% faster and higher.
        soundPool.play(clickId, 1f, 1f, 1, 0, pitch);
    }
}
