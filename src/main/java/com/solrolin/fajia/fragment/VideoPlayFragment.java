/*
 * Plays one course or ad video in a Vitamio VideoView and shows a paged comment list under it,
 * where the user can also post comments. onShow resets the comment state and calls InitData, which
 * reads the "video" Item from the bundle, reports a play, requests the first comment page and
 * binds the player listeners. onPrepared and onSeekComplete call play(), which starts a 100 ms
 * Timer that moves both seek bars and counts touchTime toward hiding the controller through
 * handler. For a paid item opened with isAD "true" and not bought, the seek bar listener stops
 * playback once progress passes ad_free_duration and shows RemindBuyAdDialog. The back button,
 * StopPlay, ClosePlay and onPause each pause playback, cancel the timer and set isClose, which
 * makes a late onPrepared skip play().
 */
package com.solrolin.fajia.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.CommentAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Comment;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.fajia.util.StopPlay;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.fajia.view.PullToRefreshView;
import com.solrolin.fajia.view.RemindBuyAdDialog;
import com.solrolin.framework.BaseActivity;

import io.vov.vitamio.MediaPlayer;
import io.vov.vitamio.widget.VideoView;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class VideoPlayFragment extends FajiaBaseFragment implements
		OnClickListener {
	private TextView particulars_introduce;
	private TextView vip_price;
	private TextView particulars_price;
	private TextView particulars_teacher;
	private TextView particulars_time;
	private VideoView mVideoView;
	private PullToRefreshView pullToRefreshView;
	private RelativeLayout video_msg;
	private EditText comment_Et;
	private ListView comment_lv;
	private List<Comment> comments;
	/**
	 * Zero-based comment page; getComment asks for offset dataIndex * 10 with 10 rows, and
	 * getResult replaces the list only when it is 0.
	 */
	private int dataIndex = 0;
	private Button addCommentBt;
	private Bundle bundle;
	private Item item;
	private CommentAdapter adapter;
	private ProgressBar pb;
	private Dialog dialog;
	private ImageView pause;
	/**
	 * Set by play() and cleared by pause or completion; swipe seeking only acts while it is true.
	 */
	private boolean isPlay;
	private ImageView fullscreen;
	private SeekBar seekBar, seekBar_two;
	private View linearLayout_controller, buy_ll;
	private View linearLayout_comment;
	private RelativeLayout relativeLayout;
	/**
	 * Portrait layout params of the video container, saved on entering fullscreen and put back on
	 * leaving it; being static, the value outlives this instance.
	 */
	private static ViewGroup.LayoutParams pl = null;
	/**
	 * Non-null only while progress polling runs; each stop path cancels and nulls it, so play()
	 * can create a new one.
	 */
	private Timer timer;
	private TextView particulars_date;
	private TextView particulars_buy_num;
	/**
	 * While true, onPrepared does not call play(); onShow clears it.
	 */
	private boolean isClose;
	/**
	 * Playback position in ms taken in onPause, saved by onSaveInstanceState.
	 */
	private long position;
	private SharedPreferences preferences;
	private ImageButton volume;
	private TextView courseName;
	/**
	 * Set on completion so the next press of the pause button rewinds to 0 instead of resuming.
	 */
	private boolean isFinish;
	private boolean isStrart;

	/**
	 * Binds all views and their listeners; playback setup waits for InitData, since item and
	 * bundle are not read here.
	 */
	@Override
	protected void initView() {
		preferences = baseactivity.getSharedPreferences("position",
				Activity.MODE_PRIVATE);
		courseName = getView(R.id.course_name);
		particulars_introduce = getView(R.id.particulars_introduce);
		particulars_price = getView(R.id.particulars_price);
		particulars_teacher = getView(R.id.particulars_teacher);
		particulars_time = getView(R.id.particulars_time);
		particulars_date = getView(R.id.particulars_date);
		vip_price = getView(R.id.vip_price);
		video_msg = getView(R.id.video_msg);
		mVideoView = getView(R.id.mVideoView);
		comment_lv = getView(R.id.comment_lv);
		pullToRefreshView = getView(R.id.comment_pullview);
		addCommentBt = getView(R.id.add_comment);
		addCommentBt.setOnClickListener(this);
		comment_Et = getView(R.id.add_comment_et);
		linearLayout_controller = getView(R.id.linearLayout);
		relativeLayout = getView(R.id.video_rl);
		linearLayout_comment = getView(R.id.linearLayout_comment);
		pause = getView(R.id.pause);
		pause.setOnClickListener(this);
		fullscreen = getView(R.id.fullscreen);
		fullscreen.setOnClickListener(this);
		seekBar = getView(R.id.mediacontroller_progress);
		seekBar_two = getView(R.id.mediacontroller_progress_two);
		volume = getView(R.id.volume);
		volume.setOnClickListener(this);
		pb = getView(R.id.cache_pb);
		buy_ll = getView(R.id.buy_ll);
		particulars_buy_num = getView(R.id.particulars_buy_num);
		seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			@Override
			public void onStopTrackingTouch(SeekBar seekBar) {
				final int progress = seekBar.getProgress();
				Log.i("seek", "stop=" + progress);
				// Resumes 5 s before the release point, clamped at 0: release at 12000 ms seeks to
				// 7000, release at 3000 seeks to 0.
				mVideoView.seekTo(progress - 5000 < 0 ? 0 : progress - 5000);
			}

			@Override
			public void onStartTrackingTouch(SeekBar seekBar) {
			}

			@Override
			public void onProgressChanged(SeekBar seekBar, int progress,
					boolean fromUser) {
				// The first progress tick shows playback has started, so the loading dialog is
				// dismissed here as well.
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// The trial limit applies only when the price is set and not "0", and the VIP
				// price is set and not "0" or the user's role_id is at most 1.
				if (item.getPrice() != null && !item.getPrice().equals("")&&!item.getPrice().equals("0")
						&& ((item.getV_price() != null && !item.getV_price().equals("") && !item.getV_price().equals("0")) || Integer.parseInt(Constants.account.getUserLimit().getRole_id()) <= 1)) {
					// A null isBuy, or a bundle without isAD "true", turns the limit off.
					if (item.getIsBuy() != null && !item.getIsBuy().equals("true") && bundle.getString("isAD") != null && bundle.getString("isAD").equals("true")) {
						Log.i("info", "----" + item.getAd_free_duration());
						if (item.getAd_free_duration() != null
								&& !item.getAd_free_duration().equals("")
								&& progress >= Integer.parseInt(item.getAd_free_duration())*1000) {
							pause.setImageResource(R.drawable.play);
							if (timer != null) {
								timer.cancel();
								timer = null;
							}
							// Stopping and clearing the URI ends the stream so audio does not go
							// on behind the dialog.
							mVideoView.stopPlayback();
							mVideoView.setVideoURI(null);
							RemindBuyAdDialog RBAdialog = new RemindBuyAdDialog(
									baseactivity, bundle);
							Window window = RBAdialog.getWindow();
							window.setBackgroundDrawable(new ColorDrawable(
									android.R.color.transparent));
							RBAdialog.setVertical(new RemindBuyAdDialog.Vertical() {

								@Override
								public void vertical() {
									// In landscape, Fullscreen() toggles back to portrait first,
									// and then the view and timer are released the same way the
									// back button does it.
									if (!isScreenOriatationPortrait(baseactivity)) {
										Fullscreen();
										if (mVideoView != null) {
											mVideoView.pause();
											mVideoView.setVideoURI(null);
											mVideoView = null;
										}
										if (timer != null) {
											timer.cancel();
											timer = null;
										}
										isClose = true;
									}
								}
							});
							RBAdialog.show();
						}
					}
				}
			}
		});
		setLeftCustomView(R.drawable.back, new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nulling mVideoView makes later timer ticks and callbacks no-ops, because they
				// check it for null.
				if (mVideoView != null) {
					mVideoView.pause();
					mVideoView.setVideoURI(null);
					mVideoView = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				isClose = true;
				baseactivity.back();
			}
		});
		pullToRefreshView
				.setOnFooterRefreshListener(new PullToRefreshView.OnFooterRefreshListener() {
					@Override
					public void onFooterRefresh(PullToRefreshView view) {
						// The footer loads the next page; getResult appends it because dataIndex
						// is then above 0.
						dataIndex++;
						getComment();
					}
				});
		pullToRefreshView
				.setOnHeaderRefreshListener(new PullToRefreshView.OnHeaderRefreshListener() {

					@Override
					public void onHeaderRefresh(PullToRefreshView view) {
						// Header refresh restarts at page 0, so getResult replaces the list.
						dataIndex = 0;
						getComment();
					}
				});
		mVideoView.setVideoLayout(2, 0);

	}

	/**
	 * Counts 100 ms timer ticks since the controller was shown; at 50 ticks (about 5 s) the timer
	 * asks handler to hide the controller. A tap that hides it sets the count to 5000, and one
	 * that shows it resets it to 0.
	 */
	private int touchTime;

	/**
	 * Shows a progress dialog that is dismissed on the first progress tick, in onPrepared, on
	 * error, or right away when there is no view or URL. Both isAD branches call getComment, which
	 * chooses the request itself.
	 */
	public void InitData() {
		dialog = ProgressDialog.show(getActivity(), "视频加载中...", "请您稍候");
		bundle = getBundle();
		item = (Item) bundle.getSerializable("video");
		addPlayTimes();
		if (bundle.getString("isAD")==null) {
			getComment();
		}else {
			getComment();
		}
		// Either early return leaves the touch and player listeners unbound, so the view has no
		// seek gestures.
		if (mVideoView == null) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			return;
		} else if (item.getVideo_url() == null
				|| item.getVideo_url().equals("")) {
			if (dialog != null && dialog.isShowing()) {
				dialog.dismiss();
				dialog = null;
			}
			mVideoView.setVideoURI(null);
			return;
		}
		mVideoView.setVideoURI(Uri.parse(item.getVideo_url()));
		mVideoView.setMediaBufferingIndicator(pb);
		// A short swipe toggles the controller, a longer one seeks (landscape only)
		relativeLayout.setOnTouchListener(new OnTouchListener() {
			// DX and UX are the x of the down and up events in px; CX is the distance between
			// them.
			int DX, UX, CX;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					DX = (int) event.getX();
					break;
				case MotionEvent.ACTION_UP:
					UX = (int) event.getX();
					if (UX > DX) {
						CX = UX - DX;
						Log.i("info", CX + "CX");
						// Moves under 30 px count as a tap and toggle between the full controller
						// and the thin seek bar.
						if (CX < 30) {
							if (linearLayout_controller.getVisibility() == View.GONE) {
								linearLayout_controller
										.setVisibility(View.VISIBLE);
								seekBar_two.setVisibility(View.GONE);
								touchTime = 0;
							} else {
								touchTime = 5000;
								linearLayout_controller
										.setVisibility(View.GONE);
								seekBar_two.setVisibility(View.VISIBLE);
							}
						} else {
							if (isPlay
									&& !isScreenOriatationPortrait(baseactivity)) {
								// Each px of swipe is 100 ms: a 200 px swipe to the right jumps
								// 20000 ms ahead, capped at the seek bar max.
								int Progress = seekBar.getProgress()
										+ (CX * 100);
								if (Progress > seekBar.getMax()) {
									Progress = seekBar.getMax();
								}
								mVideoView.seekTo(Progress);
							}
						}
					} else {
						CX = DX - UX;
						Log.i("info", CX + "CX");
						if (CX < 30) {
							if (linearLayout_controller.getVisibility() == View.GONE) {
								touchTime = 0;
								linearLayout_controller
										.setVisibility(View.VISIBLE);
								seekBar_two.setVisibility(View.GONE);
							} else {
								touchTime = 5000;
								linearLayout_controller
										.setVisibility(View.GONE);
								seekBar_two.setVisibility(View.VISIBLE);
							}
						} else {
							if (isPlay
									&& !isScreenOriatationPortrait(baseactivity)) {
								// A swipe to the left rewinds the same way, clamped at 0.
								int Progress = seekBar.getProgress()
										- (CX * 100);
								Progress = Progress < 0 ? 0 : Progress;
								mVideoView.seekTo(Progress);
							}
						}

					}
					break;
				default:
					break;
				}
				// Consuming every event is needed to receive ACTION_UP for the gesture.
				return true;
			}
		});
		mVideoView
				.setOnSeekCompleteListener(new MediaPlayer.OnSeekCompleteListener() {
					@Override
					public void onSeekComplete(MediaPlayer mp) {
						Log.i("seek", "start=" + mp.getCurrentPosition());
						// After any seek, play() sets the bar maximums again and starts the timer
						// if none is running.
						play();
					}
				});
		mVideoView
				.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
					@Override
					public void onPrepared(MediaPlayer mp) {
						Log.i("info", "OnPreparedListener");
						// Skips play() after a close, so a stream that prepares late does not
						// start polling.
						if (!isClose) {
							play();
							if (dialog != null && dialog.isShowing()) {
								dialog.dismiss();
								dialog = null;
							}
						}
					}
				});
		mVideoView.setOnErrorListener(new MediaPlayer.OnErrorListener() {
			@Override
			public boolean onError(MediaPlayer mp, int what, int extra) {
				if (dialog != null && dialog.isShowing()) {
					dialog.dismiss();
					dialog = null;
				}
				// Returning false reports the error as not handled by this listener.
				return false;
			}
		});
		mVideoView
				.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
					@Override
					public void onCompletion(MediaPlayer mp) {
						// These flags let onClick take the rewind path and stop the swipe seek.
						isFinish = true;
						isPlay = false;
						pause.setImageResource(R.drawable.play);
					}
				});
	}

	/**
	 * Switches from the comment panel to the detail panel and fills the labels; a null text field
	 * appends nothing.
	 */
	private void setMsg() {
		pullToRefreshView.setVisibility(View.GONE);
		comment_lv.setVisibility(View.GONE);
		linearLayout_comment.setVisibility(View.GONE);
		video_msg.setVisibility(View.VISIBLE);
		if (item != null) {
			particulars_teacher.setText("主讲:");
			particulars_teacher.append(item.getVideo_author() == null ? "" : item
					.getVideo_author());
			particulars_time.setText("片长:");
			particulars_time.append(item.getVideo_duration() == null
					|| item.getVideo_duration().equals("") ? "" : TimeUtil
					.getTime(item.getVideo_duration()));
			if (item.getNum()!=null&&!item.getNum().equals("")) {
				buy_ll.setVisibility(View.VISIBLE);
				particulars_buy_num.setText(item.getNum());
			} else {
				buy_ll.setVisibility(View.GONE);
			}
			// Integer.parseInt needs the price to be an integer string; a price of 0 hides the
			// purchase count even when a count is set.
			if (Integer.parseInt(item.getPrice())==0) {
				buy_ll.setVisibility(View.GONE);
			}
			particulars_introduce.setText("");
			particulars_introduce
					.append(item.getVideo_introduction() == null ? ""
							: item.getVideo_introduction());
			vip_price.setText("会员价格:");
			// An empty or null price is shown as "0元".
			vip_price.append(item.getV_price() == null
					|| item.getV_price().equals("") ? "0元"
					: item.getV_price() + "元");
			particulars_price.setText("价格:");
			particulars_price.append(item.getPrice() == null
					|| item.getPrice().equals("") ? "0元"
					: item.getPrice() + "元");
			if (item.getVideo_name() != null) {
				courseName.setText(item.getVideo_name());
			}
		}
	}

	/**
	 * Updates both bar maximums from the duration on every call, but creates a timer only when
	 * none exists, so repeated calls do not stack pollers.
	 */
	private void play() {
		if (mVideoView != null) {
			seekBar.setMax((int) mVideoView.getDuration());
			seekBar_two.setMax((int) mVideoView.getDuration());
			isPlay = true;
			pause.setImageResource(R.drawable.pause);
			if (timer == null) {
				timer = new Timer();
				timer.schedule(new TimerTask() {
					@Override
					public void run() {
						// read once: the main thread may clear the field between check and use
						VideoView videoView = mVideoView;
						if (videoView != null) {
							int cp = (int) videoView.getCurrentPosition();
							Log.i("info", cp + "=cp");
							seekBar.setProgress(cp);
							seekBar_two.setProgress(cp);
							touchTime++;
							// The hide is sent through handler, which handleMessage runs on the
							// looper it was created with, not on the timer thread.
							if (touchTime >= 50&&linearLayout_controller.getVisibility()!=View.GONE) {
								handler.sendMessage(new Message());
							}
						}
					}
				}, 0, 100);
			}
		}
	}

	/**
	 * Shows the comment panel and hides the details, then requests the item id, offset dataIndex *
	 * 10 and a page size of 10; dataIndex 2 asks for rows 20 to 29.
	 */
	private void getComment() {
		pullToRefreshView.setVisibility(View.VISIBLE);
		comment_lv.setVisibility(View.VISIBLE);
		linearLayout_comment.setVisibility(View.VISIBLE);
		video_msg.setVisibility(View.GONE);
		List<Object> list = new ArrayList<Object>();
		// Requests commentByVideoId and addVideoComment fetch and post normal comments, and commentByAdId and
		// addAdComment do the same for entries whose bundle has isAD. getResult treats each pair alike.
		if (bundle.getString("isAD")==null) {
			list.add(item.getId());
			list.add(dataIndex * 10);
			list.add(10);
			getData(commentByVideoId, list, true);
		} else {
			list.add(item.getId());
			list.add(dataIndex * 10);
			list.add(10);
			getData(commentByAdId, list, true);
		}

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_videoplay;
	}

	@Override
	public void onStart() {
		super.onStart();
		Log.i("abc", "onStart");
	}

	/**
	 * Keeps the position for onSaveInstanceState and sets isClose so a pending onPrepared will not
	 * call play().
	 */
	@Override
	public void onPause() {
		super.onPause();
		Log.i("abc", "onPause");
		if (mVideoView != null) {
			mVideoView.pause();
			position = mVideoView.getCurrentPosition();
		}
		if (timer != null) {
			timer.cancel();
			timer = null;
		}
		isClose = true;
	}

	private Handler mHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {

		}
	};
	// Hides the controller and shows the thin progress bar
	private Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			linearLayout_controller.setVisibility(View.GONE);
			seekBar_two.setVisibility(View.VISIBLE);
		}
	};

	/**
	 * Stores the position 5 s back: 65000 is stored as 60000; a position under 5000 is stored as a
	 * negative value, which onResume clamps to 0.
	 */
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		preferences.edit().putLong("p", position - 5000).commit();
	}

	/**
	 * Seeks only when "p" is nonzero, so a saved value of exactly 5000 (stored as 0) is ignored.
	 * "p" is then always reset, so a saved position is used at most once.
	 */
	@Override
	public void onResume() {
		super.onResume();
		if (preferences.getLong("p", 0) != 0) {
			if (mVideoView != null) {
				mVideoView
						.seekTo(preferences.getLong("p", 0) < 0 ? 0
								: preferences.getLong("p", 0));
				mVideoView.start();
				play();
			}
		}
		preferences.edit().putLong("p", 0).commit();
	}

	/**
	 * Toggles by the current orientation. Going to landscape saves the container params in pl,
	 * hides the comment views and fills the parent; going to portrait restores them. The second
	 * setVideoLayout argument uses integer division: 1920 / 1080 gives 1, 1080 / 1920 gives 0.
	 */
	private void Fullscreen() {
		if (isScreenOriatationPortrait(baseactivity)) {
			setTitleViewHidden(true);
			baseactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			pl = relativeLayout.getLayoutParams();
			if (bundle.getString("isAD")==null) {
				linearLayout_comment.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			} else {
				linearLayout_comment.setVisibility(View.GONE);
				pullToRefreshView.setVisibility(View.GONE);
			}
			RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.MATCH_PARENT,
					RelativeLayout.LayoutParams.MATCH_PARENT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			relativeLayout.setLayoutParams(layoutParams);
			mVideoView.setVideoLayout(1, 0);
			DisplayMetrics dm = new DisplayMetrics();
			baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;
			mVideoView.setVideoLayout(2,
					screenHeigh / screenWidth);
		} else {
			setTitleViewHidden(false);
			baseactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

			if (bundle.getString("isAD")==null) {
				linearLayout_comment.setVisibility(View.VISIBLE);
				pullToRefreshView.setVisibility(View.VISIBLE);
			} else {
				linearLayout_comment.setVisibility(View.VISIBLE);
				pullToRefreshView.setVisibility(View.VISIBLE);
			}
			// pl is still null if fullscreen was never entered; the container params are then left
			// as they are.
			if (pl != null) {
				relativeLayout.setLayoutParams(pl);
			}
			DisplayMetrics dm = new DisplayMetrics();
			baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
			int screenWidth = dm.widthPixels;
			int screenHeigh = dm.heightPixels;
			mVideoView.setVideoLayout(1,
					screenHeigh / screenWidth);
		}
	}

	private boolean isScreenOriatationPortrait(BaseActivity context) {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
	}

	@Override
	public void getResult(android.os.Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		// Falls through on purpose, so commentByVideoId and commentByAdId share the list handling.
		case commentByVideoId:
			;
		case commentByAdId:
			Result<List<Comment>> result = (Result<List<Comment>>) msg.obj;
			List<Comment> list = result.getResult();
			// A null result is treated as an empty page.
			if (list == null) {
				list = new ArrayList<Comment>();
			}
			if (dataIndex == 0) {
				comments.clear();
			}
			comments.addAll(list);
			// An empty list gets one null entry, so the adapter is handed a non-empty list.
			if (comments.size() == 0) {
				comments.add(null);
			}
			// onShow nulls the adapter, so the first result after each show builds a new one
			// around the new list; later pages only notify it and finish the pull animations.
			if (adapter == null) {
				if (comments == null) {
					comments = new ArrayList<Comment>();
					comments.add(null);
				}
				adapter = new CommentAdapter(comments, baseactivity,
						comment_lv);
				comment_lv.setAdapter(adapter);
				comment_lv.setSelection(0);
			} else {
				adapter.notifyDataSetChanged();
				pullToRefreshView.onFooterRefreshComplete();
				pullToRefreshView.onHeaderRefreshComplete();
			}
			break;
		case addVideoComment:
		case addAdComment:
			// After a post, the input is cleared and the list reloads from page 0 so the new
			// comment shows.
			comment_Et.setText("");
			baseactivity.showToast("评论成功");
			dataIndex = 0;
			getComment();
			break;
		default:
			break;
		}
	}

	/**
	 * Also sets item from the bundle. A "(" before index 18 cuts the title there and adds "...",
	 * so "Civil Law (Part 2)" becomes "Civil Law ..."; otherwise a title over 18 chars is cut to
	 * 18 plus "...".
	 */
	@Override
	public String getTitle() {
		item = (Item) getBundle().getSerializable("video");
		String title = "";
		if (item.getVideo_name() != null) {
			title = item.getVideo_name();
		}
		if (title.equals("")) {
			title = getResources().getString(R.string.play);
		}
		if (title.indexOf("(") != -1 && title.indexOf("(") < 18) {
			title = title.substring(0, title.indexOf("(")) + "...";
		} else {
			if (title.length() > 18) {
				title = title.substring(0, 18) + "...";
			}
		}
		return title;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.pause:
			// With no URL, the button does nothing.
			if (item.getVideo_url() == null || item.getVideo_url().equals("")) {
				break;
			} else {
				if (isPlay) {
					mVideoView.pause();
					isPlay = false;
					pause.setImageResource(R.drawable.play);
					// Cancelling the timer stops the bars and the auto-hide count while paused.
					if (timer != null) {
						timer.cancel();
						timer = null;
					}
				} else {
					// After completion, restarting rewinds to 0 and starts again. The seek-complete
					// listener then calls play() to restart the timer.
					if (isFinish) {
						mVideoView.seekTo(0);
						mVideoView.start();
						isFinish=false;
						isPlay = true;
						pause.setImageResource(R.drawable.pause);
					} else {
						// A plain resume calls play() itself, because no seek-complete event
						// follows start().
						mVideoView.start();
						play();
					}
				}
			}
			break;
		case R.id.fullscreen:
			Fullscreen();
			break;
		case R.id.add_comment:
			// Empty text is rejected; otherwise the request gets the item id, the uid and the
			// text.
			String comment = comment_Et.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				baseactivity.showToast("评论内容不能为空");
				break;
			}
			List<Object> list = new ArrayList<Object>();
			list.add(item.getId());
			list.add(Constants.account.getUid());
			list.add(comment);
			if (bundle.getString("isAD")==null) {
				getData(addVideoComment, list, true);
			} else {
				getData(addAdComment, list, true);
			}
			comment_lv.setSelection(0);
			baseactivity.hideSoftInput();
			break;
		default:
			break;
		}
	}

	@Override
	public void onStop() {
		super.onStop();
		Log.i("abc", "onStop");
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		Log.i("abc", "onDestroy");
	}

	/**
	 * Gets the video view again if a stop path nulled it and clears isClose, then puts the player
	 * hooks on the host, which must be a MainActivity for the cast to succeed. It also drops any
	 * adapter and resets the list and page before InitData, so the first comment result builds a
	 * new list.
	 */
	@Override
	public void onShow() {
		super.onShow();
		if (mVideoView==null) {
			mVideoView = getView(R.id.mVideoView);
		}
		isClose = false;
		MainActivity MA = (MainActivity) baseactivity;
		MA.setStopPlay(new StopPlay() {

			@Override
			public void stop() {
				// StopPlay drops the video view after leaving fullscreen, while ClosePlay only
				// pauses and keeps the view.
				if (!isScreenOriatationPortrait(baseactivity)) {
					Fullscreen();
				}
				if (mVideoView != null) {
					mVideoView.pause();
					mVideoView.setVideoURI(null);
					mVideoView = null;
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				isClose = true;
			}
		});
		MA.setClosePlay(new ClosePlay() {
			@Override
			public void closePlay() {
				if (mVideoView!=null&&mVideoView.isPlaying()) {
					mVideoView.pause();
				}
				if (timer != null) {
					timer.cancel();
					timer = null;
				}
				isClose = true;
				isStrart=false;
			}
		});
		// If the fragment is shown in landscape after fullscreen was used, the portrait layout
		// comes back before loading.
		if (!isScreenOriatationPortrait(baseactivity)&&pl!=null) {
			setTitleViewHidden(false);
			baseactivity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
			linearLayout_comment.setVisibility(View.VISIBLE);
			pullToRefreshView.setVisibility(View.VISIBLE);
			relativeLayout.setLayoutParams(pl);
		}
		if (adapter != null) {
			adapter = null;
		}
		comments = new ArrayList<Comment>();
		dataIndex = 0;
		pause.setImageResource(R.drawable.pause);
		InitData();
		linearLayout_controller.setVisibility(View.VISIBLE);
		seekBar_two.setVisibility(View.GONE);
		touchTime = 0;
	}

	/**
	 * Runs on each InitData call, so every onShow sends one play report.
	 */
	private void addPlayTimes() {
		List<Object> list = new ArrayList<Object>();
		list.add(item.getId());
		list.add(Constants.account.getUid());
		// Sends request addPlayTimes with the item id, the uid, and "1" for normal entries or "2" for isAD
		// entries.
		if (bundle.getString("isAD")==null) {
			list.add("1");
		} else {
			list.add("2");
		}
		getData(addPlayTimes, list, true);
	}
}
