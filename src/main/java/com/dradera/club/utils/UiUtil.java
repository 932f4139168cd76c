/*
 * Keeps at most one wait dialog, held weakly so the reference does not keep it alive. startWaite
 * dismisses any dialog still showing before creating and showing a new one. The reference is
 * cleared only when dismiss actually dismisses a showing dialog.
 */
package com.dradera.club.utils;

import android.app.Activity;

import com.dradera.club.dialog.WaiteDialg;

import java.lang.ref.WeakReference;

public class UiUtil {
	
	private static WeakReference<WaiteDialg> mWiteDialog = null;

	public static void startWaite(Activity context) {
		dismiss();
		WaiteDialg dialog = new WaiteDialg(context);
		mWiteDialog = new WeakReference<>(dialog);
		if (!dialog.isShowing() && !context.isFinishing()) {
			dialog.show();
		}
	}

	public static void dismiss() {
		if (mWiteDialog != null && mWiteDialog.get() != null && mWiteDialog.get().isShowing()) {
			mWiteDialog.get().dismiss();
			mWiteDialog.clear();
			mWiteDialog = null;
		}
	}
}
