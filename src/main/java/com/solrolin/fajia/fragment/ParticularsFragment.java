/*
 * Loads one course or ad and shows its details, then puts a play or trial button in the title bar.
 * initData picks the request from the bundle. getResult turns the reply into the item field and
 * calls setItem, which fills the views and sets the right button. A null reply makes the screen go
 * back. The bundle is state shared with VideoPlayFragment: isAD, isBuy and the item under "video"
 * are written into it and passed on when play is tapped. initData runs from both initView and
 * onShow.
 */
package com.solrolin.fajia.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Advertisement;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.PushMsg;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.util.AsyncImageLoader;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.fajia.view.RemindBuyVipDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Shows one course (request getVideoInfoById) or ad (request getAdInfoById), taken either from a PushMsg or
 * from an Item bundled under "course".
 */
public class ParticularsFragment extends FajiaBaseFragment implements
		View.OnClickListener {
	private TextView courseName, particulars_introduce, particulars_price,
			particulars_teacher, particulars_date, particulars_time,
			particulars_buy_num, vip_price, particulars_play_num;
	private int role_id;
	private View buy_ll;
	private View particulars_date_ll, particulars_teacher_ll,
			particulars_time_ll, particulars_price_ll;
	private Item item; // 课程或广告
	/**
	 * The bundle returned by getBundle. It is written to in initData, getResult and the button
	 * handlers.
	 */
	private Bundle bundle;
	private ImageView viv;
	private boolean isCanPlay;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		courseName = (TextView) getView(R.id.course_name);
		particulars_introduce = (TextView) getView(R.id.particulars_introduce);
		particulars_price = (TextView) getView(R.id.particulars_price);
		particulars_teacher = (TextView) getView(R.id.particulars_teacher);
		particulars_time = (TextView) getView(R.id.particulars_time);
		particulars_date = (TextView) getView(R.id.particulars_date);
		particulars_buy_num = (TextView) getView(R.id.particulars_buy_num);
		vip_price = (TextView) getView(R.id.vip_price);
		buy_ll = getView(R.id.buy_ll);
		particulars_play_num = (TextView) getView(R.id.particulars_play_num);
		viv = (ImageView) getView(R.id.video_iv);
		particulars_price_ll = getView(R.id.particulars_price_ll);
		particulars_date_ll = getView(R.id.particulars_date_ll);
		particulars_time_ll = getView(R.id.particulars_time_ll);
		particulars_teacher_ll = getView(R.id.particulars_teacher_ll);
		initData();
	}

	private void initData() {
		// Integer.parseInt throws NumberFormatException if the role id is not a decimal integer.
		role_id = Integer.parseInt(Constants.account.getUserLimit().getRole_id());
		bundle = getBundle();
		PushMsg pushMsg = (PushMsg) bundle.getSerializable("PushMsg");
		// A push decides the branch by its type. "isAD" is written back into the bundle (or removed
		// for a video) so setItem and VideoPlayFragment follow the same branch.
		if (pushMsg != null) {
			int id = pushMsg.getVid();
			String V_type = pushMsg.getType();
			// Push requests send the push's vid, the uid and its type string.
			List<Object> list = new ArrayList<Object>();
			list.add(id);
			list.add(Constants.account.getUid());
			list.add(V_type);
			if (V_type.equals("ad")) {
				bundle.putString("isAD", "true");
				getData(getAdInfoById, list, true);
			} else {
				bundle.remove("isAD");
				getData(getVideoInfoById, list, true);
			}
		} else {
			// Only the id of the bundled item is used here. The item field is replaced by the
			// object built from the reply.
			item = (Item) bundle.getSerializable("course");
			// Defaults to false when absent; it is used only when an ad is mapped in case getAdInfoById.
			isCanPlay = bundle.getBoolean("isCanPlay");
			List<Object> list = new ArrayList<Object>();
			list.add(item.getId());
			list.add(Constants.account.getUid());
			if (bundle.getString("isAD") != null
					&& bundle.getString("isAD").equals("true")) {
				list.add("ad");
				getData(getAdInfoById, list, true);
			} else {
				list.add("video");
				getData(getVideoInfoById, list, true);
			}
		}
	}

	private void setItem() {
		if (item != null) {
			// The play count is shown with the 次 suffix, so 12 plays shows as "12次".
			particulars_play_num.setText(item.getPlay_times() + "次");
			// A null or empty author hides the teacher row.
			if (item.getVideo_author() == null || item.getVideo_author().equals("")) {
				particulars_teacher_ll.setVisibility(View.GONE);
			} else {
				particulars_teacher.setText(item.getVideo_author() == null?"":item.getVideo_author());
				particulars_teacher_ll.setVisibility(View.VISIBLE);
			}

			if (item.getVideo_duration() != null && !item.getVideo_duration().equals("")) {
				String hms = TimeUtil.getTime(item.getVideo_duration());
				particulars_time.setText(hms);
				particulars_time_ll.setVisibility(View.VISIBLE);
			} else {
				particulars_time_ll.setVisibility(View.GONE);
			}
			// The date row is always hidden on this screen.
			particulars_date_ll.setVisibility(View.GONE);
			if (item.getVideo_name() != null)
				courseName.setText(item.getVideo_name());
			// The text is cleared first so an introduction from an earlier item does not remain
			// when the new one is null.
			particulars_introduce.setText("");
			if (item.getVideo_introduction() != null) {
				particulars_introduce.setVisibility(View.VISIBLE);
				particulars_introduce.setText(item.getVideo_introduction());
			} else {
				particulars_introduce.setVisibility(View.GONE);
			}
			// A bitmap carried on the item (copied from the ad reply) takes priority over loading
			// the thumbnail. It is cast to BitmapDrawable.
			if (item.getBitmap() != null) {
				BitmapDrawable bd = (BitmapDrawable) item.getBitmap();
				Bitmap bp = bd.getBitmap();
				viv.setImageBitmap(bp);
			} else if ((item.getVideo_thumb() != null)
					&& (!item.getVideo_thumb().equals(""))) {
				// The thumbnail URL is Constants.path plus the thumb path, and it is stored as the
				// view's tag.
				String url = Constants.path + item.getVideo_thumb();
				viv.setTag(url);
				AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
				Drawable cachedImage = asyncImageLoader.loadDrawable(url,
						new AsyncImageLoader.ImageCallback() {

							@Override
							public void imageLoaded(Drawable imageDrawable,
									String imageUrl) {
								viv.setImageDrawable(imageDrawable);
							}

						});

				// Both outcomes set the same shuiyin resource here. The loaded image is set only
				// in imageLoaded.
				if (cachedImage == null) {
					viv.setImageResource(R.drawable.shuiyin);
				} else {
					viv.setImageResource(R.drawable.shuiyin);
				}
			}
			if (bundle.getString("isAD") != null
					&& bundle.getString("isAD").equals("true")) {
				particulars_price_ll.setVisibility(View.VISIBLE);
				vip_price.setText("会员价:" + item.getV_price() + "元");
				particulars_price.setVisibility(View.VISIBLE);
				particulars_price.setText(item.getPrice() + "元");
				if(item.getNum() != null && (!item.getNum().equals(""))) {
					buy_ll.setVisibility(View.VISIBLE);
					particulars_buy_num.setText(item.getNum());
				} else {
					buy_ll.setVisibility(View.GONE);
				}
				// A price of "0" hides the buy row even when a buy count is present. A non-numeric
				// price throws.
				if(Integer.parseInt(item.getPrice()) == 0) {
					buy_ll.setVisibility(View.GONE);
				}
				
				// 未购买
				if ((bundle.getString("isBuy") != null && !bundle
						.getString("isBuy").equals("true")) && (Integer.parseInt(item.getPrice()) != 0) && ((Integer.parseInt(item.getV_price()) != 0) || (Integer.parseInt(Constants.account.getUserLimit().getRole_id()) <= 1))) {
					// Reached when isBuy is present and not "true", the price is not 0, and either
					// the member price is not 0 or the role id is at most 1. Example: with isBuy
					// "false", price "30" and v_price "0", role 1 gets this trial button and role
					// 2 gets 播放.
					setRightCustomView("免费试看", new View.OnClickListener() {

						@Override
						public void onClick(View v) {

							bundle.putSerializable("video", item);
							baseactivity.add(VideoPlayFragment.class, bundle);
						}
					});
				} else { // 已购买
					// Both buttons put the item under "video" and open VideoPlayFragment with the
					// same bundle. Only the label differs; isBuy and isAD stay in the bundle.
					setRightCustomView("播放", new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							bundle.putSerializable("video", item);
							baseactivity.add(VideoPlayFragment.class, bundle);
						}
					});
				}
			} else { // 课程
				// Courses hide every price and buy row. Their only gate is canPlay.
				particulars_price_ll.setVisibility(View.GONE);
				particulars_price.setVisibility(View.GONE);
				buy_ll.setVisibility(View.GONE);
				setRightCustomView("播放", new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// canPlay is set in case getVideoInfoById by comparing the role id with big_class_id. If
						// play is not allowed, the membership prompt opens instead.
						if(item.getCanPlay()) {
							bundle.putSerializable("video", item);
							baseactivity.add(VideoPlayFragment.class, bundle);
						} else {
							RemindBuyVipDialog dialog = new RemindBuyVipDialog(baseactivity, 0);
							Window window = dialog.getWindow();
							ColorDrawable colorDrawable = new ColorDrawable(android.R.color.transparent);
							window.setBackgroundDrawable(colorDrawable);
							dialog.show();
						}

					}
				});
			}
		}

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_particulars;
	}

	@Override
	public String getTitle() {
		return "课程简介";
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {

		default:
			break;
		}
	}

	@Override
	public void onShow() {
		// Each show runs initData again, so the course or ad is requested afresh.
		initData();
		super.onShow();
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case 27:
			Result<String> result = (Result<String>) msg.obj;
			String result1 = result.getResult();
			break;
		case getVideoInfoById:
			Result<Item> result_item = (Result<Item>) msg.obj;
			Item i = result_item.getResult();
			if (i != null) {
				item = i;
				// A role id at or above big_class_id allows play. For example, role 2 with
				// big_class_id 3 sets canPlay false, so tapping 播放 opens the membership dialog.
				if(Integer.parseInt(Constants.account.getUserLimit().getRole_id()) >= Integer.parseInt(item.getBig_class_id())) {
					i.setCanPlay(true);
				} else {
					i.setCanPlay(false);
				}
				
				setItem();
			} else {
				// A null video reply leaves the screen.
				baseactivity.back();
			}
			break;
		case getAdInfoById:
			Result<Advertisement> result_ad = (Result<Advertisement>) msg.obj;
			Advertisement ab = result_ad.getResult();
			if (ab != null) {
				item = new Item();
				// Playability for an ad comes from the bundle's isCanPlay, which is false when
				// that key is absent.
				item.setCanPlay(isCanPlay);
				item.setAdd_time(ab.getAdd_time());
				item.setId(ab.getId());
				item.setVideo_name(ab.getAd_name());
				item.setPrice(ab.getPrice());
				item.setVideo_thumb(ab.getAd_thumb());
				item.setVideo_url(ab.getAd_url());
				item.setVideo_duration(ab.getAd_duration());
				item.setVideo_author(ab.getAd_author());
				item.setVideo_introduction(ab.getAd_introduction());
				item.setRemark(ab.getRemark());
				item.setBitmap(ab.getBitmap());
				item.setV_price(ab.getV_price());
				item.setVideo_duration(ab.getAd_duration());
				item.setAd_free_duration(ab.getAd_free_duration());
				item.setNum(ab.getNum());
				item.setPlay_times(ab.getPlay_times());
				// is_buy becomes the string "true" or "false" in both the item and the bundle.
				// setItem then reads the bundle value to choose between the trial button and 播放.
				item.setIsBuy(ab.isIs_buy() + "");
				bundle.putString("isBuy", ab.isIs_buy() + "");
			Log.i("fajia", ab.isIs_buy() + "===");

				setItem();
			} else {
				baseactivity.back();
			}
			break;
		default:
			break;
		}
	}

}
