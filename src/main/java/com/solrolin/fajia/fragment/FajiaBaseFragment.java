/*
 * Gives the app's fragments a shared background colour, typed access to the application, and the
 * HttpUrl request codes used with getData and getResult.
 */
package com.solrolin.fajia.fragment;

import com.solrolin.fajia.R;
import com.solrolin.fajia.ui.FajiaApplication;
import com.solrolin.fajia.util.HttpUrl;
import com.solrolin.framework.BaseFragment;

public abstract class FajiaBaseFragment extends BaseFragment implements HttpUrl {

	@Override
	public int getBackGroundId() {
		return R.color.background;

	}

	@Override
	public FajiaApplication getBaseApplication() {
		return (FajiaApplication) baseactivity.getBaseApplication();
	}
}
