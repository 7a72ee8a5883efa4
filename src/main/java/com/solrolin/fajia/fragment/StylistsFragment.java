/*
 * Shows a video list for one chosen class, with a collapsible grid of classes above it, pull-down
 * refresh and pull-up paging. initView first requests the class list. When getResult receives
 * allVideoClass, it fills gvList and calls initData. initData requests page dataIndex of the class
 * at position p, and the videosByClassId result replaces or extends list. The listeners and
 * getResult share dataIndex, p and dialog, so the page and class must be set before each request.
 * Playback rights are decided per tapped item from role_id and the account's expiry flag.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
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
import com.solrolin.fajia.view.RemindBuyVipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * @ 文件描述        发型师界面
 */
public class StylistsFragment extends FajiaBaseFragment implements AdapterView.OnItemClickListener, View.OnClickListener {
	private PullToRefreshView pullToRefreshView;
	private ListView stylists_lv;
	private GridView stylists_gv;
	/**
	 * Whether the class grid is showing; the top bar toggles it, and picking a class sets it back
	 * to false.
	 */
	private Boolean isOpen = false;
	private ItemAdapter adapter;
	private List<Item> list;
	private TextView myclient, top_tv;
	private StylistGvAdapter gvAdapter;
	private List<StyleData> gvList;
	/**
	 * dataIndex is the zero-based page number; each request asks for num items starting at
	 * dataIndex * num, so page 2 starts at offset 12.
	 */
	private int tag = 0, dataIndex = 0;
	private int isNew = 0, // 1 刷新 ，2 切换菜单
			num = 6; // 1次 6条
	private View top;
	private ProgressDialog dialog;
	/**
	 * Role level of the logged-in account; 3 or above unlocks client management and, with an
	 * unexpired account, playback.
	 */
	private int role_id;
	// 当前选中的分类位置
	private int p;

