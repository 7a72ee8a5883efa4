/*
 * Declares a fragment whose initView is empty and whose layout id is 0.
 */
package com.solrolin.fajia.fragment;

public class PayFragment extends FajiaBaseFragment {

	@Override
	protected void initView() {
		
	}

	@Override
	protected int getViewLayoutId() {
		return 0;
	}
}
