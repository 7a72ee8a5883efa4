/*
 * Shows two paged lists, videos and local news, in one ListView and switches between them with two
 * tabs. The choose field picks which adapter the list shows, which request a pull triggers and how
 * a tapped row is handled. dataIndex is a zero-based page number shared by both lists, and each
 * request asks for num items starting at offset dataIndex*num. A header pull resets to page 0 and
 * a footer pull moves to the next page. getResult replaces the list on page 0, appends on later
 * pages, and steps dataIndex back when a later page comes back empty. Each adapter is created on
 * its list's first reply and is only notified after that.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.ItemAdapter;
import com.solrolin.fajia.adapter.NewsAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.AllClass;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.News;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.view.PullToRefreshView;
import com.solrolin.fajia.view.PullToRefreshView.OnFooterRefreshListener;
import com.solrolin.fajia.view.PullToRefreshView.OnHeaderRefreshListener;

import java.util.ArrayList;
import java.util.List;

public class FreeFragment extends FajiaBaseFragment implements OnClickListener{
	private PullToRefreshView pullToRefreshView;
	private ListView lv;
	private ProgressDialog dialog;
	private NewsAdapter news_adapter;
	/**
	 * The page being requested or shown for the active tab. For example, page 2 with num 6 asks
	 * for offset 12.
	 */
	private int dataIndex = 0;
	private List<Item> list;
	private List<News> news_list;
	private TextView video_tv,news_tv;
	/**
	 * 0 means the video tab and 1 means the news tab.
	 */
	private int choose=0;
	private ItemAdapter adapter;
	private int num = 6;
	@Override
	protected void initView() {
		list = new ArrayList<Item>();
		news_list = new ArrayList<News>();
		lv = (ListView) getView(R.id.free_listview);
		video_tv=(TextView) getView(R.id.video_tv);
		news_tv=(TextView) getView(R.id.news_tv);
		video_tv.setOnClickListener(this);
		news_tv.setOnClickListener(this);
		// Dismissed in getResult when a video reply or a message with what 0 arrives.
		dialog = ProgressDialog.show(getActivity(), "视频列表加载中...",
				"请您稍候");
		initData();
		pullToRefreshView=(PullToRefreshView) getView(R.id.free_pullview);
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// Ends any running refresh animation before leaving the screen.
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				baseactivity.back();
			}
		});
		setRightCustomView("购买会员", new OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				baseactivity.add(BuyVIPFragment.class);
				
			}
		});
		pullToRefreshView.setOnFooterRefreshListener(new OnFooterRefreshListener() {
			
			@Override
			public void onFooterRefresh(PullToRefreshView view) {
				// Advances the page before requesting it; getResult undoes this if the page comes
				// back empty.
				dataIndex++;
				if(choose == 0){
					initData();
				}else {
					getNews();
				}
			}
		});
		pullToRefreshView.setOnHeaderRefreshListener(new OnHeaderRefreshListener() {
			
			@Override
			public void onHeaderRefresh(PullToRefreshView view) {
				// Reloads from page 0; the reply then replaces the list instead of appending to
				// it.
				dataIndex = 0;
				if(choose == 0){
					initData();
				}else {
					getNews();
				}
				
			}
		});
	}

	public void initData(){
		// The request arguments are positional: offset, count, then 5.
		List<Object> list = new ArrayList<Object>();
		list.add(dataIndex*num);
		list.add(num);
		list.add(5);
		getData(videosByClassId, list, true);
	}
	
	@Override
	public String getTitle() {
		return getResources().getString(R.string.free);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_free;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.video_tv:
			choose = 0;
			// the page of the last video shown, so loading more asks for the next one
			dataIndex = (list.size() - 1) / num;
			video_tv.setTextColor(getResources().getColor(R.color.bg));
			news_tv.setTextColor(getResources().getColor(R.color.TEXT));
			lv.setAdapter(adapter);
			break;
		case R.id.news_tv:
			choose = 1;
			// Page 0, so the first news reply takes the replace branch.
			dataIndex = 0;
			news_tv.setTextColor(getResources().getColor(R.color.bg));
			video_tv.setTextColor(getResources().getColor(R.color.TEXT));
			// news_adapter is still null only before the first news reply, so this fetches page 0.
			// getResult attaches the adapter because choose is already 1.
			if(news_adapter == null){
				dialog = ProgressDialog.show(getActivity(), "本地资讯列表加载中...",
						"请您稍候");
				getNews();
			}else {
				// the page of the last news item shown, as for the videos
				dataIndex = (news_list.size() - 1) / num;
				lv.setAdapter(news_adapter);
			}
			
			break;
		}
	}

	
	private void getNews(){
		List<Object> list = new ArrayList<Object>();
		// Constants.account must be set before this is called, because getUid() is called on it.
		list.add(Constants.account.getUid());
		list.add(Constants.province);
		// The order differs from the video request: uid, province, offset, count, city.
		list.add(dataIndex*num);
		list.add(num);
		list.add(Constants.city);
		getData(newsList, list, true);
	}
	@SuppressWarnings("unchecked")
	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// A message whose what is 0 only closes the progress dialog.
		case 0:
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case allVideoClass:
			// Requests videos using the id of the first style entry of the first class returned.
			Result<List<AllClass>> result1 = (Result<List<AllClass>>) msg.obj;
			List<AllClass> allClass = result1.getResult();
			List<Object> parameters = new ArrayList<Object>();
			parameters.add(0);
			parameters.add(dataIndex*10);
			parameters.add(allClass.get(0).getStyleData().get(0).getId());
			getData(videosByClassId, parameters, true);
			break;
		case videosByClassId: 
			Result<List<Item>> resultV = (Result<List<Item>>) msg.obj;
			List<Item> classcourse = resultV.getResult();
			Log.i("info", (classcourse == null ? 0 : classcourse.size())+"*-*-*-*-");
			// an empty first page is shown as a single null entry
			if(dataIndex == 0 && (classcourse == null || classcourse.size() == 0)){
				classcourse = new ArrayList<Item>();
				classcourse.add(null);
				list.clear();
				list.addAll(classcourse);
			}else if (classcourse == null || classcourse.size() == 0) {
				baseactivity.showToast("后面没有了");
				// the next pull asks for the same page again
				dataIndex--;
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				break;
			}else if (dataIndex != 0){
				// A later page is appended. For example, page 1 adds items 6–11 after page 0's
				// items 0–5.
				list.addAll(classcourse);
			} else {
				// Page 0 with data replaces everything, including any placeholder or older pages.
				list.clear();
				list.addAll(classcourse);
			}
			if(adapter == null){
				// The adapter keeps this same list instance, so the later clear and addAll calls
				// followed by notifyDataSetChanged update what it shows.
				adapter = new ItemAdapter(list, baseactivity, lv);
				// a reply that comes after the news tab was chosen leaves the news on the list
				if(choose == 0)
					lv.setAdapter(adapter);
				// This listener is set once and serves both tabs. The position arg2 indexes the
				// list that choose currently names.
				lv.setOnItemClickListener(new OnItemClickListener() {

					@Override
					public void onItemClick(AdapterView<?> arg0, View arg1,
							int arg2, long arg3) {
						if(choose == 0){
							Item item = list.get(arg2);
							if(item != null){
								Bundle bundle = new Bundle();
								item.setCanPlay(true);
								bundle.putSerializable("course", item);
								bundle.putBoolean("isCanPlay", true);
								baseactivity.add(ParticularsFragment.class, bundle);
							}
						}else {
							if(news_list.get(arg2)!=null){
								Bundle bundleNew = new Bundle();
								bundleNew.putSerializable("new", news_list.get(arg2));
								baseactivity.add(NewsFragment.class, bundleNew);
							}
						}
						
					}
				});
			}else {
				adapter.notifyDataSetChanged();
			}
			// Ends whichever refresh, header or footer, started this request.
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		case newsList:
			Result<List<News>> resultNews = (Result<List<News>>) msg.obj;
			List<News> news = resultNews.getResult();
			// Applies the same paging rules as the video list, here to news_list.
			if(dataIndex == 0 && (news == null || news.size() == 0)){
				news = new ArrayList<News>();
				news.add(null);
				news_list.clear();
				news_list.addAll(news);
			}else if (news == null || news.size() == 0) {
				baseactivity.showToast("后面没有了");
				// the next pull asks for the same page again
				dataIndex--;
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
				break;
			}else if (dataIndex != 0){
				news_list.addAll(news);
			} else {
				news_list.clear();
				news_list.addAll(news);
			}
			if(news_adapter == null){
				news_adapter = new NewsAdapter(news_list, baseactivity, lv);
				// Attaches only if the user is still on the news tab.
				if(choose == 1)
					lv.setAdapter(news_adapter);
			}else {
				news_adapter.notifyDataSetChanged();
				
			}
			pullToRefreshView.onFooterRefreshComplete();
			pullToRefreshView.onHeaderRefreshComplete();
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			break;
		}
	}
	@Override
	public void onShow() {
		super.onShow();
		// Clears any refresh indicator still running when the screen is shown again.
		pullToRefreshView.onFooterRefreshComplete();
		pullToRefreshView.onHeaderRefreshComplete();
	}

}
