/*
 * Shows the account's video orders in a pull-to-refresh list and opens a tapped one for playback.
 * Showing the fragment, pulling the header and pulling the footer all call initData, which
 * requests videoOrder with the uid, 0 and dataIndex*10. Each pull-up raises that last value by 10
 * (10, 20, 30…). getResult replaces the list contents with the reply. An empty reply becomes one
 * null row, which onItemClick ignores.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.MyVideoAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.MyVideo;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class MyCourseFragment extends FajiaBaseFragment implements
		AdapterView.OnItemClickListener {
	private MyVideoAdapter adapter;
	private ListView mycourse_listview;
	/**
	 * Shared with the adapter. From the first result on it always holds at least one element, so
	 * later results refill this same instance.
	 */
	private List<MyVideo> myVideos;
	private ProgressDialog dialog;
	/**
	 * Starts at 1. The header pull resets it to 1 and the footer pull adds 1.
	 */
	private int dataIndex = 1;
	private PullToRefreshView pullToRefreshView;

	@Override
	public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
		Bundle bundle = new Bundle();
		Item item = new Item();
		MyVideo mv = myVideos.get(arg2);
		// the placeholder row for an empty list holds no video
		if (mv == null) {
			return;
		}
		// Copies the ad-named fields of MyVideo into an Item so that VideoPlayFragment receives
		// the same model the other screens send.
		item.setAdd_time(mv.getAdd_time());
		item.setId(mv.getId());
		item.setVideo_name(mv.getAd_name());
		item.setPrice(mv.getAd_price());
		item.setVideo_thumb(mv.getAd_thumb());
		item.setVideo_url(mv.getAd_url());
		item.setVideo_duration(mv.getAd_duration());
		item.setVideo_author(mv.getAd_author());
		item.setVideo_introduction(mv.getAd_introduction());
		item.setRemark(mv.getRemark());
		// The entry is always marked playable and sent as a bought ad, with isBuy and isAD both
		// set to the string "true".
		item.setCanPlay(true);
		bundle.putString("isBuy", "true");
		bundle.putString("isAD", "true");
		bundle.putSerializable("video", item);
		baseactivity.add(VideoPlayFragment.class, bundle);

	}

	@Override
	protected void initView() {

		mycourse_listview = (ListView) getView(R.id.my_course_listview);
		pullToRefreshView = (PullToRefreshView) getView(R.id.my_pullview);
		mycourse_listview.setOnItemClickListener(this);
		myVideos = new ArrayList<MyVideo>();

		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.back();
			}
		});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						dataIndex++;
						initData();
					}
				});
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						dataIndex = 1;
						initData();
					}
				});
	}

	public void initData() {
		// A new dialog is shown on every load and stored in this field so that getResult can
		// dismiss it.
		dialog = ProgressDialog.show(getActivity(), "订单列表加载中...", "请您稍候");
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(Constants.account.getUid());
		parameters.add(0);
		parameters.add(dataIndex * 10);
		// The videoOrder result arrives in getResult, which dismisses the dialog shown above.
		getData(videoOrder, parameters, true);

	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.myCourse);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_my_course;
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		Result<List<MyVideo>> resultV = (Result<List<MyVideo>>) msg.obj;
		List<MyVideo> items = resultV.getResult();
		// A null or empty reply becomes a one-element list holding null.
		if (items == null || items.size() == 0) {
			items = new ArrayList<MyVideo>();
			items.add(null);
		}
		// The first reply is adopted as the list itself. Later replies refill it in place, so the
		// adapter built from it sees the change.
		if (myVideos.size() != 0) {
			myVideos.clear();
			myVideos.addAll(items);
		} else {
			myVideos = items;
		}
		// On the first reply the list is bound and no refresh-complete call is made. On later
		// replies both the header and footer indicators are ended, whichever pull started the
		// load.
		if (adapter == null) {
			adapter = new MyVideoAdapter(myVideos, baseactivity,
					mycourse_listview);
			mycourse_listview.setAdapter(adapter);
		} else {
			adapter.notifyDataSetChanged();
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
		}
		dialog.dismiss();
	}

	@Override
	public void onShow() {
		super.onShow();
		// dataIndex is not reset here, so showing the screen again reloads as many rows as were
		// last requested.
		initData();
	}
}
