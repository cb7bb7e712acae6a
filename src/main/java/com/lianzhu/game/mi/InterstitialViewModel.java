package com.lianzhu.game.mi;

import android.app.Activity;
import android.app.Application;
import android.arch.lifecycle.MutableLiveData;

import com.xiaomi.ad.mediation.MMAdError;
import com.xiaomi.ad.mediation.interstitialad.MMInterstitialAd;

/**
 * Posts each requested interstitial to getAdLiveData(); a load error would go to
 * getErrorLiveData(). Used on the UI thread.
 */
public class InterstitialViewModel {
    private final MutableLiveData<MMInterstitialAd> ad = new MutableLiveData<>();
    private final MutableLiveData<MMAdError> error = new MutableLiveData<>();

    public InterstitialViewModel(Application application) {
    }

    /** The ad stand-in shows on no activity, so nothing is kept. */
    public void attach(Activity activity) {
    }

    public MutableLiveData<MMInterstitialAd> getAdLiveData() {
        return ad;
    }

    public MutableLiveData<MMAdError> getErrorLiveData() {
        return error;
    }

    public void loadAd() {
        ad.setValue(new MMInterstitialAd());
    }
}
