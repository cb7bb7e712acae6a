/*
 * Runs a store screen: tapping one of the first three item slots highlights it and requests an
 * interstitial ad. Once that ad is dismissed, the matching item counter in GameState rises by
 * five, selectedPrice is taken off the money, and the save is written. The ad view model is
 * created on the first tap. Its LiveData observers are tied to this activity's own
 * LifecycleRegistry: they show the ad when it arrives and hide the loading overlay on either an ad
 * or an error. GameSaveManager.inAppSwitch is shared with other screens: closing sets it, and
 * regaining focus clears it.
 */
package zckb.game.mi.view2d.store;

import android.arch.lifecycle.Lifecycle;
import android.arch.lifecycle.LifecycleOwner;
import android.arch.lifecycle.LifecycleRegistry;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.lianzhu.game.mi.AdController;
import com.lianzhu.game.mi.InterstitialViewModel;
import com.belletra.f3d.audio.AudioPlayer;
import com.belletra.f3d.debug.Logger;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

import zckb.game.mi.R;
import game.savedata.GameSaveManager;
import game.savedata.GameState;
import zckb.game.mi.dialog.AlertHelper;
import zckb.game.race.display.RaceUtil;
import zckb.game.mi.main.BaseActivity;

/**
 * getLifecycle returns the registry below, whose state is set only in onResume and
 * onSaveInstanceState.
 */
public class Store extends BaseActivity implements LifecycleOwner {
    private MMInterstitialAd interstitialAd;
    private InterstitialViewModel adViewModel;
    /**
     * Owner of the ad observers; LiveData delivers to them only while this registry is at least
     * STARTED.
     */
    private final LifecycleRegistry lifecycleRegistry = new LifecycleRegistry(this);

    /**
     * Guards initInterstitialAd so the view model and observers are made once; a second pair of
     * observers would each call showInterstitialAd for the same ad.
     */
    private Boolean adInitialized = false;

