// Stand-in for the Xiaomi ad mediation SDK's MMAdConfig (per-load settings: the activity ads show
// on; not needed, as the stand-in shows nothing).
package com.xiaomi.ad.mediation;

import android.app.Activity;

public class MMAdConfig {
    public void setRewardVideoActivity(Activity activity) {
    }

    public void setInsertActivity(Activity activity) {
    }
}
