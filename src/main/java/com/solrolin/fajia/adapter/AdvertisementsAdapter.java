/*
 * Binds Advertisement entries to rows of a shared item layout inside the given ListView, showing
 * each ad's name and a thumbnail. The base AdapterImpl supplies the list, getItem and the holder
 * lookup, and calls getViewId, getHold and initView to build and fill rows. Thumbnails come from
 * an AsyncImageLoader. Each image view is tagged with its full URL so that a late callback can
 * find the row that still shows that URL, and any loaded drawable is kept on the model. A null
 * entry at position 0 hides the row.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Advertisement;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.framework.AdapterImpl;

import java.util.List;

public class AdvertisementsAdapter extends AdapterImpl<Advertisement> {
	class ViewHolder {
		LinearLayout item;// 条目布局

		ImageView item_imageview;// 条目图片

		TextView item_title;// 条目标题

		TextView time;// 上传时间

		TextView duration;// 视频时长
		TextView read_count;// 观看次数
		ImageView play_logo;
	}

	/**
	 * Returns the base class's list object itself, so changes made through it reach the adapter's
	 * data.
	 */
	public List<Advertisement> getList() {
		return super.list;
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * The image callback uses this to look up the row by tag, because the holder captured at bind
	 * time may since have been recycled for another position.
	 */
	private ListView listView;

	public AdvertisementsAdapter(List<Advertisement> list, Context context,
			ListView listView) {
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
		final Advertisement advertisement = ((Advertisement) getItem(position));
		if (advertisement == null && position == 0) {
			holder.item.setVisibility(View.GONE);

		} else {
			holder.item.setVisibility(View.VISIBLE);
			holder.item_title.setText(advertisement.getAd_name());
			String item_imagepath = advertisement.getAd_thumb();
			if (item_imagepath != null
					&& !advertisement.getAd_thumb().equals("")) {
				// The stored path gets the Constants.path prefix, and the result serves as both
				// the load URL and the tag key the callback matches.
				item_imagepath = Constants.path + item_imagepath;
				holder.item_imageview.setTag(item_imagepath);
				Drawable img = asyncImageLoader.loadDrawable(item_imagepath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								// This is null when the row was recycled to another URL before the
								// image arrived, and the drawable is then applied nowhere.
								if (imageViewByTag != null) {
									advertisement.setBitmap(imageDrawable);
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
								// This makes the ListView rebind its rows, so initView runs again.
								notifyDataSetChanged();
							}
						});
				// A null result leaves the placeholder in place until the callback supplies the
				// image.
				if (img == null) {
					holder.item_imageview
							.setBackgroundResource(R.drawable.shuiyin);
					Log.i("width", "width:" + holder.item_imageview.getWidth());
				} else {
					advertisement.setBitmap(img);
					// Writes the item back at its position so the list holds it with the drawable
					// set.
					list.set(position, advertisement);
					holder.item_imageview.setBackgroundDrawable(img);

				}
			} else {
				// no thumbnail: the placeholder, and no tag a late image could match
				holder.item_imageview.setTag(null);
				holder.item_imageview.setBackgroundResource(R.drawable.shuiyin);
			}
		}
	}
}
