package com.belletra.f3d.egl;

import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;

/**
 * Picks the first RGB565 config without alpha and with a 16-bit depth buffer; with gles20 it must
 * render ES 2.
 */
public class EglConfigChooser implements GLSurfaceView.EGLConfigChooser {
	private final boolean gles20;

	public EglConfigChooser(boolean gles20) {
		this.gles20 = gles20;
	}

	@Override
	public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
		int[] attribs = { EGL10.EGL_RED_SIZE, 5, EGL10.EGL_GREEN_SIZE, 6, EGL10.EGL_BLUE_SIZE, 5,
				EGL10.EGL_ALPHA_SIZE, 0, EGL10.EGL_DEPTH_SIZE, 16,
				EGL10.EGL_RENDERABLE_TYPE, gles20 ? 4 /* EGL_OPENGL_ES2_BIT */ : 1, EGL10.EGL_NONE };
		EGLConfig[] configs = new EGLConfig[1];
		int[] count = new int[1];
		if (!egl.eglChooseConfig(display, attribs, configs, 1, count) || count[0] == 0) {
			throw new IllegalArgumentException("no EGL config found");
		}
		return configs[0];
	}
}
