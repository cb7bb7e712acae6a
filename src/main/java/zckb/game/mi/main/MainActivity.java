/*
 * Runs the title menu. The first creation in a process reads screen and movement settings, loads
 * or creates the save, asks for privacy consent or reuses the stored answer, and registers with
 * the game-center SDK. Every creation then prepares music and sound, shows the menu layout and
 * starts the logo animations. Consent leads to ad mediation setup and a login whose result arrives
 * in finishLoginProcess. Menu buttons set GameSaveManager.inAppSwitch before opening another
 * screen; onPause reads it to keep music playing across in-app switches, and regaining focus
 * clears it.
 */
package zckb.game.mi.main;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.lianzhu.game.mi.AppCredentials;
import com.lianzhu.privacy.PrivacyDialog;
import com.lianzhu.privacy.PrivacyPolicyActivity;
import com.lianzhu.privacy.UserAgreementActivity;
import com.xiaomi.ad.mediation.internal.config.IMediationConfigInitListener;
import com.xiaomi.ad.mediation.mimonew.MIMOAdSdkConfig;
import com.xiaomi.ad.mediation.mimonew.MiMoNewSdk;
import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.OnInitProcessListener;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiAppInfo;

import lib.ui.common.ConfirmDialog;
import lib.ui.common.PrefsHelper;

import java.util.List;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.settings.GameConfig;
import zckb.game.mi.R;
import zckb.game.mi.config.Config;
import zckb.game.mi.config.MoveSettings;
import zckb.game.mi.screen.ScreenMetrics;
import zckb.game.payment.PayManager;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import racing.game.mi.view2d.selectcar.SelectCar;
import zckb.game.mi.view2d.about.About;
import zckb.game.mi.view2d.help.Help;
import zckb.game.mi.view2d.set.Set;
import zckb.game.mi.view2d.store.Store;

