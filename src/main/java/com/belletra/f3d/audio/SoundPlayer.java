/*
 * Plays short sound effects through one SoundPool. Each resource must first be loaded with load,
 * which records its pool sound id under the resource id. play looks that id up and throws for a
 * resource that was never loaded. The stream id last started for each resource is kept in
 * streamIds. createSingleton and getInstance give a shared instance, though the public constructor
 * can also make others.
 */
package com.belletra.f3d.audio;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.util.Log;

import java.util.HashMap;

/**
 * 音频播放类
 * 
 */
public class SoundPlayer {
	private static SoundPlayer instance;

	private Context context;

	private SoundPool soundPool;

	private boolean enabled = true;

	private HashMap<Integer, Integer> streamIds;

	private HashMap<Integer, Integer> soundIds;

	@SuppressLint("UseSparseArrays")
	public SoundPlayer(Context context) {
		super();

		this.context = context;

		// At most three sounds play at once, on the music stream.
		this.soundPool = new SoundPool(3, AudioManager.STREAM_MUSIC, 100);
		this.soundIds = new HashMap<Integer, Integer>(10);
		this.streamIds = new HashMap<Integer, Integer>(10);
	}

	public static void createSingleton(Context context) {
		if (instance == null) {
			instance = new SoundPlayer(context);
		}
	}

	public static SoundPlayer getInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new RuntimeException("should call SoundPlayer.createSingleton(Context) first!");
		}
	}

	private int getSoundId(int resId) {

		if (!soundIds.containsKey(resId)) {
			throw new RuntimeException("未找到resId " + resId + "所对应的sound id");
		} else {
			return soundIds.get(resId);
		}
	}

	public void disable() {
		this.enabled = false;
	}

	/**
	 * 加载音频到内存,将新的音频资源添加到soundIds列表中
	 * 任何想要播放音频的，需要先调用该方法
	 * @param resId
	 */
	public void load(int resId) {
		// Loading the same resource twice throws rather than replacing its id.
		if (soundIds.containsKey(resId)) {
			throw new RuntimeException("该音频已经添加，resId: " + resId);
		}

		int soundId = soundPool.load(this.context, resId, 1);
		// SoundPool.load returns 0 on failure. That case throws, so a 0 id is never stored.
		if (soundId == 0) {
			throw new RuntimeException("load sound res error, resId: " + resId);
		}

		soundIds.put(resId, soundId);
	}

	/**
	 * 播放指定音频文件，音量为当前音量
	 * 
	 * @param resId
	 * @param isLoop
	 */
	public void play(int resId, boolean isLoop) {
		if (!enabled) {
			Log.d("audio", "try to play sound but sound is disable");
			return;
		}
		Log.d("audio", "play sound, resId: " + Integer.toHexString(resId));

		Integer soundId = getSoundId(resId);
		if (soundId != null) {
			//获得当前音量值
			AudioManager audioManager = (AudioManager) this.context.getSystemService(Context.AUDIO_SERVICE);
			float volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);

			// SoundPool treats a loop count of -1 as repeat forever and 0 as play once. Priority
			// and rate are both 1.
			int loop = isLoop ? -1 : 0;
			int streamId = soundPool.play(soundId, volume, volume, 1, loop, 1);

			// Playing the same resource again overwrites its stored stream id.
			streamIds.put(resId, streamId);
		}
	}

	public void enable() {
		this.enabled = true;
	}

	public boolean isLoaded(int resId) {
		return soundIds.containsKey(resId);
	}

	public void playOnce(int soundResId) {
		play(soundResId, false);
	}
}
