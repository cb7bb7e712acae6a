/*
 * Runs platform loading as a one-shot AsyncTask: initPlatform keeps the listener, runs prepare on
 * the calling thread, then executes; onPostExecute calls onReady and drops the listener.
 */
package com.belletra.f3d.impl;

import android.content.Context;
import android.os.AsyncTask;

import com.belletra.f3d.render.PlatformBridge;

public abstract class LoadTask extends AsyncTask<Context, String, Boolean>
		implements PlatformBridge {
	private boolean started = false;
	private ReadyListener listener;

	protected abstract void prepare();

	@Override
	public final void initPlatform(final Context context, final ReadyListener r) {
		// A repeat call returns here without calling its listener.
		if (this.started)
			return;
		this.started = true;
		this.listener = r;
		prepare();
		this.execute(context);
	}

	@Override
	protected final void onPostExecute(Boolean result) {
		ReadyListener listener = this.listener;
		if (listener != null)
			listener.onReady();
		this.started = true;
		this.listener = null;
	}
}
