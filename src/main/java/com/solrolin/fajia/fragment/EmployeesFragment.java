/*
 * Shows a pageable list of video items for one class, picked from a grid of classes, and opens a
 * detail screen when an item is tapped. initView starts the class request and binds the views and
 * listeners. getResult's allVideoClass case fills the grid and calls initData, which asks for the
 * first page of the selected class; the videosByClassId case then merges each page into list.
 * These steps share the selected class position p, the page number dataIndex and a single progress
 * dialog, which whichever response arrives closes.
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

public class EmployeesFragment extends FajiaBaseFragment implements
		OnItemClickListener, OnClickListener {

	private ListView employee_lv;
	private List<Item> list;
	private ItemAdapter adapter;
	private GridView employee_gv;
	private List<StyleData> gvList;
	private StylistGvAdapter gvAdapter;
	private TextView myclient;
	private View top;
	private TextView top_tv;
	/**
	 * Tracks whether the class grid is shown; a top-bar tap flips it, and picking a class sets it
	 * back to false.
	 */
	private Boolean isOpen = false;
	private int tag = 0;
	private boolean isVIP = true;
	/**
	 * Parsed from the account in initData and onShow; it stays 0 until one of them runs, so
	 * earlier taps behave as a role below 2.
	 */
	private int role_id;
	private ProgressDialog dialog;

	/**
	 * Zero-based page number; requests ask for offset dataIndex*num and count num, so page 2 with
	 * num 6 asks for offset 12 and 6 items.
	 */
	private int dataIndex = 0;
	private int num = 6;
	private int isNew;
	/**
	 * Index in gvList of the class being shown; it defaults to 0, so the first load uses the first
	 * class.
	 */
	private int p;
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
		// Playback is allowed only for role 2 or higher with is_expired exactly "0"; a high role
		// with any other expiry value still passes false.
		if (role_id >= 2
				&& Constants.account.getUserLimit().getIs_expired().equals("0")) {
			bundle.putBoolean("isCanPlay", true);
		} else {
			bundle.putBoolean("isCanPlay", false);
		}

		bundle.putSerializable("course", item);
		baseactivity.add(ParticularsFragment.class, bundle);

	}

	@Override
	protected void initView() {
		list = new ArrayList<Item>();
		// This runs before the views below are bound. getResult case allVideoClass uses top_tv and
		// employee_gv, so that response must not be handled before initView returns.
		initGvData();
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		employee_lv = (ListView) getView(R.id.employee_listview);
		employee_gv = (GridView) getView(R.id.employee_gv);
		myclient = (TextView) getView(R.id.employees_myclient);
		myclient.setOnClickListener(this);
		top = getView(R.id.top);
		top.setOnClickListener(this);
		top_tv = (TextView) getView(R.id.employee_top_tv);

		employee_lv.setOnItemClickListener(this);

		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View view) {
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				baseactivity.back();
			}
		});

		employee_gv.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int prosition, long id) {
				dialog = ProgressDialog.show(getActivity(), "视频列表加载中...",
						"请您稍候");
				isNew = 2;
				// Picking a class starts again at page 0 and stores its index in p, so later pulls
				// page through this class.
				dataIndex = 0;
				p = prosition;
				String s = gvList.get(prosition).getClass_name();
				top_tv.setText(s);
				employee_gv.setVisibility(View.GONE);
				isOpen = false;
				StyleData chooseClass = gvList.get(prosition);
				String classid = chooseClass.getId();
				List<Object> parameters = new ArrayList<Object>();
				parameters.add(dataIndex * num);
				parameters.add(num);
				parameters.add(classid);

				Log.i("info", gvList.get(p).getId());
				// Sends the request directly instead of going through initData, so role_id is not
				// re-read on this path.
				getData(videosByClassId, parameters, true);

			}
		});

		pullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				isNew = 1;
				// Moves to the next page; if that page comes back empty, getResult steps dataIndex
				// back.
				dataIndex = dataIndex + 1;
				initData();
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isNew = 1;
				// A header pull reloads page 0, which getResult uses to replace list rather than
				// append to it.
				dataIndex = 0;
				initData();
			}
		});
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
		// gvList is filled only by the allVideoClass response, which calls this method afterwards,
		// so p points into a loaded list.
		parameters.add(gvList.get(p).getId());
		Log.i("info", gvList.get(p).getId());
		getData(videosByClassId, parameters, true);
	}

	private void initGvData() {
		// This dialog is closed by getResult case 0, by a non-empty or first videosByClassId
		// result, or by initData when there are no classes.
		dialog = ProgressDialog.show(getActivity(), "视频列表加载中...", "请您稍候");
		gvList = new ArrayList<StyleData>();
		getData(allVideoClass, null, true);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_employees;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.employee);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:
			if (isOpen == true) {
				employee_gv.setVisibility(View.GONE);
				isOpen = false;
			} else {
				employee_gv.setVisibility(View.VISIBLE);
				isOpen = true;
			}
			break;
		case R.id.employees_myclient:
			// Roles 2 and up only get a notice; lower roles get the buy-VIP dialog on a
			// transparent window background.
			if (role_id >= 2) {
				baseactivity.showToast("此功能暂时不能使用");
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

	/**
	 * 能看见时，
	 */
	@Override
	public void onShow() {
		super.onShow();
		role_id = Integer.parseInt(Constants.account.getUserLimit()
				.getRole_id());
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// A message with what 0 only closes the progress dialog and leaves the list and adapter
		// unchanged.
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case allVideoClass:
			Result<List<AllClass>> result = (Result<List<AllClass>>) msg.obj;
			List<AllClass> allClass = result.getResult();
			// Only the class group at index 1 feeds the grid; if its class list is null or empty,
			// the grid gets an empty adapter and initData returns early.
			if (allClass.get(1).getStyleData() != null && !allClass.get(1).getStyleData().isEmpty()) {
				gvList.addAll(allClass.get(1).getStyleData());
				top_tv.setText(gvList.get(0).getClass_name());
			}
			gvAdapter = new StylistGvAdapter(gvList, baseactivity);
			employee_gv.setAdapter(gvAdapter);

			initData();

			break;
		case videosByClassId:
			Result<List<Item>> resultV = (Result<List<Item>>) msg.obj;

			List<Item> items = resultV.getResult();

			// An empty first page is shown as a list holding one null entry, which onItemClick
			// ignores.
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
				// Later pages are appended; page 0 replaces the whole list, so a header pull drops
				// earlier pages.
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
			// The first result creates the adapter over list and binds it. Later results only
			// notify it, because it keeps the same list object, and then finish both pull
			// indicators.
			if (adapter == null) {
				adapter = new ItemAdapter(list, baseactivity, employee_lv);
				employee_lv.setAdapter(adapter);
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
}
