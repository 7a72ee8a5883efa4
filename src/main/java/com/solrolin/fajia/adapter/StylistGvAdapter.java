/*
 * Binds StyleData items to grid cells, showing each item's class name shortened to fit.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.StyleData;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.BaseActivity;

import java.util.List;

public class StylistGvAdapter extends AdapterImpl<StyleData> {
	private BaseActivity baseActivity;
	private List<StyleData> list;
	public StylistGvAdapter(List<StyleData> list, Context baseActivity) {
		super(list, baseActivity);
	}

	@Override
	public int getViewId(int position) {
		return R.layout.adapter_stylist_gv;
	}

	@Override
	public Object getHold() {
		
		return new ViewHolder();
	}

	@Override
	public void initView(View convertview, int position) {
		ViewHolder hold = (ViewHolder)convertview.getTag();
		StyleData styleData=(StyleData) getItem(position);
		String string=styleData.getClass_name();
		// Names over five characters keep their first five and gain an ellipsis, e.g. ABCDEFG
		// shows as ABCDE...; shorter names show unchanged.
		if (string.length()>5) {
		    string=string.substring(0, 5);
			string+="...";
		}
		hold.textView1.setText(string);
	}
	
	/**
	 * Holds the single text view read from the cell's tag in initView.
	 */
	class ViewHolder {
		TextView textView1;
	}
}
