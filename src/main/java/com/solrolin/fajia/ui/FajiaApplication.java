/*
 * Sets up the app process: onCreate takes the server path and initialises the universal image
 * loader once with its defaults. The application then hands the framework one shared ParseUitl
 * parser and the MainActivity last stored by setActivity.
 */
package com.solrolin.fajia.ui;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.util.ParseUitl;
import com.solrolin.framework.FrameworkApplication;
import com.solrolin.framework.LoadingDataImpl;
import com.solrolin.framework.ParseImpl;

public class FajiaApplication extends FrameworkApplication<Account> {
	private final ParseUitl parseUitl = new ParseUitl();
	private MainActivity activity;

	@Override
	public void onCreate() {
		super.onCreate();
		// The server's address can be set at start: -Dfajia.path=http://host:port/NewSX
		Constants.path = System.getProperty("fajia.path", Constants.path);
		ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
	}

	@Override
	public ParseImpl getParseImpl() {
		return parseUitl;
	}

	@Override
	public Object getImpl() {
		// Builds a new LoadingDataImpl on each call, bound to whatever activity setActivity last
		// stored; that is null before setActivity is called.
		LoadingDataImpl loading = new LoadingDataImpl();
		loading.setActivity(activity);
		return loading;
	}

	@Override
	public MainActivity getActivity() {
		return activity;
	}

	public void setActivity(MainActivity activity) {
		this.activity = activity;
	}
}
