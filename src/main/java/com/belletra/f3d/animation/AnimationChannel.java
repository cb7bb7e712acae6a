/*
 * Plays one animation on one target by turning wall-clock time into a progress fraction and
 * pushing it into the target on each update. update() picks advanceForward or advanceReverse by
 * the reversed flag, hands the fraction to applyFrame, then checks whether the end time is reached
 * and calls onFinished, which either restarts the channel or deactivates it. The timing fields
 * first, paused, startTime and elapsedMillis are shared by both advance methods. first seeds the
 * elapsed time from minTime or maxTime, and a resume after pause only re-anchors startTime, so the
 * paused span is not counted.
 */
package com.belletra.f3d.animation;

import android.util.Log;
import common.util.Preconditions;
import skeleton.animation.Animated;
import skeleton.animation.Timeline;

/**
 * 动画管道类<br>
 * 一个管道执行一个动画
 * 
 * 
 */

public final class AnimationChannel {
	/**
	 * minTime, maxTime and duration are in seconds, while elapsedMillis is in milliseconds, so
	 * each use multiplies by 1000.
	 */
	private float speed = 1f;
	private float minTime = 0f;
	private float maxTime = 0f;
	private float duration = 0f;
	/**
	 * type selects what applyFrame drives: 1 is pose only, 2 is animate only and 3 is both. Any
	 * other value, including the reset value -1, makes applyFrame throw.
	 */
	private int type = -1;
	private Object targetObject = null;

	private int target = -1;

	private boolean reversed;
	private boolean first = true;
	private boolean looping = false;
	private long startTime;
	private float elapsedMillis = 0f;
	private boolean active = false;
	private int channelIndex = 0;
	private int repeatCount = 1;
	private boolean paused = false;

	private AnimationCallback callback;
	private AnimationListener listener;
	private Curve animation;

	AnimationChannel(int channelIndex) {
		this.channelIndex = channelIndex;
	}

	/**
	 * 设置动画帧
	 * 
	 * @param progress
	 */
	private void applyFrame(float progress) {
		switch (type) {
		case 2:
			if (targetObject instanceof Animated) {
				Animated model = (Animated) targetObject;
				model.animate(progress, target);
			} else {
				if (targetObject instanceof Timeline) {
					((Timeline) targetObject).animate(progress, target);
				}
			}
			break;
		case 1:
			if (targetObject instanceof Animated) {
				Animated model = (Animated) targetObject;
				model.animatePose(progress, target);
			} else {
				if (targetObject instanceof Timeline) {
					((Timeline) targetObject).animatePose(progress, target);
				}
			}
			break;
		case 3:
			if (targetObject instanceof Animated) {
				Animated model = (Animated) targetObject;
				model.animate(progress, target);
				model.animatePose(progress, target);
			} else {
				if (targetObject instanceof Timeline) {
					((Timeline) targetObject).animate(progress, target);
					((Timeline) targetObject).animatePose(progress, target);
				}
			}
			break;
		default:
			throw new RuntimeException("Unsupport animation type: " + type);

		}

		if (targetObject instanceof Animated) {
			((Animated) targetObject).applyAnimation();
		} else {
			if (targetObject instanceof Timeline) {
				((Timeline) targetObject).applyAnimation();
			}
		}
	}

	/**
	 * 执行动画，前进
	 * 
	 * @return
	 */
	private float advanceForward() {
		Preconditions.check(speed > 0f);

		if (first) {
			elapsedMillis = minTime * 1000f;
			startTime = System.currentTimeMillis();
			first = false;
		} else {
			if (paused) {
				Log.d("ani3", "channel: " + channelIndex + " animation start form pause");
				Log.d("ani3", "channel: " + channelIndex + " resumed animated time: " + elapsedMillis);
				startTime = System.currentTimeMillis();
				paused = false;
			} else {
				long systemMillis = System.currentTimeMillis();
				long delta = systemMillis - startTime;
				// Wall time is scaled by speed: at speed 2, 16 ms of wall time adds 32 ms of
				// animation time.
				elapsedMillis += delta * speed;
				startTime = systemMillis;
			}
		}

		Preconditions.check(elapsedMillis >= 0f);
		Preconditions.check(duration > 0f);

		// For example, 750 ms elapsed of a 1.5 s duration gives 0.5. Progress is capped at 1 but
		// is never raised from below 0.
		float progress = elapsedMillis / (duration * 1000f);
		if (progress > 1f) {
			progress = 1f;
		}
		Preconditions.check(progress >= 0f);

		return progress;
	}

