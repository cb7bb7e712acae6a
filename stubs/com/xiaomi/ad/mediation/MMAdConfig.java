// Stand-in for the Xiaomi ad mediation SDK's MMAdConfig (per-load settings: the activity ads show on).
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public Activity activity;

    public void setRewardVideoActivity(Activity activity) {
        this.activity = activity;
    }

    public void setInsertActivity(Activity activity) {
        this.activity = activity;
    }
}
