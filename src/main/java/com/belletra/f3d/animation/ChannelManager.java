/*
 * Owns a fixed set of eight animation channels, indexed 0 to 7, and fans each bulk operation out
 * to all of them. updateAll calls update on each channel, and inactive channels return at once.
 */
package com.belletra.f3d.animation;

import android.util.Log;

public final class ChannelManager {
	private AnimationChannel[] channels;

	public ChannelManager() {
		super();

		channels = new AnimationChannel[8];

		Log.d("ani", "AnimeChannel init");

		for (int index = 0; index < channels.length; index++) {
			this.channels[index] = new AnimationChannel(index);
		}
	}

	public void updateAll() {
		for (AnimationChannel channel : this.channels) {
			if (channel != null) {
				channel.update();
			}
		}
	}

	public void resetAll() {
		for (AnimationChannel channel : this.channels) {
			if (channel != null) {
				channel.reset();
			}
		}
	}

	public void pauseAll() {
		for (AnimationChannel channel : this.channels) {
			if (channel.isActive()) {
				channel.pause();
			}
		}
	}

	/**
	 * Only channels marked paused by pause() are reactivated. activate keeps their elapsed time,
	 * so they continue rather than restart.
	 */
	public void resumeAll() {
		for (AnimationChannel channel : this.channels) {
			if (channel.isPaused()) {
				channel.activate();
			}
		}
	}
}