	/**
	 * 执行动画，倒退
	 * 
	 * @return
	 */
	private float advanceReverse() {
		Preconditions.check(speed > 0f);

		if (first) {
			elapsedMillis = maxTime * 1000f;
			startTime = System.currentTimeMillis();
			first = false;
		} else {
			if (paused) {
				startTime = System.currentTimeMillis();
				paused = false;
			} else {
				long systemMillis = System.currentTimeMillis();
				long delta = systemMillis - startTime;
				elapsedMillis -= delta * speed;
				startTime = systemMillis;
			}
		}

		Preconditions.check(duration > 0f);
		float progress = elapsedMillis / (duration * 1000f);
		// In reverse the fraction starts at maxTime / duration, falls from there, and is floored
		// at 0.
		if (progress < 0f) {
			progress = 0f;
		}
		Preconditions.check(progress <= 1f);

		return progress;
	}

	/**
	 * 动画播放完回调
	 */
	private void onFinished() {
		// With looping off, repeatCount counts down, so a count of 2 plays twice before the
		// channel goes inactive. start() clears the timer, so the next pass begins again from
		// minTime or maxTime. The listener is told about every pass, including ones that restart.
		if (looping || --repeatCount > 0) {
			start();
		} else {
			active = false;
		}

		if (listener != null) {
			listener.onAnimationEnd(animation);
		}
	}

	/**
	 * 重置动画时间戳
	 */
	private void resetTimer() {
		first = true;
		paused = false;
		elapsedMillis = 0f;
	}

	/**
	 * 更新动画
	 */
	void update() {
		if (!active)
			return;

		float progress = 0f;

		if (reversed) {
			progress = advanceReverse();
		} else {
			progress = advanceForward();
		}

		applyFrame(progress);

		if (callback != null) {
			getAnimation();
			getDuration();
			throw null;
		} else {
			// progress * duration converts back to seconds for the comparison. For example, a
			// duration of 2 with maxTime 1.5 finishes at progress 0.75, and elapsedMillis is set
			// to exactly the end before onFinished.
			if (!reversed && progress * duration >= maxTime) {
				elapsedMillis = maxTime * 1000f;
				onFinished();
			} else {
				if (reversed && progress * duration <= minTime) {
					elapsedMillis = minTime * 1000f;
					onFinished();
				}
			}
		}
	}

	/**
	 * 重置动画管道
	 */
	public void reset() {
		// Clears target, timing and flags; channelIndex and animation are left as they are.
		resetTimer();
		this.target = -1;
		this.speed = 1;
		this.minTime = 0;
		this.maxTime = 0;
		this.duration = 0;
		this.type = -1;
		this.targetObject = null;
		this.looping = false;
		this.elapsedMillis = 0;
		this.startTime = 0;
		this.active = false;
		this.repeatCount = 1;
		this.reversed = false;
		this.repeatCount = 0;
		this.callback = null;
		this.listener = null;
	}

	public Curve getAnimation() {
		return animation;
	}

	public float getDuration() {
		getAnimation().getValue();
		throw null;
	}

	public int getChannelIndex() {
		return channelIndex;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean isActive() {
		return active;
	}

	/**
	 * pause keeps elapsedMillis and sets paused, so the next advance re-anchors startTime instead
	 * of adding the paused span.
	 */
	public void pause() {
		this.active = false;
		this.paused = true;
		Log.d("ani3", "channel " + this.getChannelIndex() + " pause: animated time is " + elapsedMillis);
	}

	/**
	 * start always begins from the start because stop clears the timer. activate alone continues
	 * from the kept elapsed time.
	 */
	public void start() {
		stop();
		activate();
	}

	public void activate() {
		active = true;
	}

	public void stop() {
		active = false;
		resetTimer();
	}
}
