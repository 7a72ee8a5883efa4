/*
 * Binds News items to list rows, showing a placeholder row when the item at position 0 is null and
 * otherwise the title, formatted add time, click count and a cover image. The cover comes from the
 * bitmap cached on the item, else the thumbnail path prefixed with the server base path, else the
 * first src= value in the content, else the watermark drawable. setImage loads through the shared
 * loader, tags the image view with the URL so the async callback can find the row still showing
 * it, and stores an immediately returned bitmap back into the list.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.News;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.framework.AdapterImpl;

import java.util.List;

/**
 * 新闻列表
 */
public class NewsAdapter extends AdapterImpl<News> {
	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * Searched by tag in the load callback, because the row that asked may by then show another
	 * item.
	 */
	private ListView listView;
	public NewsAdapter(List<News> list, Context baseActivity, ListView listView) {
		super(list, baseActivity);
		 this.listView=listView;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.news_item_layout;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	public List<News> getList() {
		return list;
	}

	@Override
	public void initView(View convertview, int position) {
		ViewHolder hold = (ViewHolder) convertview.getTag();
		News news = (News) getItem(position);
		// Only a null item at position 0 gets the empty placeholder layout.
		if (null == news && position == 0) {
			hold.news_image.setVisibility(View.GONE);
			hold.news_info.setVisibility(View.GONE);
			hold.news_no.setVisibility(View.VISIBLE);
		} else {
			hold.news_image.setVisibility(View.VISIBLE);
			hold.news_info.setVisibility(View.VISIBLE);
			hold.news_no.setVisibility(View.GONE);
			hold.news_title.setText(news.getNews_title());
			hold.new_time
					.setText((null == news.getAdd_time()) ? null : TimeUtil
							.getDate(news.getAdd_time()));

			if (null != news.getNews_click()) {
				hold.new_read_count.setText(news.getNews_click());
			}

			// A bitmap stored on the item by an earlier bind is reused without any load.
			if (null != news.getBitmap()) {
				hold.news_imageview.setBackgroundDrawable(new BitmapDrawable(
						news.getBitmap()));
			} else {
				String url = news.getNews_thumb();
				Log.i("info", url + "=url");
				if (null == url || url.equals("")) {
					// 如果为空 字符串并且content不为空，
					if(news.getContent() != null && !news.getContent().isEmpty()){
						// 从字符串截取图片连接
						// 然后加载。
						String sub = news.getContent();
						if(sub.indexOf("src=")!=-1){
							
							// Skips the five characters of src=" and stops at the quote that closes it,
							// e.g. src="a.jpg" title= yields a.jpg.
							int start = sub.indexOf("src=") + 5;
							int end = sub.indexOf(sub.charAt(start - 1), start);
							String src = sub.substring(start, end);
							setImage(position, hold, news, src);
						}else{
							// 如果都没有的话,使用logo当做封面。
							Bitmap bitmap = BitmapFactory.decodeResource(
									baseActivity.getResources(),
									R.drawable.shuiyin);
							// Storing the watermark on the item makes the next bind of this row
							// take the cached-bitmap branch.
							news.setBitmap(bitmap);
							list.set(position, news);
						}
						
					}else{
						// 如果都没有的话,使用logo当做封面。
						Bitmap bitmap = BitmapFactory.decodeResource(
								baseActivity.getResources(),
								R.drawable.shuiyin);
						news.setBitmap(bitmap);
						list.set(position, news);
					}
					
				}else{
					// Thumbnail paths are relative and are appended to the server base path, e.g.
					// /img/a.jpg becomes the base path followed by /img/a.jpg.
					url = Constants.path + url;
					setImage(position, hold, news, url);
					
				}
			}
		}
	}

	 private void setImage(int position,ViewHolder hold,News news,String src){
		 // The tag ties this view to the URL; once the row is reused for another item its tag
		 // changes, so a late callback for the old URL finds no view.
		 hold.news_imageview.setTag(src);
			Drawable cachedImage = asyncImageLoader.loadDrawable(
					src, new AsyncImageLoader.ImageCallback() {
						@Override
						public void imageLoaded(Drawable imageDrawable,
								String imageUrl) {
							ImageView imageViewByTag = (ImageView) listView
									.findViewWithTag(imageUrl);
							if (imageViewByTag != null) {
								imageViewByTag
										.setBackgroundDrawable(imageDrawable);
							}
							// Redraws the list after each callback so rows bind again with the
							// current state.
							notifyDataSetChanged();
						}
					});
			// A drawable returned at once is shown and its bitmap stored on the item so later
			// binds skip loading; otherwise the watermark shows until the callback runs.
			if (cachedImage != null) {
				Bitmap bitmap = ((BitmapDrawable) cachedImage)
						.getBitmap();
				news.setBitmap(bitmap);
				list.set(position, news);
				hold.news_imageview.setBackgroundDrawable(cachedImage);
			} else {
				hold.news_imageview.setBackgroundResource(R.drawable.shuiyin);
			}
		 
	 }
	
	/**
	 * Row views, read back from the row's tag at the start of initView.
	 */
	class ViewHolder {
		TextView news_title;
		TextView new_time;
		TextView new_read_count;
		ImageView news_imageview;
		LinearLayout news_info;
		TextView news_no;
		FrameLayout news_image;
	}
}