	@Override
	protected void initView() {
		list = new ArrayList<Item>();
		// Integer.parseInt throws NumberFormatException if the stored role id is not a number.
		role_id = Integer.parseInt(Constants.account.getUserLimit().getRole_id());
		// 分类
		stylists_gv = (GridView) getView(R.id.stylist_gv);
		// Categories have to load first: initData reads gvList.get(p), and the list request is
		// only sent once the categories response (allVideoClass) arrives.
		initGvData();
		// 设置下拉 ，上拉控件
		pullToRefreshView = (PullToRefreshView) getView(R.id.pullview);
		// 初始化声明控件
		stylists_lv = (ListView) getView(R.id.stylist_listview);
		myclient = (TextView) getView(R.id.stylist_myclient);
		myclient.setOnClickListener(this);
		top = getView(R.id.top);
		top.setOnClickListener(this);
		top_tv = (TextView) getView(R.id.top_hairstylist_tv);

		// 设置右侧自定义
		setRightCustomView("客户管理", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				myclient.setTextColor(getResources().getColor(R.color.bg));
				baseactivity.add(MyClientFragment.class);
				// Same effect as tapping the client label, but this path skips the role check made
				// in onClick.
				tag = R.id.stylist_myclient;
			}
		});

		// 加载更多接口
		pullToRefreshView.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {

			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				isNew = 1;
				// Moves to the next page; if that page comes back empty, getResult steps dataIndex
				// back.
				dataIndex++;
				initData();

			}
		});
		// 下拉刷新接口
		pullToRefreshView.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				isNew = 1;
				// Restarts at page 0 so the result replaces the list instead of being appended.
				dataIndex = 0;
				initData();
			}
		});

		// 调用监听
		stylists_lv.setOnItemClickListener(this);
		// 左侧返回监听
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ends any running refresh animation before leaving the screen.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				baseactivity.back();
			}
		});

		stylists_gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
				// The dialog is dismissed when the response for request videosByClassId is handled.
				dialog = ProgressDialog.show(getActivity(), "视频列表加载中...", "请您稍候");
				isNew = 2;
				p = position;
				String s = gvList.get(position).getClass_name();
				top_tv.setText(s);
				stylists_gv.setVisibility(View.GONE);
				isOpen = false;
				StyleData chooseClass = gvList.get(position);
				String classid = chooseClass.getId();
				// Switching class restarts paging at offset 0, so the response replaces the
				// current list.
				dataIndex = 0;
				List<Object> parameters = new ArrayList<Object>();
				parameters.add(dataIndex * num);
				parameters.add(num);
				parameters.add(classid);
				Log.i("info", classid);
				getData(videosByClassId, parameters, true);
			}
		});
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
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
		// Parameters go in the order offset, page size, class id; for example, page 1 of class X
		// sends (6, 6, X).
		List<Object> parameters = new ArrayList<Object>();
		parameters.add(dataIndex * num);
		parameters.add(num);
		// p starts at 0, so the first load uses the first category.
		parameters.add(gvList.get(p).getId());
		Log.i("info", gvList.get(p).getId());
		getData(videosByClassId, parameters, true);

	}

	private void initGvData() {
		// This dialog is dismissed when the first video page (videosByClassId) arrives, not when the
		// categories arrive.
		dialog = ProgressDialog.show(getActivity(), "视频列表加载中...", "请您稍候");
		// gvList must exist before the class response arrives, because getResult appends to it.
		gvList = new ArrayList<StyleData>();
		getData(allVideoClass, null, true);

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_stylist;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.top:// 展开或收起分类
			if (isOpen) {
				stylists_gv.setVisibility(View.GONE);
				isOpen = false;
			} else {
				stylists_gv.setVisibility(View.VISIBLE);
				isOpen = true;
			}
			break;

		case R.id.stylist_myclient:// 我的客户监听
			// Levels below 3 get a prompt to buy membership instead of the client screen.
			if (role_id >= 3) {// 会员等级判断
				myclient.setTextColor(getResources().getColor(R.color.bg));
				baseactivity.add(MyClientFragment.class);
				tag = R.id.stylist_myclient;
			} else {
				RemindBuyVipDialog dialog = new RemindBuyVipDialog(baseactivity, 0);
				Window window = dialog.getWindow();
				// A transparent window background leaves only the dialog's own layout visible.
				window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
				dialog.show();
				break;
			}

		default:
		}
	}

	@Override
	public void onShow() {
		super.onShow();
		// Reads the role again so a level change made elsewhere applies when this screen returns.
		role_id = Integer.parseInt(Constants.account.getUserLimit().getRole_id());
		// Restores the label color that opening client management changed.
		myclient.setTextColor(getResources().getColor(R.color.dark_green));

		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

	public String getTitle() {
		return getResources().getString(R.string.stylist);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {

		case 0:// 什么接口都未走掩藏loading
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		// Only the third group (index 2) of the class response supplies the grid; if it has no
		// classes, gvList stays empty and initData just ends the loading state.
		case allVideoClass:
			@SuppressWarnings("unchecked")
			Result<List<AllClass>> result = (Result<List<AllClass>>) msg.obj;
			List<AllClass> allClass = result.getResult();
			if (allClass.get(2).getStyleData() != null && !allClass.get(2).getStyleData().isEmpty()) {
				gvList.addAll(allClass.get(2).getStyleData());
				// 第一简的名字赋值给 top_tv
				top_tv.setText(gvList.get(0).getClass_name());
			}
			gvAdapter = new StylistGvAdapter(gvList, baseactivity);
			stylists_gv.setAdapter(gvAdapter);
			gvAdapter.notifyDataSetChanged();
			initData();
			break;
		case videosByClassId:

			@SuppressWarnings("unchecked")
			Result<List<Item>> resultV = (Result<List<Item>>) msg.obj;

			List<Item> items = resultV.getResult();
			Log.i("info", (items == null ? 0 : items.size()) + "ssss");
			// An empty first page is stored as a single null entry, which onItemClick ignores.
			if (dataIndex == 0 && (items == null || items.size() == 0)) {
				items = new ArrayList<Item>();
				items.add(null);
				list.clear();
				list.addAll(items);
			} else {
				if (items == null || items.size() == 0) {
					baseactivity.showToast("后面没有了");
					// the next pull asks for the same page again
					dataIndex--;
					pullToRefreshView.onFooterRefreshComplete();
					pullToRefreshView.onHeaderRefreshComplete();
					break;
				}
				// Later pages are appended; page 0, such as after a pull-down refresh, replaces
				// the list.
				if (dataIndex != 0) {
					list.addAll(items);
				} else {
					list.clear();
					list.addAll(items);
				}
			}
			// The adapter is created once on the first result and bound to list, so later results
			// only need notifyDataSetChanged.
			if (adapter == null) {
				adapter = new ItemAdapter(list, baseactivity, stylists_lv);
				stylists_lv.setAdapter(adapter);
			} else {
				adapter.notifyDataSetChanged();

				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
			// 接口调用完成 掩掉加载的 dialog;
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		Item item = list.get(position);
		// 空列表的占位项不可点击
		if (item == null) {
			return;
		}
		// Playback needs role 3 or above and an expiry flag of "0"; the outcome is written into
		// the item and into the bundle handed to ParticularsFragment.
		if (role_id >= 3 && Constants.account.getUserLimit().getIs_expired().equals("0")) {
			item.setCanPlay(true);
			bundle.putBoolean("isCanPlay", true);
		} else {
			item.setCanPlay(false);
			bundle.putBoolean("isCanPlay", false);
		}
		bundle.putSerializable("course", item);
		baseactivity.add(ParticularsFragment.class, bundle);

	}

}
