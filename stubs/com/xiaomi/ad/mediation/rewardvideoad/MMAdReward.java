// Stand-in for the Xiaomi ad mediation SDK's reward-video reward info (type only).
package com.xiaomi.ad.mediation.rewardvideoad;

public class MMAdReward {
}