    /**
     * Read only when the ad is dismissed, so tapping another slot before then changes which
     * counter is rewarded.
     */
    private int selectedIndex = 0;
    private View selectedView;
    private int selectedPrice;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.store);

        // Draws the money balance as digit images into the money row; refreshCoinBar repeats this
        // after a purchase.
        RaceUtil.showDigitsInGroup((LinearLayout) findViewById(R.id.money), getApplicationContext(),
                GameState.getMoney(), 1);
        View storeButton = findViewById(R.id.store);
        // The store button is hidden on the store itself; the null check allows layouts that lack
        // it.
        if (storeButton != null) {
            storeButton.setVisibility(View.GONE);
        }

        ViewGroup mGropLiat = (ViewGroup) findViewById(R.id.buy1);
        ViewGroup mGropQici = (ViewGroup) findViewById(R.id.buy2);
        ViewGroup mGropHeart = (ViewGroup) findViewById(R.id.buy3);
        ViewGroup mGropHuoJian = (ViewGroup) findViewById(R.id.buy4);
        // Each slot tap requests an ad first, which records the index, and then moves the
        // highlight; slots 0 to 2 match the cases in applyReward.
        mGropLiat.setOnClickListener(view -> {
            loadPortraitAd(0);
            selectItem(0);
        });
        mGropQici.setOnClickListener(view -> {
            loadPortraitAd(1);
            selectItem(1);
        });
        mGropHeart.setOnClickListener(view -> {
            loadPortraitAd(2);
            selectItem(2);
        });
        mGropHuoJian.setOnClickListener(view -> {

        });
    }

    private void loadPortraitAd(int index) {
        Log.e("Store","loadPortraitAd");
        this.selectedIndex = index;
        // Every tap, repeated ones included, starts a new load and loading overlay; only the first
        // also sets up the view model.
        if (!adInitialized) {
            initInterstitialAd();
            this.adInitialized = true;
        }
        requestInterstitialAd();
    }

    private void initInterstitialAd(){
        Log.e("Store","initInterstitialAd");
        adViewModel = new InterstitialViewModel(getApplication());
        adViewModel.attach(this);
        // Observers use this activity as owner, so they are removed when it is destroyed.
        adViewModel.getAdLiveData().observe(this, ad -> {
            dismissLoading();
            // Needed because onAdShow writes null back into this same LiveData, which reaches this
            // observer too.
            if (ad != null) {
                interstitialAd = ad;
                showInterstitialAd();
            }
        });

        adViewModel.getErrorLiveData().observe(this, adError -> {
            dismissLoading();
        });
    }

    private void requestInterstitialAd(){
        Log.e("Store","requestInterstitialAd");
        // Needs adViewModel from initInterstitialAd; one of the two observers hides the overlay
        // again.
        showLoading();
        adViewModel.loadAd();
    }

    private void showInterstitialAd() {
        Log.e("Store","showInterstitialAd");

        // Only onAdDismissed grants the reward; a render failure or a click alone gives nothing.
        interstitialAd.show(new MMInterstitialAd.AdInsertActionListener() {
            @Override
            public void onAdShow() {
                Log.d("Store", "onAdShown");
                // Clears the delivered ad so an observer that becomes active again, such as after
                // onResume, does not show it a second time.
                adViewModel.getAdLiveData().setValue(null);
            }

            @Override
            public void onAdRenderFail(int code, String message) {
                Log.d("Store", "onAdRenderFail");
            }

            @Override
            public void onAdDismissed() {
                Log.d("Store", "onAdDismissed");
                grantReward(selectedIndex, 5);
            }

            @Override
            public void onAdClicked() {
                Log.d("Store", "onAdClicked");
            }
        });
    }

    private void grantReward(int selectedIndex, int amount) {
        // Example: with slot 1 tapped, the second counter goes from 3 to 8, then money drops by
        // selectedPrice and the state is saved before the coin bar is redrawn.
        applyReward(selectedIndex, amount);
        GameState.setMoney(GameState.getMoney() - selectedPrice);
        GameSaveManager.saveData(getApplicationContext());

        refreshCoinBar();
        AlertHelper.showSuccessAlert(this);
    }

    private void showLoading(){
        // Posted with runOnUiThread so it can be called from any thread; dismissLoading does the
        // same.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().showLoading(Store.this);
            }
        });
    }

    private void dismissLoading(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                AdController.getInstance().hideLoading();
            }
        });
    }

    private void applyReward(int selectedIndex, int amount) {
        // Any index other than 0 to 2 throws; grantReward calls this first, so money and save data
        // stay unchanged then.
        switch (selectedIndex) {
            case 0:
                GameState.setOne(GameState.getOne() + amount);
                break;
            case 1:
                GameState.setTwo(GameState.getTwo() + amount);
                break;
            case 2:
                GameState.setThree(GameState.getThree() + amount);
                break;
            default:
                throw new RuntimeException("错误的道具类型: " + selectedIndex);
        }
    }

    private void selectItem(int index) {
        // The old highlight is cleared first; an unknown index then returns with selectedView
        // still pointing at that old view.
        if (this.selectedView != null) {
            this.selectedView.setBackgroundResource(R.drawable.store_item_round_shape);
        }

        View newSelect;
        switch (index) {
            case 0:
                // Slot views are looked up by numeric id rather than through R.id.
                newSelect = findViewById(2131165806);
                newSelect.setBackgroundResource(R.drawable.store_item_round_shape_selected);
                break;
            case 1:
                newSelect = findViewById(2131165807);
                newSelect.setBackgroundResource(R.drawable.store_item_round_shape_selected);
                break;
            case 2:
                newSelect = findViewById(2131165808);
                newSelect.setBackgroundResource(R.drawable.store_item_round_shape_selected);
                break;
            case 3:
                newSelect = findViewById(2131165809);
                newSelect.setBackgroundResource(2131099771);
                break;
            default:
                return;
        }
        selectedView = newSelect;
    }

    // The flag keeps onPause from pausing the music while leaving this screen
    private void closeStore(){
        GameSaveManager.inAppSwitch = true;
        finish();
    }

    /**
     * Back, next and system back all leave through closeStore, so the flag is set before finish.
     */
    @Override
    public void back(View view) {
        closeStore();
    }

    @Override
    public void store(View view) {

    }

    @Override
    public void next(View view) {
        closeStore();
    }

    @Override
    public void onBackPressed() {
        closeStore();
    }

    @Override
    protected void onPause() {
        Logger.logInfo("main activity on pause");
        Log.i("msg", "onPause()");

        if (!GameSaveManager.inAppSwitch) {
            AudioPlayer.getInstance().pauseMusic();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        Logger.logInfo("main activity on resume");
        Log.i("msg", "onResume()");
        super.onResume();
        // Lets the ad observers receive again, including an ad delivered after
        // onSaveInstanceState.
        this.lifecycleRegistry.markState(Lifecycle.State.RESUMED);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Drops the registry to CREATED so LiveData stops delivering while the activity may be
        // stopping; the latest value arrives on the next onResume.
        this.lifecycleRegistry.markState(Lifecycle.State.CREATED);
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        // Resumes music only if it is not playing, then clears inAppSwitch so a later pause
        // elsewhere pauses the music again.
        if (hasFocus) {
            if (!AudioPlayer.getInstance().isPlaying()) {
                AudioPlayer.getInstance().resumeMusic();
            }

            GameSaveManager.inAppSwitch = false;
        }
        super.onWindowFocusChanged(hasFocus);
    }

    private void refreshCoinBar() {
        RaceUtil.showDigitsInGroup((LinearLayout) findViewById(R.id.money), getApplicationContext(),
                GameState.getMoney(), 1);
    }

    @Override
    public Lifecycle getLifecycle() {
        return this.lifecycleRegistry;
    }
}
