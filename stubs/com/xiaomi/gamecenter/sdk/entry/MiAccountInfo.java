// Stand-in for the Xiaomi game-center SDK's logged-in account (type only).
package com.xiaomi.gamecenter.sdk.entry;

public class MiAccountInfo {
}
