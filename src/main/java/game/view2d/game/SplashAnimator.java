/*
 * Shows short in-game tip images by looking up fixed ImageViews in the activity's layout, placing
 * them relative to ScreenMetrics, and starting an animation or just showing them. Each method then
 * starts a new thread running a sleep task that posts a runnable back to the view to hide it, so
 * hiding always happens on the UI thread after a fixed delay. The activity's current layout must
 * contain the looked-up view ids; otherwise the lookups return null.
 */
package game.view2d.game;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import com.belletra.f3d.audio.SoundPlayer;
import zckb.game.mi.R;
import game.savedata.GameState;
import zckb.game.mi.screen.ScreenMetrics;

/**
 * 动画
 */
public class SplashAnimator {
	private Activity activity;
	/**
	 * Only startSlideIn assigns this, replacing it on each call.
	 */
	private LayoutParams layoutParams;

	public SplashAnimator(Activity activity) {
		this.activity = activity;
	}

	/**
	 * Clears GameState.guide, fades the tip from transparent to opaque once per second without
	 * end, and relies on ClearAfterDelayTask to stop and hide it after five seconds.
	 */
	public void startBlink() {
		GameState.guide = false;
		final ImageView tv = (ImageView) activity
				.findViewById(R.id.blink_tip);
		Animation alphaAnimation = new AlphaAnimation(0, 1);
		alphaAnimation.setDuration(1000);
		alphaAnimation.setRepeatCount(Animation.INFINITE);
		alphaAnimation.setRepeatMode(Animation.RESTART);
		tv.setVisibility(View.VISIBLE);
		tv.setAnimation(alphaAnimation);
		new Thread(new ClearAfterDelayTask(this, tv)).start();
	}

	public void startSlideIn() {
		SoundPlayer.getInstance().playOnce(R.raw.sound_combo_tip);
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.combo_canchu);
		int width = drawable.getIntrinsicWidth();
		final ImageView tv = (ImageView) activity.findViewById(R.id.tv_combo);
		layoutParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Centres the image horizontally using the drawable's intrinsic width; e.g. screen width
		// 1280 and image width 200 give a left margin of 540.
		layoutParams.leftMargin = ScreenMetrics.screenWidth / 2 - width / 2;
		layoutParams.topMargin = ScreenMetrics.screenHeight / 4;
		tv.setLayoutParams(layoutParams);
		tv.setVisibility(View.VISIBLE);
		AnimationSet animationSet = new AnimationSet(true);
		// Starts shifted left by screenWidth - width/2; with the numbers above, -1180, so the
		// image begins at x = -640, fully off screen.
		TranslateAnimation translateAnimation1 = new TranslateAnimation(
				-ScreenMetrics.screenWidth + width / 2, 0, 0, 0);
		translateAnimation1.setDuration(500);
		TranslateAnimation translateAnimation2 = new TranslateAnimation(0,
				ScreenMetrics.screenWidth + width / 2, 0, 0);
		// The exit leg waits 1500 ms, so the image rests centred for a second after its 500 ms
		// entry, then slides right by screenWidth + width/2 over 500 ms; the 2000 ms total matches
		// SleepThenHideTask's delay.
		translateAnimation2.setStartOffset(1500);
		translateAnimation2.setDuration(500);
		animationSet.addAnimation(translateAnimation1);
		animationSet.addAnimation(translateAnimation2);
		tv.startAnimation(animationSet);
		new Thread(new SleepThenHideTask(this, tv)).start();
	}

	/***
	 * Perfect动画
	 */
	public void startPopIn() {
		final ImageView tv = (ImageView) activity
				.findViewById(R.id.tv_perfect);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Placed at a quarter of the screen height against the parent's right edge; the popup_show
		// animation then runs and DelayedClearTask clears and hides it after two seconds.
		params.topMargin = ScreenMetrics.screenHeight / 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(params);
		tv.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.popup_show);
		tv.startAnimation(animation);

		new Thread(new DelayedClearTask(this, tv)).start();
	}

	/**
	 * great渐隐效果
	 */
	public void startPopOutIn() {
		final ImageView tv = (ImageView) activity.findViewById(R.id.tv_great);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		// Same placement as startPopIn but with the popup_show_out_in animation, cleared and
		// hidden by TimedClearTask after two seconds.
		params.topMargin = ScreenMetrics.screenHeight / 4;
		params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		tv.setLayoutParams(params);
		tv.setVisibility(View.VISIBLE);
		Animation animation = AnimationUtils.loadAnimation(activity,
				R.anim.popup_show_out_in);
		tv.startAnimation(animation);

		new Thread(new TimedClearTask(this, tv)).start();
	}

	/**
	 * Shows the image centred like startSlideIn but with no animation; DelayedHideTask sets it
	 * GONE after four seconds.
	 */
	public void showTimedHide() {
		Drawable drawable = activity.getResources().getDrawable(
				R.drawable.miss);
		int width = drawable.getIntrinsicWidth();
		final ImageView tv = (ImageView) activity.findViewById(R.id.tv_miss);
		LayoutParams params = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		params.leftMargin = ScreenMetrics.screenWidth / 2 - width / 2;
		params.topMargin = ScreenMetrics.screenHeight / 4;
		tv.setLayoutParams(params);
		tv.setVisibility(View.VISIBLE);
		new Thread(new DelayedHideTask(this, tv)).start();
	}
}
