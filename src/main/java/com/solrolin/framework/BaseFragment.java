/*
 * Each screen's view is built in onCreateView as a vertical stack: a 48dp title bar made in code,
 * then the subclass layout, after which initView and show run in that order. Requests go out
 * through getData with this fragment's handler. When a reply comes back, the handler passes a
 * successful Result to getResult; a failure hands its error text, if any, to showToast and reaches
 * getResult as a fresh empty Result of the same class. The title bar's left and right views stay
 * hidden until setLeftCustomView or setRightCustomView shows them.
 */
package com.solrolin.framework;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

/**
 * A screen: a title bar (left view, title, right view) above the layout getViewLayoutId() names. Its requests come
 * back to getResult on the main thread.
 */
public abstract class BaseFragment extends Fragment {
	/** The id of the title bar's right view. */
	public static final int RIGHT_VIEW_ID = 100002;
	protected BaseActivity baseactivity;
	protected View view;
	private Bundle bundle;
	private RelativeLayout titleBar;
	private ImageView leftView;
	private TextView titleView;
	private TextView rightView;

	/**
	 * The no-argument Handler binds to the looper of the thread that creates the fragment, so
	 * replies posted from worker threads are handled on that thread.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// This runs first for every reply, success or failure, with the request code in
			// msg.what.
			baseactivity.dissLoding(msg.what);
			Result<?> result = (Result<?>) msg.obj;
			if (result.isSu()) {
				getResult(msg);
				return;
			}
			if (result.getErrorMsg() != null) {
				baseactivity.showToast(result.getErrorMsg());
			}
			// what 0: nothing came through; the Result carries no value.
			Message failed = Message.obtain();
			try {
				// If the class cannot be built this way, for lack of an accessible no-argument
				// constructor, the failed Result itself is passed instead, still in the fresh
				// Message.
				failed.obj = result.getClass().newInstance();
			} catch (Exception e) {
				failed.obj = result;
			}
			getResult(failed);
		}
	};

	protected abstract void initView();

	protected abstract int getViewLayoutId();

	public abstract int getBackGroundId();

	public abstract FrameworkApplication<?> getBaseApplication();

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		baseactivity = (BaseActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LinearLayout root = new LinearLayout(baseactivity);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundResource(getBackGroundId());
		// The root is clickable so it consumes touches on empty parts of the screen instead of
		// letting them pass to views behind it.
		root.setClickable(true);
		root.addView(createTitleBar());
		// Inflating against root with attachToRoot false resolves the layout's own attributes for
		// a LinearLayout; the MATCH_PARENT params on the next line then replace its layout params.
		view = inflater.inflate(getViewLayoutId(), root, false);
		root.addView(view, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
		initView();
		// show needs titleView, which createTitleBar set above, and it runs after initView so that
		// getTitle and onShow can use the views initView found.
		show();
		return root;
	}

	private View createTitleBar() {
		// 48dp in pixels, for example 96 at density 2; this one value sizes the square left view,
		// the right view's height and its side padding of height / 4 = 24.
		int height = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 48, getResources().getDisplayMetrics());
		titleBar = new RelativeLayout(baseactivity);
		titleBar.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height));
		if (baseactivity.getTitleBg() != 0) {
			titleBar.setBackgroundResource(baseactivity.getTitleBg());
		}
		leftView = new ImageView(baseactivity);
		leftView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams left = new RelativeLayout.LayoutParams(height, height);
		left.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
		titleBar.addView(leftView, left);
		titleView = new TextView(baseactivity);
		titleView.setTextColor(Color.WHITE);
		titleView.setTextSize(18);
		RelativeLayout.LayoutParams title = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		title.addRule(RelativeLayout.CENTER_IN_PARENT);
		titleBar.addView(titleView, title);
		rightView = new TextView(baseactivity);
		rightView.setId(RIGHT_VIEW_ID);
		rightView.setTextColor(Color.WHITE);
		rightView.setGravity(Gravity.CENTER);
		rightView.setPadding(height / 4, 0, height / 4, 0);
		rightView.setVisibility(View.GONE);
		RelativeLayout.LayoutParams right = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, height);
		right.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		titleBar.addView(rightView, right);
		return titleBar;
	}

	/** Called by the activity each time this screen becomes the visible one. */
	void show() {
		// titleView is null until onCreateView has run, so a call before then does nothing;
		// onCreateView makes that call itself.
		if (titleView != null) {
			titleView.setText(getTitle());
			onShow();
		}
	}

	void setBundle(Bundle bundle) {
		this.bundle = bundle;
	}

	/** The bundle given to add, an empty one when none was. */
	public Bundle getBundle() {
		if (bundle == null) {
			bundle = new Bundle();
		}
		return bundle;
	}

	public String getTitle() {
		return null;
	}

	public void onShow() {
	}

	public void getResult(Message msg) {
	}

	@SuppressWarnings("unchecked")
	public <T extends View> T getView(int id) {
		return (T) view.findViewById(id);
	}

	public long getData(int urlFlag, List<Object> list, boolean isShow) {
		return baseactivity.getDataWithHandler(urlFlag, list, isShow, handler);
	}

	protected void setLeftCustomView(int drawableId, View.OnClickListener listener) {
		leftView.setImageResource(drawableId);
		leftView.setVisibility(View.VISIBLE);
		if (listener == null) {
			listener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					baseactivity.back();
				}
			};
		}
		leftView.setOnClickListener(listener);
	}

	protected void setRightCustomView(String text, View.OnClickListener listener) {
		rightView.setText(text);
		rightView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(listener);
	}

	protected void setRightCustomView(int drawableId, View.OnClickListener listener) {
		rightView.setText("");
		rightView.setCompoundDrawablesWithIntrinsicBounds(drawableId, 0, 0, 0);
		rightView.setVisibility(View.VISIBLE);
		rightView.setOnClickListener(listener);
	}

	protected void setTitleViewHidden(boolean hidden) {
		titleBar.setVisibility(hidden ? View.GONE : View.VISIBLE);
	}
}
