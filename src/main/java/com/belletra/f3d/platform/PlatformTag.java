package com.belletra.f3d.platform;

/**
 * Marker interface.
 */
public interface PlatformTag {
}
