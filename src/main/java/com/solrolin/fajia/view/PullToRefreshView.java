/*
 * LinearLayout that adds text labels above and below its single inflated child and turns vertical
 * drags into refresh requests. onInterceptTouchEvent watches moves and takes over the gesture once
 * startPull accepts one; onTouchEvent then fires the header or footer listener on release. The
 * headerRefreshing and footerRefreshing flags block a new pull of the same kind until the owner
 * calls the matching complete method.
 */
package com.solrolin.fajia.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Wraps one AdapterView or ScrollView (its child in the layout). Pulling down while the child is at
 * its top calls the header listener, pulling up at its end the footer listener; each shows its
 * refreshing text until the matching complete call.
 */
public class PullToRefreshView extends LinearLayout {
	private static final int PULL_NONE = 0;
	private static final int PULL_DOWN = 1;
	private static final int PULL_UP = 2;

	private TextView headerView;
	private TextView footerView;
	private View contentView;
	/**
	 * Minimum drag in pixels before a pull counts.
	 */
	private int touchSlop;
	private int lastY;
	private int pullState = PULL_NONE;
	private boolean headerRefreshing;
	private boolean footerRefreshing;
	private OnHeaderRefreshListener onHeaderRefreshListener;
	private OnFooterRefreshListener onFooterRefreshListener;

	public PullToRefreshView(Context context) {
		super(context);
		init();
	}

	public PullToRefreshView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		setOrientation(VERTICAL);
		touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
		headerView = createLabel();
		// Added in the constructor, before inflation adds the layout child, so that child ends up
		// at index 1.
		addView(headerView, 0);
	}

	private TextView createLabel() {
		TextView tv = new TextView(getContext());
		tv.setGravity(Gravity.CENTER);
		tv.setPadding(0, 20, 0, 20);
		tv.setVisibility(View.GONE);
		tv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
		return tv;
	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		// The child must be an AdapterView or a ScrollView, because isAtEnd casts anything else to
		// ScrollView.
		contentView = getChildAt(1);
		// The child takes the space left by the header and footer.
		contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		footerView = createLabel();
		addView(footerView);
	}

	private boolean isAtTop() {
		if (contentView instanceof AdapterView<?>) {
			AdapterView<?> av = (AdapterView<?>) contentView;
			View first = av.getChildAt(0);
			// An empty adapter counts as being at the top; otherwise the first item must be
			// visible, with its top not above the padding.
			return av.getCount() == 0 || (av.getFirstVisiblePosition() == 0
					&& (first == null || first.getTop() >= av.getPaddingTop()));
		}
		return contentView.getScrollY() == 0;
	}

	private boolean isAtEnd() {
		if (contentView instanceof AdapterView<?>) {
			AdapterView<?> av = (AdapterView<?>) contentView;
			View last = av.getChildAt(av.getChildCount() - 1);
			return av.getCount() == 0 || (av.getLastVisiblePosition() == av.getCount() - 1
					&& (last == null || last.getBottom() <= av.getHeight()));
		}
		ScrollView sv = (ScrollView) contentView;
		return sv.getChildCount() == 0
				|| sv.getScrollY() + sv.getHeight() >= sv.getChildAt(0).getHeight();
	}

	/** Decides from a drag of dy whether a pull starts. */
	private boolean startPull(int dy) {
		// Positive dy is a downward drag; for example, with a slop of 8, a move of 12 px at the
		// top starts a header pull. A listener is required here, so the later listener calls
		// cannot hit null.
		if (dy > touchSlop && onHeaderRefreshListener != null && !headerRefreshing && isAtTop()) {
			pullState = PULL_DOWN;
			headerView.setText("下拉刷新");
			headerView.setVisibility(View.VISIBLE);
			return true;
		}
		if (dy < -touchSlop && onFooterRefreshListener != null && !footerRefreshing && isAtEnd()) {
			pullState = PULL_UP;
			footerView.setText("上拉加载更多");
			footerView.setVisibility(View.VISIBLE);
			return true;
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) ev.getY();
			pullState = PULL_NONE;
			break;
		case MotionEvent.ACTION_MOVE:
			// Returning true takes the rest of the gesture from the child, which gets a cancel,
			// and later events come to onTouchEvent.
			return startPull((int) ev.getY() - lastY);
		}
		return false;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = (int) event.getY();
			pullState = PULL_NONE;
			// Claims the down event when no child took it, so the following moves arrive here.
			return true;
		case MotionEvent.ACTION_MOVE:
			if (pullState == PULL_NONE) {
				// Starting here covers gestures the child did not consume; once a pull has begun,
				// further moves change nothing.
				startPull((int) event.getY() - lastY);
			}
			return true;
		case MotionEvent.ACTION_UP:
			if (pullState == PULL_DOWN) {
				headerRefreshing = true;
				headerView.setText("正在刷新...");
				// The label stays on the refreshing text until onHeaderRefreshComplete hides it.
				onHeaderRefreshListener.onHeaderRefresh(this);
			} else if (pullState == PULL_UP) {
				footerRefreshing = true;
				footerView.setText("正在加载...");
				onFooterRefreshListener.onFooterRefresh(this);
			}
			pullState = PULL_NONE;
			return true;
		case MotionEvent.ACTION_CANCEL:
			if (pullState == PULL_DOWN) {
				// A cancelled pull hides its label without calling the listener or setting a
				// refreshing flag.
				headerView.setVisibility(View.GONE);
			} else if (pullState == PULL_UP) {
				footerView.setVisibility(View.GONE);
			}
			pullState = PULL_NONE;
			return true;
		}
		return super.onTouchEvent(event);
	}

	public void onHeaderRefreshComplete() {
		headerRefreshing = false;
		headerView.setVisibility(View.GONE);
	}

	public void onFooterRefreshComplete() {
		footerRefreshing = false;
		footerView.setVisibility(View.GONE);
	}

	public void setOnHeaderRefreshListener(OnHeaderRefreshListener onHeaderRefreshListener) {
		this.onHeaderRefreshListener = onHeaderRefreshListener;
	}

	public void setOnFooterRefreshListener(OnFooterRefreshListener onFooterRefreshListener) {
		this.onFooterRefreshListener = onFooterRefreshListener;
	}

	public interface OnHeaderRefreshListener {
		public void onHeaderRefresh(PullToRefreshView view);
	}

	public interface OnFooterRefreshListener {
		public void onFooterRefresh(PullToRefreshView view);
	}
}
