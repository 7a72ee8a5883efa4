package com.solrolin.framework;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's screens as a stack of fragments in the container getParentId() names. Screens below the top are
 * hidden, not replaced, so they keep their state when they come back.
 */
public abstract class BaseActivityImpl extends FragmentActivity {
	/** Set while the activity is paused. */
	public boolean isPause;
	private final List<BaseFragment> fragments = new ArrayList<BaseFragment>();

	public abstract int getParentId();

	public abstract FrameworkApplication<?> getBaseApplication();

	public void add(Class<?> c) {
		add(c, null);
	}

	/**
	 * Shows a screen of class c with the bundle: one already in the stack comes back (the ones above it are
	 * removed), otherwise a new one is pushed.
	 */
	public void add(Class<?> c, Bundle bundle) {
		FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
		BaseFragment shown = null;
		for (BaseFragment fragment : fragments) {
			if (fragment.getClass() == c) {
				shown = fragment;
				break;
			}
		}
		if (shown != null) {
			while (getOldFragment() != shown) {
				transaction.remove(fragments.remove(fragments.size() - 1));
			}
			shown.setBundle(bundle);
			transaction.show(shown);
			transaction.commitAllowingStateLoss();
			shown.show();
			return;
		}
		try {
			shown = (BaseFragment) c.newInstance();
		} catch (Exception e) {
			throw new IllegalArgumentException(c.getName(), e);
		}
		shown.setBundle(bundle);
		if (getOldFragment() != null) {
			transaction.hide(getOldFragment());
		}
		fragments.add(shown);
		transaction.add(getParentId(), shown);
		transaction.commitAllowingStateLoss();
	}

	/** Removes the top screen and shows the one below. */
	public void back() {
		if (fragments.size() < 2) {
			return;
		}
		BaseFragment top = fragments.remove(fragments.size() - 1);
		getSupportFragmentManager().beginTransaction().remove(top).show(getOldFragment()).commitAllowingStateLoss();
		getOldFragment().show();
	}

	/** The visible screen. */
	public BaseFragment getOldFragment() {
		return fragments.isEmpty() ? null : fragments.get(fragments.size() - 1);
	}

	public void hideSoftInput() {
		View focus = getCurrentFocus();
		if (focus != null) {
			InputMethodManager manager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
			manager.hideSoftInputFromWindow(focus.getWindowToken(), 0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		isPause = true;
	}

	@Override
	protected void onResume() {
		super.onResume();
		isPause = false;
	}
}
