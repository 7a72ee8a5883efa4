package com.solrolin.framework;

import android.app.Activity;
import android.app.Application;

/**
 * Holds the signed-in account and hands the framework the app's parser and loading dialog.
 */
public abstract class FrameworkApplication<T> extends Application {
	private T account;

	public T getAccount() {
		return account;
	}

	public void setAccount(T account) {
		this.account = account;
	}

	public abstract ParseImpl getParseImpl();

	/** The loading dialog, a LoadingDataImpl. */
	public abstract Object getImpl();

	public abstract Activity getActivity();

	public void exitApp() {
		if (getActivity() != null) {
			getActivity().finish();
		}
	}
}
