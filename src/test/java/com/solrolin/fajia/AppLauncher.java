/*
 * Builds MainActivity against the stub server and polls until the login screen is on top. Each
 * time a new top screen has its view, its class name and visible texts are printed once.
 */
package com.solrolin.fajia;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.solrolin.fajia.fragment.LoginFragment;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The start command (see README). Launches the app against the stub server and prints what
 * each screen shows as it appears, until the login screen.
 */
public class AppLauncher extends AppTestBase {

	@Test
	public void start() {
		System.out.println("stub server: " + server.getBaseUrl());
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// A one-slot array lets the anonymous condition record the last screen printed.
		final BaseFragment[] shown = new BaseFragment[1];
		waitFor("the login screen", new Condition() {
			public boolean holds() {
				BaseFragment top = activity.getOldFragment();
				if (top != shown[0] && top.getView() != null) {
					shown[0] = top;
					System.out.println("== " + top.getClass().getSimpleName());
					print(top.getView());
				}
				return top instanceof LoginFragment;
			}
		});
	}

	private static void print(View view) {
		// A view that is not VISIBLE is skipped along with its whole subtree.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			TextView text = (TextView) view;
			// An empty text falls back to the hint, so empty input fields still print their
			// prompt.
			CharSequence shows = text.getText().length() > 0 ? text.getText() : text.getHint();
			if (shows != null && shows.length() > 0) {
				System.out.println("  " + shows);
			}
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				print(((ViewGroup) view).getChildAt(i));
			}
		}
	}
}
