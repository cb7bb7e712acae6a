/*
 * Gives each screen that extends it a shared lifecycle. Creation first checks whether the process
 * is running without MainActivity having started. If so, it relaunches MainActivity and exits the
 * process; otherwise it sets up analytics and creates and binds the payment singleton. Resume and
 * pause start and stop the Timing timer and forward to the analytics activity hooks. Resume also
 * hands Timing's computed multiplier to the channel info as the level. Subclasses supply the back,
 * next and store button handlers.
 */
package zckb.game.mi.main;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.belletra.f3d.debug.Logger;

import zckb.game.mi.analytics.AnalyticsManager;
import zckb.game.mi.config.Config;
import zckb.game.mi.util.Timing;
import zckb.game.payment.PayManager;

@SuppressLint("Registered")
public abstract class BaseActivity extends Activity {
	private static boolean sdkInitialized = false;
	
	private void initAnalytics() {
		AnalyticsManager.init(this, Config.channelId, "YOUR_APP_KEY", "YOUR_APP_SECRET");
	}
	
	/**
	 * MainActivity sets appStarted in its own onCreate, so false here means this process began on
	 * another screen, for example after the system killed and restored it.
	 */
	protected boolean shouldRedirectToMain() {
		return !MainActivity.appStarted;
	}
	
	public abstract void back(View v);
	
	public abstract void next(View v);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Logger.logInfo("activity onCreate");
		Timing.logActivity(this);
		if (shouldRedirectToMain()) {
			// process is killed, restart from main.
			Logger.logError("process was killed by system! jump to MainActivity!");
			startActivity(new Intent(getApplicationContext(), MainActivity.class));
			finish();
			System.exit(0);
			Logger.logInfo("after exit");
			return;
		}
		initAnalytics();
		PayManager.createSingleton(this);
		PayManager.getInstance().attachActivity(this);
		if (!sdkInitialized) {
			sdkInitialized = true;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		PayManager.getInstance().attachContext(this);
		Logger.logInfo("activity onDestroy");
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		Logger.logInfo("activity onPause");
		Timing.stopTimer();
		AnalyticsManager.activityHook.pause(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		Logger.logInfo("activity onResume");
		Timing.logActivity(this);
		AnalyticsManager.activityHook.resume(this);
		Timing.startTimer();
		AnalyticsManager.channelInfo.attach(this);
		Logger.logInfo("set LV: " + Timing.computeMultiplier());
		AnalyticsManager.channelInfo.setLevel(Timing.computeMultiplier());
		PayManager.getInstance().attachActivity(this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		Logger.logInfo("activity onStop");
	}
	
	public abstract void store(View v);
}