public class MainActivity extends BaseActivity implements LifecycleOwner, OnLoginProcessListener {
	/**
	 * Set at the top of onCreate; BaseActivity and RaceActivity read it to detect a process that
	 * was started on a later screen.
	 */
	public static boolean appStarted = false;
	/**
	 * Backs getLifecycle for the LifecycleOwner interface; onSaveInstanceState moves it to
	 * CREATED.
	 */
	private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);
	/**
	 * Static, so initMiSdk runs once per process even when this activity is created again, for
	 * example after begin() has finished it. Declining consent clears it, so the next start asks
	 * again.
	 */
	private static boolean initialized = false;
	private boolean privacyAccepted = false;
	/**
	 * Set to true only by the mediation SDK's success callback in initSdkAndLogin.
	 */
	private boolean mediationReady = false;
	
	/**
	 * Consent is remembered under sp_privacy. A stored true goes straight to SDK setup and login;
	 * otherwise the dialog decides, and declining never reaches the ad SDK or login.
	 */
	private void initAdSdk() {
		privacyAccepted = (boolean) PrefsHelper.get(this, "sp_privacy", false);
		if (!privacyAccepted) {
			showPrivacyDialog();
		} else {
			initSdkAndLogin();
		}
	}
	
	/**
	 * Hides the status and navigation bars in sticky immersive mode, so a swipe shows them only
	 * briefly. On API 28 and above it also lets the layout extend into the display cutout.
	 */
	private void applyFullscreenFlags() {
		getWindow().getDecorView().setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
				| View.SYSTEM_UI_FLAG_FULLSCREEN
				| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
				| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
				| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
		if (Build.VERSION.SDK_INT >= 28) {
			getWindow().getAttributes().layoutInDisplayCutoutMode =
					WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
		}
	}
	
	/**
	 * Runs only after consent, either from the stored preference or from the agree button. The
	 * mediation callback may arrive later, so mediationReady stays false until it succeeds, and a
	 * failure only logs. onUserAgreed is passed to the game-center SDK before miLogin, whose
	 * result comes back through finishLoginProcess.
	 */
	private void initSdkAndLogin() {
		MIMOAdSdkConfig adSdkConfig = new MIMOAdSdkConfig.Builder()
				.setDebug(false)
				.setStaging(false)
				.build();
		MiMoNewSdk.init(this, AppCredentials.appId, getString(R.string.app_key), adSdkConfig,
				new IMediationConfigInitListener() {
					@Override
					public void onSuccess() {
						Log.d("MainActivity", "mediation config init success");
						mediationReady = true;
					}
					
					@Override
					public void onFailed(int errCode) {
						Log.d("MainActivity", "mediation config init failed");
					}
				});
		MiCommplatform.getInstance().onUserAgreed(this);
		MiCommplatform.getInstance().miLogin(this, this);
	}
	
	/**
	 * Runs on every creation. Sound effects load only if not already loaded, and menu music starts
	 * only if nothing is playing, so it does not restart when this activity is built again. With
	 * voice off, both players are disabled instead.
	 */
	private void initGameResources() {
		AudioPlayer.createSingleton(getApplicationContext());
		SoundPlayer.createSingleton(getApplicationContext());
		if (!SoundPlayer.getInstance().isLoaded(R.raw.kuang)){
			SoundPlayer.getInstance().load(R.raw.kuang);
		}
		// SelectCar plays the click on every car change.
		if (!SoundPlayer.getInstance().isLoaded(R.raw.effect_click)) {
			SoundPlayer.getInstance().load(R.raw.effect_click);
		}
		if (Config.payChannel == PayManager.PayChannel.GAME_BASE) {
			GameSaveManager.saveData(getApplicationContext());
		}
		if (GameState.voice) {
			if (!AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().playMusic(R.raw.mainbg, true);
			}
		} else {
			AudioPlayer.getInstance().disable();
			SoundPlayer.getInstance().disable();
		}
	}
	
	/**
	 * Called once per process through the static initialized flag. Screen metrics, movement
	 * settings and the save are set up before consent is asked. MiCommplatform.Init runs as soon
	 * as initAdSdk returns, so it does not wait for the privacy dialog to be answered.
	 */
	private void initMiSdk() {
		ScreenMetrics.init(getApplicationContext());
		MoveSettings.init(getApplicationContext());
		GameSaveManager.loadOrCreate(MainActivity.this);
		initAdSdk();
		MiAppInfo appInfo = new MiAppInfo();
		appInfo.setAppId(AppCredentials.appId);
		appInfo.setAppKey(AppCredentials.appKey);
		MiCommplatform.setNeedCheckPayment(false);
		MiCommplatform.Init(MainActivity.this, appInfo, new OnInitProcessListener() {
			@Override
			public void onMiSplashEnd() {
				Log.e("MainActivity", "onMiSplashEnd");
			}
			
			@Override
			public void finishInitProcess(List<String> permissions, int code) {
				Log.e("MainActivity", "finishInitProcess");
			}
		});
	}
	
	/**
	 * Two logos share the zoom-in animation object and two share the zoom-out one, so each pair
	 * uses the same timing.
	 */
	private void startLogoAnimation() {
		ImageView nanowho = (ImageView) findViewById(R.id.logo_index);
		ImageView indieCAN = (ImageView) findViewById(R.id.logo_indieCAN);
		ImageView opengl = (ImageView) findViewById(R.id.logo_opengl);
		ImageView jmonkeyengine = (ImageView) findViewById(R.id.logo_jmonkeyengine);
		Animation zoomIn = AnimationUtils.loadAnimation(getApplicationContext(),
				R.anim.zoom_in_from_small);
		Animation zoomOut = AnimationUtils.loadAnimation(getApplicationContext(), R.anim.zoom_out);
		indieCAN.startAnimation(zoomIn);
		nanowho.setAnimation(zoomOut);
		jmonkeyengine.startAnimation(zoomOut);
		opengl.setAnimation(zoomIn);
	}
	
	/**
	 * The dialog is shown before its width is set, then widened to 80% of the display width, e.g.
	 * 864 px on a 1080 px display. Confirming finishes this activity and ends the whole process.
	 */
	private void showExitDialog() {
		final ConfirmDialog exitDialog = new ConfirmDialog(MainActivity.this);
		TextView mTitle = (TextView) exitDialog.findViewById(R.id.message);
		mTitle.setText(R.string.exit_game);
		
		Button btn_cancel = (Button) exitDialog.findViewById(R.id.btn_cancel);
		Button btn_submit = (Button) exitDialog.findViewById(R.id.btn_submit);
		
		exitDialog.show();
		Display display = this.getWindowManager().getDefaultDisplay();
		WindowManager.LayoutParams lp = exitDialog.getWindow().getAttributes();
		lp.width = (int) (display.getWidth() * 0.8);
		exitDialog.getWindow().setAttributes(lp);
		
		btn_cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
			}
		});
		
		btn_submit.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				exitDialog.dismiss();
				MainActivity.this.finish();
				System.exit(0);
			}
		});
	}
	
    /**
     * Builds the consent text with the user agreement and privacy policy titles in blue, at 18 dp,
     * clickable and without underline; each title opens its own screen. Both titles must occur in
     * privacy_tip_message, because indexOf returns -1 for a missing one and setSpan then throws.
     */
    private void showPrivacyDialog() {
        final PrivacyDialog privacyDialog = new PrivacyDialog(this);
        TextView tvPrivacyMessage = (TextView) privacyDialog.findViewById(R.id.tv_privacy_message);
       TextView tvDisagree = (TextView) privacyDialog.findViewById(R.id.tv_disagree);
       TextView tvAgree = (TextView) privacyDialog.findViewById(R.id.tv_agree);
        privacyDialog.show();
        String tipMsg = getResources().getString(R.string.privacy_tip_message);
        String userAgreement = getResources().getString(R.string.user_agreement);
        String privacyPolicy = getResources().getString(R.string.privacy_policy);
        int xyStart = tipMsg.indexOf(userAgreement);
        int ysStart = tipMsg.indexOf(privacyPolicy);
        SpannableString spanStr = new SpannableString(tipMsg);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), xyStart, xyStart + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_blue)), ysStart, ysStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(18, true), xyStart, xyStart + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new AbsoluteSizeSpan(18, true), ysStart, ysStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new  Intent(MainActivity.this, UserAgreementActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, xyStart, xyStart + userAgreement.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        spanStr.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                Intent mIntent = new  Intent(MainActivity.this, PrivacyPolicyActivity.class);
                startActivity(mIntent);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setUnderlineText(false);
            }
        }, ysStart, ysStart + privacyPolicy.length(), Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
        // LinkMovementMethod makes the ClickableSpans react to taps, and the transparent highlight
        // removes the tap background.
        tvPrivacyMessage.setHighlightColor(Color.TRANSPARENT);
        tvPrivacyMessage.setMovementMethod(LinkMovementMethod.getInstance());
        tvPrivacyMessage.setText(spanStr);
        Display display = this.getWindowManager().getDefaultDisplay();
        WindowManager.LayoutParams lp = privacyDialog.getWindow().getAttributes();
        lp.width = (int) (display.getWidth() * 0.8);
        privacyDialog.getWindow().setAttributes(lp);
        // Declining closes the menu without starting the ad SDK or login.
        tvDisagree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                PrefsHelper.put(MainActivity.this, "sp_privacy", false);
                initialized = false;
                MainActivity.this.finish();
            }
        });
        // Agreeing stores true so later starts skip the dialog, then starts the ad SDK and login.
        tvAgree.setOnClickListener(new  View.OnClickListener() {
            @Override
            public void onClick(View v) {
                privacyDialog.dismiss();
                PrefsHelper.put(MainActivity.this, "sp_privacy", true);
				initSdkAndLogin();
            }
        });
    }

	/**
	 * The menu is the start screen itself, so it never redirects.
	 */
	@Override
	protected boolean shouldRedirectToMain() {
		return false;
	}
	
	/**
	 * Each navigation button sets inAppSwitch first, so onPause keeps the menu music playing while
	 * the other screen opens.
	 */
	public void about(View v) {
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), About.class));
	}
	
	@Override
	public void back(View v) {
	
	}
	
	/**
	 * The button is disabled while car selection starts. This activity then finishes, so returning
	 * to the menu creates it again with initialized already true.
	 */
	public void begin(View v) {
		v.setEnabled(false);
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), SelectCar.class));
		finish();
		v.setEnabled(true);
	}
	
	public void exit(View v) {
		showExitDialog();
	}
	
	/**
	 * Code -102 finishes the menu and ends the process; any other code leaves the menu running.
	 */
	@Override
	public void finishLoginProcess(int code, MiAccountInfo user) {
		Log.d("MainActivity", "finishLoginProcess：" + code);
		switch (code) {
			case -102:
				finish();
				System.exit(0);
				break;
			default:
		}
	}
	
	@Override
	public Lifecycle getLifecycle() {
		return lifecycleRegistry;
	}
	
	public void help(View v) {
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), Help.class));
	}
	
	public void newPlayer(View v) {
	
	}
	
	@Override
	public void next(View v) {
	
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// For request code 1, the process exits one second later through a handler on the current
		// thread's looper.
		if (requestCode == 1) {
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				
				@Override
				public void run() {
					finish();
					System.exit(0);
				}
			}, 1000);
		}
	}
	
	@Override
	public void onBackPressed() {
		// runOnUiThread runs the runnable at once when already on the UI thread, where back
		// presses arrive.
		this.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				showExitDialog();
			}
		});
	}
	
	/**
	 * appStarted is set before super.onCreate, so it already holds when any later screen checks
	 * it. requestWindowFeature must come before setContentView, which is why the window is
	 * configured first.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		GameConfig.debugMode = true;
		appStarted = true;
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		applyFullscreenFlags();
		if (!initialized) {
			initMiSdk();
			initialized = true;
		}
		initGameResources();
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		LayoutInflater inflater = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = inflater.inflate(R.layout.main, null);
		this.setContentView(v);
		
		startLogoAnimation();
	}
	
	/**
	 * While inAppSwitch is set, music keeps playing across the switch; otherwise, as when the app
	 * goes to the background, it pauses.
	 */
	@Override
	protected void onPause() {
		if (!GameSaveManager.inAppSwitch) {
			AudioPlayer.getInstance().pauseMusic();
		}
		super.onPause();
	}
	
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// The registry is moved to CREATED when the system saves state, before the framework's own
		// save runs.
		lifecycleRegistry.markState(Lifecycle.State.CREATED);
		super.onSaveInstanceState(outState);
	}
	
	/**
	 * Regaining focus resumes paused music and clears inAppSwitch, both only with voice on; with
	 * voice off, inAppSwitch stays as it was.
	 */
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			if (GameState.voice) {
				if (!AudioPlayer.getInstance().isPlaying()) {
					AudioPlayer.getInstance().resumeMusic();
				}
				GameSaveManager.inAppSwitch = false;
			}
		}
		super.onWindowFocusChanged(hasFocus);
	}
	
	public void set(View v) {
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), Set.class));
	}
	
	@Override
	public void store(View v) {
		GameSaveManager.inAppSwitch = true;
		startActivity(new Intent(getApplicationContext(), Store.class));
	}
}
