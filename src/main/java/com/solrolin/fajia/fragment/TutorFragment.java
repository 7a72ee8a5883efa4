/*
 * Shows a list view backed by ItemAdapter and a label that opens client management. initData only
 * creates an empty list, so the list starts empty, and item clicks do nothing.
 */
package com.solrolin.fajia.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.ItemAdapter;
import com.solrolin.fajia.model.Item;

import java.util.ArrayList;
import java.util.List;

public class TutorFragment extends FajiaBaseFragment implements AdapterView.OnItemClickListener,View.OnClickListener{
	private ListView listview;
	private ItemAdapter adapter;
	private List<Item> list;
	private TextView myclient;
   
	@Override
	protected void initView() {
		listview = (ListView) getView(R.id.tutor_listview);
		myclient=(TextView)getView(R.id.tutor_myclient);
		myclient.setOnClickListener(this);
		// initData must run before the adapter is built, because the adapter is handed list.
		initData();
		adapter = new ItemAdapter(list, baseactivity, listview);
		listview.setAdapter(adapter);
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		
		adapter.notifyDataSetChanged();
	}

	public void initData() {
		list = new ArrayList<Item>();

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_tutor;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.tutor);
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.tutor_myclient:// 我的客户监听
			// No role check is made here before client management opens.
			baseactivity.add(MyClientFragment.class);
			break;
		default:

		}
	}
}
