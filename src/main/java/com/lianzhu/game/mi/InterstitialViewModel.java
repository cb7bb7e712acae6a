package com.lianzhu.game.mi;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMAdInterstitial;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

/**
 * Loads interstitials for the app's placement and posts each loaded ad to getAdLiveData(), each
 * load error to getErrorLiveData(). Used on the UI thread.
 */
public class InterstitialViewModel {
    private final MutableLiveData<MMInterstitialAd> ad = new MutableLiveData<>();
    private final MutableLiveData<MMAdError> error = new MutableLiveData<>();
    private final MMAdInterstitial loader;
    private final MMAdConfig config = new MMAdConfig();

    public InterstitialViewModel(Application application) {
        loader = new MMAdInterstitial(application, AppCredentials.interstitialTagId);
    }

    public void attach(Activity activity) {
        config.setInsertActivity(activity);
    }

    public MutableLiveData<MMInterstitialAd> getAdLiveData() {
        return ad;
    }

    public MutableLiveData<MMAdError> getErrorLiveData() {
        return error;
    }

    public void loadAd() {
        loader.load(config, new MMAdInterstitial.InterstitialAdListener() {
            @Override
            public void onInterstitialAdLoadError(MMAdError loadError) {
                error.setValue(loadError);
            }

            @Override
            public void onInterstitialAdLoaded(MMInterstitialAd loaded) {
                ad.setValue(loaded);
            }
        });
    }
}
