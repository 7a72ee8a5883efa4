/*
 * Shows the app description: onShow requests the aboutApp data, getResult casts the reply to
 * Result<AboutApp>, keeps its payload and passes it to initData, which writes the description into
 * the view that initView looked up.
 */
package com.solrolin.fajia.fragment;

import android.os.Message;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.AboutApp;
import com.solrolin.fajia.model.Result;

/**
 *关于我们 界面
 */
public class AboutFragment extends FajiaBaseFragment {
	
	
	private ImageView personal_image;
	private TextView description;
	private AboutApp aboutAppData = new AboutApp();
	
	@Override
	protected void initView() {
		
		personal_image= (ImageView) getView(R.id.personal_image);
		
		description=(TextView) getView(R.id.description);
	}

	private void  initData(){
		// A null payload leaves the previous description text in place.
		if (aboutAppData!=null) {
			description.setText(aboutAppData.getDescription());
		}
	}
	
	@Override
	protected int getViewLayoutId() {
		
		return R.layout.fragment_about;
	}

	@Override
	public void onShow() {
		super.onShow();
		setLeftCustomView(R.drawable.back, null);
		// Request aboutApp is answered in getResult, which fills the description.
		getData(aboutApp, null, true);
	}
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		// Other request codes are handled only by the superclass.
		if (msg.what==aboutApp) {
			@SuppressWarnings("unchecked")
			Result<AboutApp> result =(Result<AboutApp>) msg.obj;
			aboutAppData = result.getResult();
			initData();
		}
		
	}
	
	@Override
	public String getTitle() {
		
		return getResources().getString(R.string.about);
	}

}
