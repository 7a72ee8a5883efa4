/*
 * Shows editable service entries, each a name and a time, as swipeable rows. Each row is a
 * HorizontalScrollView whose content is stretched to the screen width, with an action panel
 * revealed by scrolling right. Releasing a swipe snaps the row fully open or fully closed, and the
 * adapter itself handles clicks on the delete and edit buttons. Delete removes the entry from the
 * shared list. Edit toggles the two text fields between editable and locked, copying their text
 * into the entry when locking. serveItems is reassigned to the same list after each change, so
 * getServeItems returns the current entries.
 */
package com.solrolin.fajia.adapter;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solrolin.fajia.R;
import com.solrolin.fajia.model.ServeItem;
import com.solrolin.framework.AdapterImpl;

import java.util.List;

public class ClientItemAdapter extends AdapterImpl<ServeItem> implements
		View.OnClickListener {
	class ViewHolder {
		EditText server_item_name;
		EditText server_item_time;
		TextView item_time_df;
		View serve_item_action;
		View serve_item_content;
		HorizontalScrollView hsv;
		ImageView delete_item;
		TextView server_item_df;
		ImageView edit_item;
		ImageView itemname_sure;
		ImageView itemtime_sure;
	}

	private int mScreentWidth;
	private List<ServeItem> serveItems;

	public List<ServeItem> getServeItems() {
		return serveItems;
	}

	public void setServeItems(List<ServeItem> serveItems) {
		this.serveItems = serveItems;
	}

	int mCurrentPosX;
	int mCurrentPosY;
	int mPosX = 0;
	int mPosY = 0;
	/**
	 * When false, pressing edit leaves the fields disabled, so entries can be viewed and deleted
	 * but not changed.
	 */
	public boolean canEdit = true;

	@Override
	public int getViewId(int position) {

		return R.layout.client_server_item_layout;
	}

	@Override
	public Object getHold() {

		return new ViewHolder();
	}

	@SuppressWarnings("deprecation")
	public ClientItemAdapter(List<ServeItem> list, Context context) {
		super(list, context);
		WindowManager wm = (WindowManager) context
				.getSystemService(Context.WINDOW_SERVICE);
		mScreentWidth = wm.getDefaultDisplay().getWidth();
		serveItems = list;
	}

	@Override
	public void initView(View v, final int position) {
		final ViewHolder holder = (ViewHolder) v.getTag();
		final ServeItem serveItem = (ServeItem) getItem(position);
		holder.server_item_name.setText(serveItem.getItem_name());
		holder.server_item_time.setText(serveItem.getServe_time());
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) holder.serve_item_content
				.getLayoutParams();
		DisplayMetrics metric = new DisplayMetrics();
		baseActivity.getWindowManager().getDefaultDisplay().getMetrics(metric);
		// Making the content exactly as wide as the screen keeps the action panel out of view
		// until the row is scrolled. The cast requires the content's parent to be a LinearLayout.
		lp.width = metric.widthPixels;
		holder.serve_item_content.setLayoutParams(lp);

		// A recycled row may still be scrolled open from a previous item, so each bind starts
		// closed.
		if (holder.hsv.getScrollX() != 0)
			holder.hsv.scrollTo(0, 0);
		holder.hsv.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				boolean result = false;
				switch (event.getAction()) {

				case MotionEvent.ACTION_UP: {
					HorizontalScrollView scVew = (HorizontalScrollView) v;
					Log.e("up", "touchup");
					int scrollX = scVew.getScrollX();
					int actionW = holder.serve_item_action.getWidth();
					// Snap rule: with a 200 px action panel, a release at scrollX 99 closes the
					// row, and a release at 100 or more opens it fully.
					if (scrollX < actionW / 2) {
						scVew.smoothScrollTo(0, 0);

					} else {
						scVew.smoothScrollTo(actionW, 0);
					}
					// Returning true consumes the up event, so the scroll view's own handling does
					// not override the snap.
					result = true;
					break;
				}
				// A cancelled gesture always closes the row. Returning false lets the scroll view
				// process the event too.
				case MotionEvent.ACTION_CANCEL: {
					HorizontalScrollView scView = (HorizontalScrollView) v;
					scView.smoothScrollTo(0, 0);
					break;
				}

				}

				return result;

			}
		});
		holder.delete_item.setOnClickListener(this);
		holder.edit_item.setOnClickListener(this);
		// The tags carry what onClick needs: the delete button holds its row position, the edit
		// button holds the whole holder, and the name field holds the position used when saving.
		holder.delete_item.setTag(position);
		holder.edit_item.setTag(holder);
		holder.server_item_name.setTag(position);

	}

	@Override
	public void onClick(final View v) {
		switch (v.getId()) {

		case R.id.delete_item:

			// i is a primitive int, so list.remove(int) drops the entry by index rather than
			// searching for an equal object.
			int i = (Integer) v.getTag();
			list.remove(i);
			serveItems = list;
			this.notifyDataSetChanged();
			// The toast tells the user that the removal still has to be saved.
			baseActivity.showToast("删除成功,请按保存键保存操作结果");
			break;
		case R.id.edit_item:
			ViewHolder holder = (ViewHolder) v.getTag();
			// Enabled fields mean an edit is in progress, so this click commits the text into the
			// entry and locks the fields. Otherwise the click unlocks them if canEdit allows it.
			if (holder.server_item_name.isEnabled()) {
				int position = (Integer) holder.server_item_name.getTag();
				ServeItem serveItem = list.get(position);
				serveItem.setItem_name(holder.server_item_name.getText()
						.toString());
				serveItem.setServe_time(holder.server_item_time.getText()
						.toString());
				holder.server_item_name.setEnabled(false);
				holder.server_item_time.setEnabled(false);
				this.notifyDataSetChanged();
			} else {
				holder.server_item_name.setEnabled(canEdit);
				holder.server_item_time.setEnabled(canEdit);

			}
			serveItems = list;
			// Closes the row after either action so the content is visible again.
			holder.hsv.smoothScrollTo(0, 0);
			break;
		}
	}

}
