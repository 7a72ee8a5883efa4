/*
 * Binds MyVideo entries to the shared item layout in a ListView, showing name, upload time,
 * formatted duration and thumbnail. A null entry at position 0 switches the row to its empty-state
 * view by hiding the image and info areas and showing item_no. Thumbnails load through an
 * AsyncImageLoader, with Constants.path plus the stored path serving as both the URL and the image
 * view's tag. The callback applies the drawable only to a view that still carries that tag. Unlike
 * in the other item adapters, loaded drawables are not stored on the model.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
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
import com.solrolin.fajia.model.MyVideo;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.framework.AdapterImpl;

import java.util.List;

public class MyVideoAdapter extends AdapterImpl<MyVideo> {
	class ViewHolder {
		FrameLayout item_image;
		ImageView item_imageview;
		TextView item_no;
		TextView item_title;// 条目标题
		LinearLayout item_info;
		TextView time;// 上传时间
		TextView duration;
		TextView read_count;
		ImageView play_logo;
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private ListView listView;

	public MyVideoAdapter(List<MyVideo> list, Context context, ListView listView) {
		super(list, context);
		this.listView = listView;
	}

	@Override
	public int getViewId(int position) {
		return R.layout.base_item_layout;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, final int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		final MyVideo myVideo = ((MyVideo) getItem(position));
		// Rows flip between the empty-state display and the normal display, so both branches set
		// all three visibilities.
		if (myVideo == null && position == 0) {
			holder.item_image.setVisibility(View.GONE);
			holder.item_info.setVisibility(View.GONE);
			holder.item_no.setVisibility(View.VISIBLE);

		} else {
			holder.item_image.setVisibility(View.VISIBLE);
			holder.item_info.setVisibility(View.VISIBLE);
			holder.item_no.setVisibility(View.GONE);
			// A null or empty duration clears the text, so a recycled row drops the previous
			// value.
			if (myVideo.getAd_duration() != null
					&& !myVideo.getAd_duration().equals("")) {
				holder.duration.setText(TimeUtil.getTime(myVideo
						.getAd_duration()));
			} else
				holder.duration.setText("");
			// add_time is shown whole, not cut to ten characters as in ItemAdapter.
			holder.time.setText(myVideo.getAdd_time());
			holder.item_title.setText(myVideo.getAd_name());
			String item_imagepath = myVideo.getAd_thumb();
			if (item_imagepath != null && !item_imagepath.equals("")) {
				item_imagepath = Constants.path
						+ item_imagepath;
				Log.i("info", item_imagepath);
				holder.item_imageview.setTag(item_imagepath);
				Drawable img = asyncImageLoader.loadDrawable(item_imagepath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								// This returns null if the row has since been rebound to another
								// thumbnail, in which case the late image is dropped for that row.
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								if (imageViewByTag != null) {
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
								// Triggers a rebind of the list after every load, whether or not a
								// row matched.
								notifyDataSetChanged();
							}
						});
				// A null result means the placeholder is shown for now.
				if (img == null) {
					holder.item_imageview
							.setBackgroundResource(R.drawable.shuiyin);
				} else {
					holder.item_imageview.setBackgroundDrawable(img);
				}
			} else {
				// With no thumbnail path, the placeholder is shown.
				holder.item_imageview.setBackgroundResource(R.drawable.shuiyin);
			}
		}
	}
}
