// Stand-in for the Xiaomi ad mediation SDK's interstitial loader: load delivers an ad at once.
package com.xiaomi.ad.mediation.interstitialad;

import android.content.Context;

import com.xiaomi.ad.mediation.MMAdConfig;
import com.xiaomi.ad.mediation.MMAdError;

public class MMAdInterstitial {
    public MMAdInterstitial(Context context, String tagId) {
    }

    public void load(MMAdConfig config, InterstitialAdListener listener) {
        listener.onInterstitialAdLoaded(new MMInterstitialAd());
    }

    public interface InterstitialAdListener {
        void onInterstitialAdLoadError(MMAdError error);

        void onInterstitialAdLoaded(MMInterstitialAd ad);
    }
}
