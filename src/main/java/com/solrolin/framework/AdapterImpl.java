package com.solrolin.framework;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.lang.reflect.Field;
import java.util.List;

/**
 * A list adapter whose rows keep a holder: each View field of the holder is filled with the row's view whose id
 * has the field's name.
 */
public abstract class AdapterImpl<T> extends BaseAdapter {
	protected List<T> list;
	protected BaseActivity baseActivity;

	public AdapterImpl(List<T> list, Context context) {
		this.list = list;
		this.baseActivity = (BaseActivity) context;
	}

	/** The row layout of the item at position. */
	public abstract int getViewId(int position);

	/** A new, empty holder. */
	public abstract Object getHold();

	public abstract void initView(View v, int position);

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = LayoutInflater.from(baseActivity).inflate(getViewId(position), parent, false);
		Object hold = getHold();
		for (Field field : hold.getClass().getDeclaredFields()) {
			int id = baseActivity.getResources().getIdentifier(field.getName(), "id", baseActivity.getPackageName());
			if (id != 0 && View.class.isAssignableFrom(field.getType())) {
				field.setAccessible(true);
				try {
					field.set(hold, row.findViewById(id));
				} catch (IllegalAccessException e) {
					throw new IllegalStateException(e);
				}
			}
		}
		row.setTag(hold);
		initView(row, position);
		return row;
	}
}
