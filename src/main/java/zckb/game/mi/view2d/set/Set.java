/*
 * Settings screen that binds on/off pairs for sound, graphics quality and vibration, plus sliders
 * for four car sensitivities, move damping and move speed. Each toggle's select method sets the
 * pressed and unpressed backgrounds and indicators of both halves. It then writes a GameState
 * field and saves through GameSaveManager at once. Sensitivity changes are saved per car through
 * CarModels when a drag ends; damping and speed are only written to MoveSettings. Background music
 * is paused in onPause unless GameSaveManager.inAppSwitch is set. closeSettings sets that flag,
 * and onWindowFocusChanged clears it again.
 */
package zckb.game.mi.view2d.set;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Vibrator;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.SeekBar;
import android.widget.TextView;

import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.audio.SoundPlayer;
import com.belletra.f3d.debug.Logger;
import zckb.game.mi.R;
import zckb.game.mi.config.CarModels;
import zckb.game.mi.config.CarSpec;
import zckb.game.mi.config.MoveSettings;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.mi.main.BaseActivity;
import zckb.game.mi.view2d.store.Store;

public class Set extends BaseActivity {

	/**
	 * inAppSwitch is set before finish() so onPause leaves the music playing when leaving through
	 * back.
	 */
	private void closeSettings() {
		GameSaveManager.inAppSwitch = true;
		finish();
	}

	// ---------------
	// setting options
	// ---------------

	private View highQualityButton;

	private View lowQualityButton;

	private View highQualityIndicator;

	private View lowQualityIndicator;

	/**
	 * show low quality as set
	 */
	private void selectLowQuality() {
		// The chosen half gets the pressed ("down") background and a visible indicator, the other
		// half the unpressed one. operationMode 0 marks low quality, and the change is saved
		// immediately.
		lowQualityButton.setBackgroundResource(R.drawable.set_line1_left_half_down);
		lowQualityIndicator.setVisibility(View.VISIBLE);
		highQualityButton.setBackgroundResource(R.drawable.set_line1_right_half_up);
		highQualityIndicator.setVisibility(View.INVISIBLE);
		GameState.operationMode = 0;
		GameSaveManager.saveData(getApplicationContext());
	}

