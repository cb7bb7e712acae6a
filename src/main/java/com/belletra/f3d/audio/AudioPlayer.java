/*
 * Background music player that holds at most one MediaPlayer at a time. createSingleton must run
 * once with a Context before getInstance, which otherwise throws. playMusic releases any current
 * player before creating the next one from a resource id. The enabled flag gates starting music
 * but not pausing or stopping it.
 */
package com.belletra.f3d.audio;

import android.content.Context;
import android.media.MediaPlayer;
import com.belletra.f3d.debug.Logger;

public class AudioPlayer {
	private static AudioPlayer instance;

	private Context context;
	private MediaPlayer mediaPlayer;
	private boolean enabled = true;

	private AudioPlayer(Context context) {
		this.context = context;
	}

	public static void createSingleton(Context context) {
		if (instance == null) {
			instance = new AudioPlayer(context);
		}
	}

	public static AudioPlayer getInstance() {
		if (instance != null) {
			return instance;
		} else {
			throw new RuntimeException("Should call AudioPlayer.createSingleton first!");
		}
	}

	public void releasePlayer() {
		if (mediaPlayer != null) {
			Logger.logInfo("switch music");
			// stop runs only while playing, before release frees the player. Nulling the field
			// keeps isPlaying and the other methods from touching a released player.
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			mediaPlayer.release();
			mediaPlayer = null;
		}
	}

	public void playMusic(int musicId, boolean looping) {
		if (!enabled) {
			return;
		}
		releasePlayer();
		// MediaPlayer.create returns null when the resource cannot be prepared. The method then
		// leaves no player, so later resume, pause and stop calls do nothing.
		mediaPlayer = MediaPlayer.create(context, musicId);
		if (mediaPlayer == null)
			return;
		mediaPlayer.setLooping(looping);
		resumeMusic();
	}

	public void disable() {
		this.enabled = false;
	}

	public void enable() {
		this.enabled = true;
	}

	public boolean isPlaying() {
		return mediaPlayer != null && mediaPlayer.isPlaying();
	}

	public void pauseMusic() {
		if (this.isPlaying())
			mediaPlayer.pause();
	}

	public void resumeMusic() {
		if (mediaPlayer != null) {
			if (enabled) {
				if (!mediaPlayer.isPlaying())
					mediaPlayer.start();
			}
		}
	}

	/**
	 * Pauses and rewinds rather than calling stop, which would leave the player unprepared: a later
	 * resumeMusic starts the track again from its beginning.
	 */
	public void stopMusic() {
		if (this.isPlaying()) {
			mediaPlayer.pause();
			mediaPlayer.seekTo(0);
		}
	}

}
