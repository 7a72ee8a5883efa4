/*
 * Binds Item entries to rows of the shared item layout in a ListView, showing the video name,
 * upload time, formatted duration and thumbnail. AdapterImpl drives binding through getViewId,
 * getHold and initView, and it supplies the list and getItem. The thumbnail URL is built from
 * Constants.path plus the stored path, then tagged onto the image view and requested from an
 * AsyncImageLoader. The callback finds the row by that tag, and any drawable obtained is kept on
 * the Item. A null entry at position 0 hides the row.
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
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.framework.AdapterImpl;

import java.util.List;

public class ItemAdapter extends AdapterImpl<Item> {
	class ViewHolder {
		LinearLayout item;// 条目布局

		ImageView item_imageview;// 条目图片

		TextView item_title;// 条目标题

		TextView time;// 上传时间

		TextView duration;// 视频时长

		TextView read_count;// 阅读次数

		ImageView play_logo;// 播放标志
	}

	public List<Item> getList() {
		return super.list;
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	/**
	 * The image callback uses this to find the current row by its URL tag instead of relying on
	 * the holder captured at bind time.
	 */
	private ListView listView;

	public ItemAdapter(List<Item> list, Context context, ListView listView) {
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
		final ViewHolder holder = (ViewHolder) v.getTag();
		final Item item = ((Item) getItem(position));
		if (item == null && position == 0) {
			holder.item.setVisibility(View.GONE);
		} else {
			holder.item.setVisibility(View.VISIBLE);
			// An empty or null duration clears the field, so a recycled row never shows the
			// previous item's length.
			if (item.getVideo_duration() != null
					&& !item.getVideo_duration().equals("")) {
				holder.duration.setText(TimeUtil.getTime(item
						.getVideo_duration()));
			} else
				holder.duration.setText("");
			// Only the first ten characters of add_time are shown. A non-null value shorter than
			// ten characters throws StringIndexOutOfBoundsException.
			holder.time
					.setText(item.getAdd_time() == null ? "" : item
							.getAdd_time().subSequence(0, 10));
			holder.item_title.setText(item.getVideo_name());

			holder.item_title.setText(item.getVideo_name());
			String item_imagepath = item.getVideo_thumb();
			if (item_imagepath != null
					&& !item.getVideo_thumb().equals("")) {
				item_imagepath = Constants.path + item_imagepath;
				holder.item_imageview.setTag(item_imagepath);
				Drawable img = asyncImageLoader.loadDrawable(item_imagepath,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								ImageView imageViewByTag = (ImageView) listView
										.findViewWithTag(imageUrl);
								// Null means the row was recycled to another URL. The image is
								// then neither stored nor shown, and only the refresh follows.
								if (imageViewByTag != null) {
									item.setBitmap(imageDrawable);
									imageViewByTag
											.setBackgroundDrawable(imageDrawable);
								}
								notifyDataSetChanged();
							}
						});
				// While no drawable is available, the placeholder stays until the callback
				// arrives.
				if (img == null) {
					holder.item_imageview
							.setBackgroundResource(R.drawable.shuiyin);
					Log.i("width", "width:" + holder.item_imageview.getWidth());
				} else {
					item.setBitmap(img);
					// Writes the item back so the list entry holds the drawable.
					list.set(position, item);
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
