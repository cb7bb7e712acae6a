// Stand-in for the Xiaomi game-center SDK's MiAppInfo (the app's id and key; not needed without
// network).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAppInfo {
    public void setAppId(String appId) {
    }

    public void setAppKey(String appKey) {
    }
}
