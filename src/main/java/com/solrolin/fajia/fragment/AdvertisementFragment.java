/*
 * Shows a paged, pull-to-refresh list of advertisement videos and opens the detail screen for a
 * tapped one. initData requests page dataIndex, six items at a time; getResult replaces the list
 * for page 0 or appends, creates the adapter on the first reply and afterwards only notifies it.
 * Tapping an item sends request 27 with the account uid and ad id, and its reply, a purchase flag,
 * is combined with the stored ad into an Item passed to ParticularsFragment. A progress dialog
 * opened in initView closes on the first list reply or on message 0.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.AdvertisementsAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Advertisement;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.view.PullToRefreshView;

import java.util.ArrayList;
import java.util.List;

public class AdvertisementFragment extends FajiaBaseFragment implements
		AdapterView.OnItemClickListener {
	private PullToRefreshView pullToRefreshView;
	private ListView advertisements_lv;
	private AdvertisementsAdapter adapter;
	private List<Advertisement> advertisements;
	private int position;
	/**
	 * Zero-based page number: header refresh resets it, footer refresh advances it.
	 */
	private int dataIndex = 0;
	private ProgressDialog dialog;

	@Override
	protected void initView() {

		dialog = ProgressDialog.show(getActivity(), "视频列表加载中...",
				"请您稍候");
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		advertisements_lv = (ListView) getView(R.id.advertisements_listview);
		advertisements_lv.setOnItemClickListener(this);
		advertisements = new ArrayList<Advertisement>();
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Ends any running refresh animation before leaving.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				baseactivity.back();
			}
		});

		// 加载数据
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				dataIndex++;
				initData();
			}
		});

		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				dataIndex = 0;
				initData();
			}
		});
		initData();
	}

	@Override
	protected int getViewLayoutId() {

		return R.layout.fragment_advertisement;
	}

	@Override
	public String getTitle() {

		return getResources().getString(R.string.advertisement);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// 空列表的占位项不可点击
		if (advertisements.get(position) == null) {
			return;
		}
		// Kept for the reply to request 27, which reads the ad at this index.
		this.position = position;
        List<Object> list = new ArrayList<Object>();
        list.add(Constants.account.getUid());
        Log.i("info",Constants.account.getUid()+"+");
        list.add(advertisements.get(position).getId());
        getData(27, list , true);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Message 0 only closes the loading dialog.
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case adlist:
			Result<List<Advertisement>> result = (Result) msg.obj;
			List<Advertisement> items = result.getResult();
			// An empty first page becomes a single null entry, which onItemClick ignores.
			if (dataIndex == 0 && (null == items || items.size() == 0)) {
				items = new ArrayList<Advertisement>();
				items.add(null);
				advertisements.clear();
 		        advertisements.addAll(items);
			} else {
				if (null == items || items.size() == 0) {
					baseactivity.showToast("后面没有了");
					// the next pull asks for the same page again
					dataIndex--;
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					return;
				} else {
					// Later pages append; page 0 replaces the list, so a header refresh drops
					// older pages.
					if (dataIndex != 0) {
						advertisements.addAll(items);
					} else {
						advertisements.clear();
						advertisements.addAll(items);
					}
				}
			}

			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}

			// The adapter is attached once, on the first reply; later replies only notify it and
			// end the refresh indicators.
			if (null == adapter) {
				adapter = new AdvertisementsAdapter(advertisements, baseactivity, advertisements_lv);
				advertisements_lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
			break;
		case 27:
			Result<String> resultIsBuy = (Result) msg.obj;
			String isBuy = resultIsBuy.getResult();
			Bundle bundle = new Bundle();
			// Copies the ad's fields into an Item, the type the detail screen reads under the
			// course key, together with the purchase flag from the reply.
			Advertisement advertisement = advertisements.get(position);
			Item item = new Item();
			item.setAdd_time(advertisement.getAdd_time());
			item.setId(advertisement.getId());
			item.setVideo_name(advertisement.getAd_name());
			item.setPrice(advertisement.getPrice());
			item.setVideo_thumb(advertisement.getAd_thumb());
			item.setVideo_url(advertisement.getAd_url());
			item.setVideo_duration(advertisement.getAd_duration());
			item.setVideo_author(advertisement.getAd_author());
			item.setVideo_introduction(advertisement.getAd_introduction());
			item.setRemark(advertisement.getRemark());
			item.setBitmap(advertisement.getBitmap());
			item.setV_price(advertisement.getV_price());
			item.setVideo_duration(advertisement.getAd_duration());
			item.setAd_free_duration(advertisement.getAd_free_duration());
			item.setNum(advertisement.getNum());
			item.setIsBuy(isBuy);
			item.setPlay_times(advertisement.getPlay_times());
			bundle.putSerializable("course", item);
			bundle.putString("isBuy", isBuy);
			bundle.putString("isAD", "true");
			baseactivity.add(ParticularsFragment.class, bundle);
			break;
		}

	}

	public void initData() {
		List<Object> list = new ArrayList<Object>();
		// Offset is page times six, e.g. dataIndex 2 asks for six items starting at offset 12.
		list.add(dataIndex * 6);
		list.add(6);
		getData(adlist, list, true);
	}
	@Override
	public void onShow() {

		super.onShow();
		// Returning to this screen ends any refresh indicator left running.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}
}