	/**
	 * show high quality as set
	 */
	private void selectHighQuality() {
		lowQualityButton.setBackgroundResource(R.drawable.set_line1_left_half_up);
		lowQualityIndicator.setVisibility(View.INVISIBLE);
		highQualityButton.setBackgroundResource(R.drawable.set_line1_right_half_down);
		highQualityIndicator.setVisibility(View.VISIBLE);
		GameState.operationMode = 1;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void bindQualityButtons() {
		lowQualityButton = findViewById(R.id.set_graphic_low);
		lowQualityIndicator = findViewById(R.id.set_graphic_low_indicator);
		highQualityButton = findViewById(R.id.set_graphic_high);
		highQualityIndicator = findViewById(R.id.set_graphic_high_indicator);

		// Any operationMode other than 0 is shown as high. Calling select here also saves the data
		// every time the screen is created.
		if (GameState.operationMode == 0) {
			selectLowQuality();
		} else {
			selectHighQuality();
		}

		lowQualityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectLowQuality();
			}
		});

		highQualityButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectHighQuality();
			}
		});
	}

	private View vibrateOnButton;

	private View vibrateOffButton;

	private View vibrateOnIndicator;

	private View vibrateOffIndicator;

	/**
	 * Same display and save as selectVibrateOn, but with no test vibration. bindVibrateButtons
	 * uses it when showing the saved state.
	 */
	private void showVibrateOn() {
		vibrateOnButton.setBackgroundResource(R.drawable.set_line2_left_half_down);
		vibrateOnIndicator.setVisibility(View.VISIBLE);
		vibrateOffButton.setBackgroundResource(R.drawable.set_line2_right_half_up);
		vibrateOffIndicator.setVisibility(View.INVISIBLE);
		GameState.vibrate = true;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void selectVibrateOn() {
		vibrateOnButton.setBackgroundResource(R.drawable.set_line2_left_half_down);
		vibrateOnIndicator.setVisibility(View.VISIBLE);
		vibrateOffButton.setBackgroundResource(R.drawable.set_line2_right_half_up);
		vibrateOffIndicator.setVisibility(View.INVISIBLE);

		// The vibration is posted to the decor view so it runs on the UI thread after the button
		// update; it lasts 500 ms as feedback that vibration is on.
		getWindow().getDecorView().post(new Runnable() {
			@Override
			public void run() {
				Vibrator vibrator = (Vibrator) getSystemService(Context.VIBRATOR_SERVICE);
				vibrator.vibrate(500);
			}
		});

		GameState.vibrate = true;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void selectVibrateOff() {
		vibrateOnButton.setBackgroundResource(R.drawable.set_line2_left_half_up);
		vibrateOnIndicator.setVisibility(View.INVISIBLE);
		vibrateOffButton.setBackgroundResource(R.drawable.set_line2_right_half_down);
		vibrateOffIndicator.setVisibility(View.VISIBLE);
		GameState.vibrate = false;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void bindVibrateButtons() {
		vibrateOnButton = findViewById(R.id.set_vibrate_on);
		vibrateOffButton = findViewById(R.id.set_vibrate_off);
		vibrateOnIndicator = findViewById(R.id.set_vibrate_on_indicator);
		vibrateOffIndicator = findViewById(R.id.set_vibrate_off_indicator);

		// Using showVibrateOn here keeps the device from vibrating just because the screen opened
		// with vibration enabled.
		if (GameState.vibrate) {
			showVibrateOn();
		} else {
			selectVibrateOff();
		}

		vibrateOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectVibrateOn();
			}
		});
		vibrateOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectVibrateOff();
			}
		});
	}

	private View soundOnButton;

	private View soundOffButton;

	private View soundOnIndicator;

	private View soundOffIndicator;

	private void selectSoundOn() {
		soundOnButton.setBackgroundResource(R.drawable.set_line2_left_half_down);
		soundOnIndicator.setVisibility(View.VISIBLE);
		soundOffButton.setBackgroundResource(R.drawable.set_line2_right_half_up);
		soundOffIndicator.setVisibility(View.INVISIBLE);
		// Sound effects and the music player are both enabled before the looping bgm is requested.
		// Since bindSoundButtons calls this when voice is true, playMusic is requested each time
		// the screen is created with sound on.
		SoundPlayer.getInstance().enable();
		AudioPlayer.getInstance().enable();
		AudioPlayer.getInstance().playMusic(R.raw.bgm, true);
		GameState.voice = true;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void selectSoundOff() {
		soundOnButton.setBackgroundResource(R.drawable.set_line2_left_half_up);
		soundOnIndicator.setVisibility(View.INVISIBLE);
		soundOffButton.setBackgroundResource(R.drawable.set_line2_right_half_down);
		soundOffIndicator.setVisibility(View.VISIBLE);
		SoundPlayer.getInstance().disable();
		// Music is stopped before the player is disabled, the reverse of the order in
		// selectSoundOn.
		AudioPlayer.getInstance().stopMusic();
		AudioPlayer.getInstance().disable();
		GameState.voice = false;
		GameSaveManager.saveData(getApplicationContext());
	}

	private void bindSoundButtons() {
		soundOnButton = findViewById(R.id.set_sound_on);
		soundOffButton = findViewById(R.id.set_sound_off);
		soundOnIndicator = findViewById(R.id.set_sound_on_indicator);
		soundOffIndicator = findViewById(R.id.set_sound_off_indicator);

		if (GameState.voice) {
			selectSoundOn();
		} else {
			selectSoundOff();
		}

		soundOnButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSoundOn();
			}
		});
		soundOffButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				selectSoundOff();
			}
		});
	}

	/**
	 * Each of the four sensitivity sliders is tied to one CarModels spec index, 0 to 3, and shares
	 * the scheme below.
	 */
	private void bindSensitivitySlider0() {
		final TextView valueText = (TextView) findViewById(R.id.set_sensitivity_value_0);
		SeekBar sensitivitySlider = (SeekBar) findViewById(R.id.set_sensitivity_slider_0);
		final CarSpec spec = CarModels.getSpec(0);
		// Progress is sensitivity times 20, truncated, so 1.5 shows as 30. On release, progress /
		// 20f converts back, so 25 gives 1.25.
		sensitivitySlider.setProgress((int) (spec.sensitivity * 20));
		// The listener is attached only after setProgress, so the label for the starting value is
		// filled in here by hand.
		valueText.setText("" + sensitivitySlider.getProgress());
		sensitivitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				// Runs only when the finger lifts. Dragging updates just the label, and the spec
				// is saved once per gesture.
				spec.sensitivity = seekBar.getProgress() / 20f;
				CarModels.saveSpec(0, spec);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	/**
	 * Same scheme as slider 0, for spec index 1.
	 */
	private void bindSensitivitySlider1() {
		final TextView valueText = (TextView) findViewById(R.id.set_sensitivity_value_1);
		SeekBar sensitivitySlider = (SeekBar) findViewById(R.id.set_sensitivity_slider_1);
		final CarSpec spec = CarModels.getSpec(1);
		sensitivitySlider.setProgress((int) (spec.sensitivity * 20));
		valueText.setText("" + sensitivitySlider.getProgress());
		sensitivitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				spec.sensitivity = seekBar.getProgress() / 20f;
				CarModels.saveSpec(1, spec);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	/**
	 * Same scheme as slider 0, for spec index 2.
	 */
	private void bindSensitivitySlider2() {
		final TextView valueText = (TextView) findViewById(R.id.set_sensitivity_value_2);
		SeekBar sensitivitySlider = (SeekBar) findViewById(R.id.set_sensitivity_slider_2);
		final CarSpec spec = CarModels.getSpec(2);
		sensitivitySlider.setProgress((int) (spec.sensitivity * 20));
		valueText.setText("" + sensitivitySlider.getProgress());
		sensitivitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				spec.sensitivity = seekBar.getProgress() / 20f;
				CarModels.saveSpec(2, spec);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	/**
	 * Same scheme as slider 0, for spec index 3.
	 */
	private void bindSensitivitySlider3() {
		final TextView valueText = (TextView) findViewById(R.id.set_sensitivity_value_3);
		SeekBar sensitivitySlider = (SeekBar) findViewById(R.id.set_sensitivity_slider_3);
		final CarSpec spec = CarModels.getSpec(3);
		sensitivitySlider.setProgress((int) (spec.sensitivity * 20));
		valueText.setText("" + sensitivitySlider.getProgress());
		sensitivitySlider.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				spec.sensitivity = seekBar.getProgress() / 20f;
				CarModels.saveSpec(3, spec);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	/**
	 * empty section, does nothing.
	 */
	private void initEmptySection() {

	}

	private void bindDampingSlider() {
		final TextView valueText = (TextView) findViewById(R.id.set_adjustment_value_damping);
		SeekBar damping = (SeekBar) findViewById(R.id.set_adjustment_slider_damping);
		// As with the sensitivity sliders, the label is set by hand because the listener is
		// attached after setProgress.
		damping.setProgress(getDampingProgress());
		valueText.setText("" + damping.getProgress());
		damping.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				setMoveDamping(seekBar.getProgress());
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	/**
	 * get the slider progress from the move damping value
	 * 
	 * @return the slider progress
	 */
	private int getDampingProgress() {
		// Damping 0.35 maps to progress 35. The cast truncates, so 0.359 also shows as 35.
		return (int) (MoveSettings.moveDamping * 100);
	}

	/**
	 * set the move damping from slider progress
	 * 
	 * @param progress
	 */
	private void setMoveDamping(int progress) {
		// Inverse of getDampingProgress: progress 35 gives 0.35f. The value goes only into
		// MoveSettings.moveDamping; this method makes no save call.
		float value = progress / 100.f;
		Logger.logInfo("set move damping: " + value);
		MoveSettings.moveDamping = value;
	}

	private void bindSpeedSlider() {
		final TextView valueText = (TextView) findViewById(R.id.set_adjustment_value_speed);
		SeekBar speed = (SeekBar) findViewById(R.id.set_adjustment_slider_speed);
		// moveSpeed is cast to int for the slider, so a fractional speed is truncated. On release,
		// the integer progress is assigned back unscaled.
		speed.setProgress((int) MoveSettings.moveSpeed);
		valueText.setText("" + speed.getProgress());
		speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				MoveSettings.moveSpeed = seekBar.getProgress();
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				valueText.setText("" + progress);
			}
		});
	}

	private void bindAllSliders() {
		initEmptySection();
		bindDampingSlider();
		bindSpeedSlider();
		bindSensitivitySlider0();
		bindSensitivitySlider1();
		bindSensitivitySlider2();
		bindSensitivitySlider3();
	}

	/**
	 * Leaving for the store goes through onPause with inAppSwitch still false, so the music
	 * pauses.
	 */
	@Override
	public void store(View v) {
		Intent intent = new Intent(this.getApplicationContext(), Store.class);
		startActivity(intent);
	}

	@Override
	public void back(View v) {
		closeSettings();
	}

	@Override
	public void next(View v) {

	}

	@Override
	public void onBackPressed() {
		closeSettings();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Keeps the screen from dimming or locking while settings are open.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		setContentView(R.layout.set);

		// setContentView must run before these bind methods, because each one looks up its views
		// with findViewById. Each bind reads the current GameState value, shows it, and attaches
		// click listeners.
		bindSoundButtons();
		bindQualityButtons();
		bindVibrateButtons();
		View adjustment = findViewById(R.id.set_adjustment);
		bindAllSliders();
		// The adjustment panel's sliders are bound and loaded with current values even though the
		// panel is hidden right after.
		adjustment.setVisibility(View.INVISIBLE);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		if (hasFocus) {
			// Resumes music on regaining focus, then clears inAppSwitch so a later onPause pauses
			// the music.
			if (!AudioPlayer.getInstance().isPlaying()) {
				AudioPlayer.getInstance().resumeMusic();
			}
			GameSaveManager.inAppSwitch = false;
		}
		// The superclass call comes after the music handling, so focus is passed on once music has
		// resumed and the flag is cleared.
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onPause() {
		Logger.logInfo("main activity on pause");
		Log.i("msg", "onPause()");

		// inAppSwitch is true only when leaving through closeSettings, so music keeps playing; in
		// every other case, including the store, music is paused.
		if (!GameSaveManager.inAppSwitch) {
			AudioPlayer.getInstance().pauseMusic();
		}
		super.onPause();
	}

	@Override
	protected void onResume() {
		Logger.logInfo("main activity on resume");
		Log.i("msg", "onResume()");

		// Only logs and defers to the superclass; music resumption is left to
		// onWindowFocusChanged.
		super.onResume();
	}

}
