/*
 * A fragment that sets up no views and reports a layout id of 0.
 */
package com.solrolin.fajia.fragment;

public class CourseInfoFragment extends FajiaBaseFragment {

	@Override
	protected void initView() {

	}

	@Override
	protected int getViewLayoutId() {
		return 0;
	}

}
