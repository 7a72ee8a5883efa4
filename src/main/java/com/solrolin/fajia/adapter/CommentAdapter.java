/*
 * Fills comment rows with a nickname, a relative post time, the comment text and a round-cornered
 * avatar. Two null entries act as marker rows: at position 0 a null shows a large no-comments
 * message, and as the last entry a null shows a tap-for-more prompt. Avatars are fetched by their
 * stored path through an AsyncImageLoader, and each image view is tagged with that path so a late
 * callback finds the matching row in the ListView. Once an avatar bitmap is known, or the default
 * avatar has been decoded, it is saved on the Comment and written back to the list, so later binds
 * skip loading. getStandardDate turns a timestamp in seconds into a short how-long-ago label.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.Comment;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.framework.AdapterImpl;
import com.solrolin.framework.ImageChooseUtil;

import java.util.List;

public class CommentAdapter extends AdapterImpl<Comment> {

	class ViewHolder {
		TextView comment_time_tv;// 评论时间
		TextView comment_name_tv;// 用户昵称
		TextView comment_content;// 评论内容
		ImageView avatar_iv;// 用户头像
	}

	private AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
	private ListView listView;

	public CommentAdapter(List<Comment> list, Context context, ListView listView) {
		super(list, context);
		this.listView = listView;
	}

	@Override
	public int getViewId(int position) {

		return R.layout.comment_item;
	}

	@Override
	public Object getHold() {
		return new ViewHolder();
	}

	@Override
	public void initView(View v, final int position) {
		ViewHolder holder = (ViewHolder) v.getTag();
		final Comment commment = (Comment) getItem(position);
		if (position == 0 && commment == null) {
			holder.avatar_iv.setVisibility(View.GONE);
			holder.comment_name_tv.setVisibility(View.GONE);
			holder.comment_time_tv.setVisibility(View.GONE);
			holder.comment_content.setVisibility(View.VISIBLE);
			holder.comment_content.setTextSize(30);
			holder.comment_content.setText("暂无评论");
		}

		else {
			// Rows are recycled between marker rows and normal rows, so every visibility, size and
			// text the marker branches change is reset here.
			holder.avatar_iv.setVisibility(View.VISIBLE);
			holder.comment_name_tv.setVisibility(View.VISIBLE);
			holder.comment_time_tv.setVisibility(View.VISIBLE);
			holder.comment_content.setTextSize(18);
			holder.comment_content.setText("");

			if (position == list.size() - 1 && commment == null) {
				holder.avatar_iv.setVisibility(View.GONE);
				holder.comment_content.setVisibility(View.GONE);
				holder.comment_time_tv.setVisibility(View.GONE);
				holder.comment_name_tv.setTextSize(30);
				holder.comment_name_tv.setText("点击查看更多评论");
				holder.comment_name_tv.setTextSize(18);

			} else {
				holder.avatar_iv.setVisibility(View.VISIBLE);
				holder.comment_content.setVisibility(View.VISIBLE);
				holder.comment_time_tv.setVisibility(View.VISIBLE);
				holder.comment_name_tv.setTextSize(18);
				holder.comment_name_tv.setText("");
				if (commment.getNickname() != null) {

					// A nickname longer than five characters is cut to its first five. A null
					// nickname leaves the empty text set above.
					holder.comment_name_tv.setText(commment.getNickname()
							.length() > 5 ? commment
							.getNickname().subSequence(0, 5) : commment
							.getNickname());
				}
				holder.comment_time_tv
						.setText(getStandardDate(commment.getAdd_time()));
				holder.comment_content.setText(commment.getComment());

				// A bitmap stored by an earlier bind is reused without touching the loader.
				if (commment.getBitmap() != null) {
					holder.avatar_iv.setImageBitmap(ImageChooseUtil
							.makeRoundCorner(commment.getBitmap()));
				} else {

					// Unlike in the video adapters, the avatar path is used as given, without the
					// Constants.path prefix.
					String item_imagepath = commment.getAvatar();
					if (item_imagepath != null && !item_imagepath.equals("")) {
						holder.avatar_iv.setTag(item_imagepath);
						Drawable img = asyncImageLoader.loadDrawable(
								item_imagepath, new AsyncImageLoader.ImageCallback() {

									@Override
									public void imageLoaded(
											Drawable imageDrawable,
											String imageUrl) {
										ImageView imageViewByTag = (ImageView) listView
												.findViewWithTag(imageUrl);
										if (imageViewByTag != null) {
											imageViewByTag
													.setImageDrawable(imageDrawable);
										}
										notifyDataSetChanged();
									}
								});
						if (img == null) {
							holder.avatar_iv
									.setImageBitmap(ImageChooseUtil
											.makeRoundCorner(BitmapFactory.decodeResource(
													baseActivity.getResources(),
													R.drawable.cavatar)));
						} else {
							// This cast requires the loader to return a BitmapDrawable.
							BitmapDrawable bd = (BitmapDrawable) img;
							Bitmap bp = bd.getBitmap();
							commment.setBitmap(bp);
							list.set(position, commment);
							holder.avatar_iv.setImageBitmap(ImageChooseUtil
									.makeRoundCorner(bp));

						}
					} else {
						// With no avatar path, the default drawable is decoded and stored on the
						// comment, so later binds of this entry take the stored-bitmap branch
						// instead.
						Bitmap bp = BitmapFactory.decodeResource(
								baseActivity.getResources(),
								R.drawable.cavatar);
						commment.setBitmap(bp);
						list.set(position, commment);
						holder.avatar_iv.setImageBitmap(ImageChooseUtil
								.makeRoundCorner(bp));
					}
				}
			}
		}
	}

	/**
	 * timeStr must be a decimal count of seconds since the epoch, and Long.parseLong throws on
	 * null or non-numeric input. Each unit is the elapsed time rounded up, and the largest unit
	 * above 1 wins, followed by a suffix meaning ago. For example, 90 s gives minute 2 and hour 1,
	 * so the label says 2 minutes ago. 30 s gives minute 1, so it falls through to 30 seconds. 1
	 * s, or a time in the future, gives the just-now label with no suffix.
	 */
	public static String getStandardDate(String timeStr) {

		StringBuffer sb = new StringBuffer();
		long t = Long.parseLong(timeStr);
		long time = System.currentTimeMillis() - (t * 1000);
		// time / 1000 is integer division, so ceil has nothing to round and the seconds are
		// truncated: 1999 ms gives 1.
		long mill = (long) Math.ceil(time / 1000);// 秒前
		long minute = (long) Math.ceil(time / 60 / 1000.0f);// 分钟前
		long hour = (long) Math.ceil(time / 60 / 60 / 1000.0f);// 小时
		long day = (long) Math.ceil(time / 24 / 60 / 60 / 1000.0f);// 天前

		if (day - 1 > 0) {
			sb.append(day + "天");
		} else if (hour - 1 > 0) {
			if (hour >= 24) {
				sb.append("1天");
			} else
				sb.append(hour + "小时");
		} else if (minute - 1 > 0) {
			// Between 59 and 60 minutes, minute rounds up to 60 while hour is still 1, so this
			// shows 1 hour instead of 60 minutes.
			if (minute == 60) {
				sb.append("1小时");
			} else {
				sb.append(minute + "分钟");
			}
		} else if (mill - 1 > 0) {
			if (mill == 60) {
				sb.append("1分钟");
			} else {
				sb.append(mill + "秒");
			}
		} else {
			sb.append("刚刚");
		}
		// Only the just-now label lacks the ago suffix.
		if (!sb.toString().equals("刚刚")) {
			sb.append("前");
		}
		return sb.toString();
	}
}
