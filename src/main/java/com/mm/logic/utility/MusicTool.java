/*
 * Plays short sound effects by small integer keys. SetRes loads a resource into a SoundPool of up
 * to four streams and records its sound id, and playSound plays it at the media stream's current
 * volume.
 */
package com.mm.logic.utility;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;

import java.util.HashMap;

/** 短音效播放(抓图声音等) */
public class MusicTool {
    private Context mContext;
    private SoundPool mSoundPool;
    private HashMap<Integer, Integer> mSoundMap = new HashMap<Integer, Integer>();

    @SuppressWarnings("deprecation")
    public MusicTool(Context context) {
        mContext = context;
        mSoundPool = new SoundPool(4, AudioManager.STREAM_MUSIC, 0);
    }

    /** 载入音效资源到序号index */
    public void SetRes(int index, int resId) {
        mSoundMap.put(index, mSoundPool.load(mContext, resId, 1));
    }

    /** 播放序号index的音效, loop为重复次数 */
    public void playSound(int index, int loop) {
        Integer soundId = mSoundMap.get(index);
        // Keys that were never loaded are ignored.
        if (soundId == null) {
            return;
        }
        AudioManager am = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        // Volume is the media stream level as a fraction of its maximum, e.g. 6 of 15 gives 0.4,
        // used for both left and right.
        float volume = (float) am.getStreamVolume(AudioManager.STREAM_MUSIC)
                / am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        mSoundPool.play(soundId, volume, volume, 1, loop, 1f);
    }
}
