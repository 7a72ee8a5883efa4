/*
 * Shows one News item passed under the bundle key "new": its title, its time, its HTML content and
 * a paged list of comments, plus a box for adding a comment. onShow drops the old comment list and
 * adapter and then calls initData. initData requests commentByNewsId and parses the content on a
 * new thread, because the image getter opens network streams. That thread posts the parsed text to
 * handler with what 1; handler sets the text and closes the dialog. In the comment list, a
 * trailing null row works as a "load more" row.
 */
package com.solrolin.fajia.fragment;

import android.app.ProgressDialog;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.CommentAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Comment;
import com.solrolin.fajia.model.News;
import com.solrolin.fajia.model.Result;
import com.solrolin.fajia.util.TimeUtil;
import com.solrolin.fajia.view.MyListView;
import com.solrolin.fajia.view.MyScrollView;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class NewsFragment extends FajiaBaseFragment implements View.OnClickListener {

	private List<Comment> comments;
	private TextView news_title_tv;
	private TextView news_time_tv;
	private ImageView news_iv;
	private TextView news_content_wv;
	private MyListView news_lv;
	private MyScrollView news_sv;
	private CommentAdapter adapter;
	private ProgressDialog dialog;
	private Button comment_bt;
	private EditText comment_Et;
	private News news;
	private int dataIndex = 1;
	/**
	 * The no-argument Handler binds to the Looper of the thread that runs initView. The content
	 * thread's message is therefore handled there.
	 */
	private Handler handler;
	/**
	 * Screen width in pixels, which the image getter uses to scale images.
	 */
	private int width;

	@Override
	protected void initView() {
		RelativeLayout relative = (RelativeLayout) getView(R.id.listView_rl);
		DisplayMetrics dm = new DisplayMetrics();
		baseactivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
		int height = dm.heightPixels;
		width = dm.widthPixels;

		// height的数值根据实际情况来设定
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, height - 400);
		// The comment area is the screen height less 400 pixels; on a 1920-pixel screen that is
		// 1520.
		relative.setLayoutParams(lp);
		news_title_tv = (TextView) getView(R.id.news_title);
		comment_Et = (EditText) getView(R.id.news_comment_et);
		comment_bt = (Button) getView(R.id.news_comment_bt);
		comment_bt.setOnClickListener(this);
		news_time_tv = (TextView) getView(R.id.news_time);
		news_iv = (ImageView) getView(R.id.news_iv);
		news_content_wv = (TextView) getView(R.id.news_content);
		news_lv = (MyListView) getView(R.id.news_comments);
		news_sv = (MyScrollView) getView(R.id.news_sv);
		news_sv.setBottomListener(new MyScrollView.OnGetBottomListener() {

			@Override
			public void onBottom() {
				news_lv.setBottomFlag(true);
			}
		});
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				baseactivity.back();
			}
		});
		news_lv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long arg3) {
				Comment comment = comments.get(position);
				// A null at position 0 is the placeholder for "no comments", not a load-more row,
				// so it does nothing. A null further down raises the page count and requests
				// again.
				if (comment == null && position != 0) {
					dataIndex++;
					getComment();
				}
			}
		});
		handler = new Handler() {
			public void handleMessage(Message msg) {
				if (msg.what == 1) {
					news_content_wv.setText((CharSequence) msg.obj);
					// The dialog is created in initData only when the content is non-null, and
					// only that path sends this message.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
				}
				super.handleMessage(msg);
			}
		};
	}

	protected void getComment() {
		List<Object> list = new ArrayList<Object>();
		// The request sends the news id, 0 and dataIndex*10. Each load-more tap therefore asks for
		// 10 more rows than before.
		list.add(news.getId());
		list.add(0);
		list.add(dataIndex * 10);
		getData(commentByNewsId, list, true);
	}

	private void initData() {
		news_title_tv.setFocusable(true);
		news_title_tv.setFocusableInTouchMode(true);
		news_title_tv.requestFocus();
		// news must be read before getComment, which uses its id.
		news = (News) getBundle().getSerializable("new");
		getComment();
		if (news.getNews_title() != null) {
			news_title_tv.setText(news.getNews_title());
		}
		if (news.getAdd_time() != null) {
			news_time_tv
					.setText(news.getAdd_time() == null ? null : TimeUtil
							.getDateT(news.getAdd_time()));
		}
		if (news.getContent() != null) {
			Log.i("info", news.getContent());
			dialog = ProgressDialog.show(getActivity(), "资讯加载中...", "请您稍候");
			// Html.fromHtml calls the image getter for each image, and that getter opens a URL
			// stream, so the whole parse runs off the calling thread.
			new Thread(new Runnable() {

				@Override
				public void run() {
					Html.ImageGetter ig = new Html.ImageGetter() {

						@Override
						public Drawable getDrawable(String source) {
							Drawable drawable = null;
							URL url;
							try {
								url = new URL(source);
								InputStream stream = url.openStream();
								drawable = Drawable.createFromStream(stream, "");
								stream.close();
							} catch (Exception e) {
								// A bad URL or a failed download yields a null drawable for that
								// image.
								return drawable;
							}
							// Scales to the screen width and keeps the aspect ratio. With width
							// 1080 and a 540x300 image, the bounds are 1030 wide and 600 high. A
							// response that is no image decodes to null, and Html shows its own
							// placeholder there.
							if (drawable != null)
								drawable.setBounds(0, 0, width - 50, drawable
										.getIntrinsicHeight()
										* width
										/ drawable.getIntrinsicWidth());
							return drawable;
						}
					};
					Message msg = new Message();
					msg.what = 1;
					msg.obj = Html.fromHtml(news.getContent(), ig, null);
					handler.sendMessage(msg);
				}
			}).start();

		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_comment_bt:
			// TextUtils.isEmpty rejects only null or zero-length text, so a comment made of spaces
			// is still sent.
			String comment = comment_Et.getText().toString();
			if (TextUtils.isEmpty(comment)) {
				baseactivity.showToast("评论内容不能为空");
			} else {
				List<Object> list = new ArrayList<Object>();
				// The add request sends the news id, the uid and the text. The reply is handled in
				// getResult under addNewsComment.
				list.add(news.getId());
				list.add(Constants.account.getUid());
				list.add(comment);
				getData(addNewsComment, list, true);
				news_lv.setSelection(0);
				baseactivity.hideSoftInput();
			}
			break;

		default:
			break;
		}

	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_news;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.news);
	}

	@Override
	public void getResult(Message msg) {
		super.getResult(msg);
		switch (msg.what) {
		case commentByNewsId:
			Result<List<Comment>> result = (Result<List<Comment>>) msg.obj;
			// Refills in place only when rows exist and the result is non-null. Before the adapter
			// exists the result list is adopted, even if it is null; later, a null result keeps the
			// rows shown.
			if (comments.size() != 0 && result.getResult() != null) {
				Log.i("info", comments.size() + "s");
				comments.clear();
				comments.addAll(result.getResult());
			} else if (adapter == null) {
				comments = result.getResult();
			}
			// A list whose size is a multiple of 10 gets a trailing null row. For example, 10
			// comments become 11 rows, the last one the load-more row. An empty list gets a single
			// null at position 0.
			if (comments != null && comments.size() % 10 == 0) {
				comments.add(null);
			}

			if (adapter == null) {
				// A null result before any adapter exists still yields a one-null list, so the
				// adapter is never built on null.
				if (comments == null) {
					comments = new ArrayList<Comment>();
					comments.add(null);
				}
				adapter = new CommentAdapter(comments, baseactivity, news_lv);
				news_lv.setAdapter(adapter);
				news_lv.setSelection(0);
			} else {
				adapter.notifyDataSetChanged();
			}
			break;
		case addNewsComment:
			// After a successful post the input is cleared and comments reload from page 1 so the
			// new one appears.
			comment_Et.setText("");
			baseactivity.showToast("评论成功");
			dataIndex = 1;
			getComment();
			break;
		default:
			break;
		}
	}

	@Override
	public void onShow() {
		// Clears the previous article's text before the new content is parsed.
		news_content_wv.setText("");
		super.onShow();
		if (comments != null) {
			comments.clear();
		}
		if (adapter != null) {
			// Dropping the adapter makes the next comment result adopt its list and bind a new
			// adapter, instead of refilling rows owned by the old one.
			adapter = null;
		}
		comments = new ArrayList<Comment>();
		dataIndex = 1;
		initData();
	}
}
