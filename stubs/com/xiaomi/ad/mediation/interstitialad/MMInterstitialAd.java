// Stand-in for the Xiaomi ad mediation SDK's loaded interstitial: show reports shown, then
// dismissed at once.
package com.xiaomi.ad.mediation.interstitialad;

public class MMInterstitialAd {
    public void show(AdInsertActionListener listener) {
        listener.onAdShow();
        listener.onAdDismissed();
    }

    public interface AdInsertActionListener {
        void onAdShow();

        void onAdRenderFail(int code, String message);

        void onAdDismissed();

        void onAdClicked();
    }
}
