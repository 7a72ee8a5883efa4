/*
 * setActivity must come first, since show and the fallback removal both use that activity's
 * fragment manager. The visible flag is set in show and cleared both by dismissAllowingStateLoss
 * and by onDismiss, so isCanVisible reads false however the dialog closed.
 */
package com.solrolin.framework;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentActivity;

/**
 * The waiting dialog shown while a request marked isShow runs.
 */
public class LoadingDataImpl extends DialogFragment {
	private FragmentActivity activity;
	private String message;
	private boolean visible;

	public void setActivity(FragmentActivity activity) {
		this.activity = activity;
	}

	public void show(String message) {
		this.message = message;
		visible = true;
		show(activity.getSupportFragmentManager(), "loading");
	}

	public boolean isCanVisible() {
		return visible;
	}

	public void dismissAllowingStateLoss() {
		visible = false;
		if (getDialog() != null) {
			getDialog().dismiss();
		} else {
			// With no dialog built yet, the fragment itself is removed, so a pending show never
			// appears.
			activity.getSupportFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
		}
	}

	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		ProgressDialog dialog = new ProgressDialog(getActivity());
		dialog.setMessage(message);
		return dialog;
	}

	@Override
	public void onDismiss(DialogInterface dialog) {
		visible = false;
		super.onDismiss(dialog);
	}
}
