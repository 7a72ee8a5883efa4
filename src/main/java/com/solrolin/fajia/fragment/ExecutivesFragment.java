/*
 * Lists the videos of one class, picked from a grid of classes, in pages of num items, and opens a
 * detail screen for a tapped item. initView shows the dialog, requests the class groups and binds
 * views and listeners. getResult's allVideoClass case fills the grid from group index 3 and calls
 * initData for page 0. The videosByClassId case appends pages or replaces the list, as dataIndex
 * dictates. Playback and the achievement screen are gated on role_id 4 or higher.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.ItemAdapter;
import com.solrolin.fajia.adapter.StylistGvAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.AllClass;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.model.StyleData;
import com.solrolin.fajia.view.PullToRefreshView;
import com.solrolin.fajia.view.PullToRefreshView.OnFooterRefreshListener;
import com.solrolin.fajia.view.PullToRefreshView.OnHeaderRefreshListener;
import com.solrolin.fajia.view.RemindBuyVipDialog;

import java.util.ArrayList;
import java.util.List;

public class ExecutivesFragment extends FajiaBaseFragment implements
		OnItemClickListener, OnClickListener {

	private boolean isVIP = true;
	private ListView executives_lv;
	private List<Item> list;
	private List<StyleData> gvList;
	private ItemAdapter adapter;
	private StylistGvAdapter gvAdapter;
	private TextView achievement;
	private View top;
	private TextView top_tv;
	private GridView gridView;
	private Boolean isOpen = false;
	/**
	 * Read from the account in initData and onShow; until then it is 0, which counts as below the
	 * role-4 gate.
	 */
	private int role_id;
	/**
	 * Zero-based page number; the request offset is dataIndex*num, for example page 1 with num 6
	 * gives offset 6.
	 */
	private int dataIndex = 0;
	private int num = 6;

	private int isNew;
	/**
	 * Index in gvList of the shown class; its default of 0 makes the first load use the first
	 * class.
	 */
	private int p;
	private ProgressDialog dialog;
	private PullToRefreshView pullToRefreshView;

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {

		Bundle bundle = new Bundle();
		Item item = list.get(position);
		// 空列表的占位项不可点击
		if (item == null) {
			return;
		}

		// Playback needs role 4 or higher and is_expired exactly "0". The outcome is also written
		// into the Item with setCanPlay, so the object kept in list carries it as well.
		if (role_id >= 4
				&& Constants.account.getUserLimit().getIs_expired().equals("0")) {
			item.setCanPlay(true);
			bundle.putBoolean("isCanPlay", true);
		} else {
			item.setCanPlay(false);
			bundle.putBoolean("isCanPlay", false);
		}
		bundle.putSerializable("course", item);
		baseactivity.add(ParticularsFragment.class, bundle);
	}

	@Override
	protected void initView() {
		list = new ArrayList<Item>();
		// The dialog is opened here before the class request. It is dismissed by getResult case 0
		// or case videosByClassId.
		dialog = ProgressDialog.show(getActivity(), "视频列表加载中...", "请您稍候");
		initGvData();
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		executives_lv = (ListView) getView(R.id.executives_listview);
		achievement = (TextView) getView(R.id.executives_achievement);
		achievement.setOnClickListener(this);
		executives_lv.setOnItemClickListener(this);
		top = getView(R.id.top);
		top_tv = (TextView) getView(R.id.executives_top_tv);
		top.setOnClickListener(this);
		gridView = (GridView) getView(R.id.stylist_gv);

		// The title bar's right button opens the performance screen without any check; only the
		// achievement text tests role_id.
		setRightCustomView("业绩管理", new OnClickListener() {

			@Override
			public void onClick(View v) {
				baseactivity.add(PerformanceFragment.class);

			}
		});

		gridView.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int prosition, long id) {
				dialog = ProgressDialog.show(getActivity(), "视频列表加载中...",
						"请您稍候");
				isNew = 2;
				// A new class always restarts at page 0, and p records it so that later pulls and
				// initData page through this class.
				dataIndex = 0;
				p = prosition;
				String s = gvList.get(prosition).getClass_name();
				top_tv.setText(s);
				gridView.setVisibility(View.GONE);
				isOpen = false;
				StyleData chooseClass = gvList.get(prosition);
				String classid = chooseClass.getId();
				List<Object> parameters = new ArrayList<Object>();
				parameters.add(dataIndex * num);
				parameters.add(num);
				parameters.add(classid);

				Log.i("info", gvList.get(p).getId());
				// Builds the request inline instead of calling initData, so role_id is not
				// refreshed on this path.
				getData(videosByClassId, parameters, true);
			}
		});

		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View view) {
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				baseactivity.back();
			}
		});

		pullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				isNew = 1;
				// Asks for the next page; an empty answer makes getResult step dataIndex back by
				// one.
				dataIndex = dataIndex + 1;
				initData();
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isNew = 1;
				// Page 0 on a header pull makes getResult clear list before adding the new items.
				dataIndex = 0;
				initData();

			}
		});
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_executives;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.executives);
	}

	public void initData() {
		// Integer.parseInt throws NumberFormatException if the stored role id is not a decimal
		// integer.
		role_id = Integer.parseInt(Constants.account.getUserLimit()
				.getRole_id());
		// A class group without classes has no videos to load.
		if (gvList.isEmpty()) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			return;
		}
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(dataIndex * num);
		parameters.add(num);
		// Runs only after allVideoClass has filled gvList, since that response is what calls
		// initData first.
		parameters.add(gvList.get(p).getId());
		Log.i("info", gvList.get(p).getId());
		getData(videosByClassId, parameters, true);
	}

	private void initGvData() {
		gvList = new ArrayList<StyleData>();
		getData(allVideoClass, null, true);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.top:
			if (isOpen == true) {
				gridView.setVisibility(View.GONE);
				isOpen = false;
			} else {
				gridView.setVisibility(View.VISIBLE);
				isOpen = true;
			}
			break;
		case R.id.executives_achievement:

			// Roles 4 and up open the performance screen; lower roles get the buy-VIP dialog with
			// a transparent window background.
			if (role_id >= 4) {
				baseactivity.add(PerformanceFragment.class);
			} else {
				RemindBuyVipDialog dialog = new RemindBuyVipDialog(baseactivity,
						0);
				Window window = dialog.getWindow();
				window.setBackgroundDrawable(new ColorDrawable(
						Color.TRANSPARENT));
				dialog.show();
			}
			break;
		default:
			break;
		}
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// A message with what 0 only closes the progress dialog; nothing else changes.
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case allVideoClass:
			Result<List<AllClass>> result = (Result<List<AllClass>>) msg.obj;
			List<AllClass> allClass = result.getResult();

			// Only class group index 3 feeds the grid; a null or empty class list leaves gvList
			// empty, so initData just closes the dialog.
			if (allClass.get(3).getStyleData() != null && !allClass.get(3).getStyleData().isEmpty()) {
				gvList.addAll(allClass.get(3).getStyleData());
				// The header label starts at the first class, matching p's default of 0.
				top_tv.setText(gvList.get(0).getClass_name());
			}
			gvAdapter = new StylistGvAdapter(gvList, baseactivity);
			gridView.setAdapter(gvAdapter);
			gvAdapter.notifyDataSetChanged();
			initData();
			break;
		case videosByClassId:
			Result<List<Item>> resultV = (Result<List<Item>>) msg.obj;
			List<Item> items = resultV.getResult();
			// An empty first page becomes a single null entry, which onItemClick skips, so the
			// list view is not empty.
			if (dataIndex == 0 && (items == null || items.size() == 0)) {
				items = new ArrayList<Item>();
				items.add(null);
				list.clear();
				list.addAll(items);
			} else if (items == null || items.size() == 0) {
				baseactivity.showToast("后面没有了");
				// the next pull asks for the same page again
				dataIndex--;
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				break;
			} else {
				// Pages after 0 are appended; page 0 replaces everything already listed.
				if (dataIndex != 0) {
					list.addAll(items);
				} else {
					list.clear();
					list.addAll(items);
				}
			}
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			// The adapter is created once over list. Later results notify it, since list stays the
			// same object, and end both pull indicators.
			if (adapter == null) {
				adapter = new ItemAdapter(list, baseactivity, executives_lv);
				executives_lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
			break;
		default:
			break;
		}

	}

	@Override
	public void onShow() {
		super.onShow();
		role_id = Integer.parseInt(Constants.account.getUserLimit()
				.getRole_id());
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}
}
