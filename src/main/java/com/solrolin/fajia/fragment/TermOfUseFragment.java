/*
 * Shows the user agreement text in one TextView. Each time the screen is shown, onShow requests
 * userAgreement. getResult stores the returned Agreement, and initData copies its text into the
 * view.
 */
package com.solrolin.fajia.fragment;

import android.os.Message;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.Agreement;
import com.solrolin.fajia.model.Result;

public class TermOfUseFragment extends FajiaBaseFragment {
	private Agreement agreementData=new Agreement();
	private TextView term;

	@Override
	protected void initView() {
		term=(TextView)getView(R.id.term);
		setLeftCustomView(R.drawable.back, null);
	}
	
	private void initData() {
		// getResult may store a null result here; the check then leaves the previous text in
		// place.
		if(agreementData!=null){
			
			term.setText(agreementData.getAgreement());
		}
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_tof;
	}

	@Override
	public String getTitle() {
		
		return getResources().getString(R.string.tof);
	}
	@Override
	public void onShow() {
		super.onShow();
		getData(userAgreement, null,true);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case userAgreement:
			Result<Agreement > resultAgr = (Result<Agreement>) msg.obj;
			agreementData= resultAgr.getResult();
			initData();
			break;

		default:
			break;
		}
	}
}
