/*
 * Declares a fragment whose layout id is 0, whose initView is empty and whose list item click does
 * nothing.
 */
package com.solrolin.fajia.fragment;

import android.view.View;
import android.widget.AdapterView;

public class MentorFragment extends FajiaBaseFragment implements AdapterView.OnItemClickListener {

	@Override
	protected int getViewLayoutId() {
		return 0;
	}

	@Override
	protected void initView() {

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}
}
