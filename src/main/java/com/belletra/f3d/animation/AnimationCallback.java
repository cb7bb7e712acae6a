package com.belletra.f3d.animation;

/**
 * 动画回调接口。
 */
public interface AnimationCallback {

}
