/*
 * Dialog that shows the given date strings in a plain list, one dialog_choose_date_item row each.
 * A tap copies the chosen string into the caller's TextView and closes the dialog. The list is the
 * caller's own object, read by both the adapter and the click handler, so a row's position indexes
 * the same string.
 */
package com.solrolin.fajia.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.R;

import java.util.ArrayList;

/**
 * Lists the missing days (yyyy-MM-dd); the chosen one is written into timeTv.
 */
public class ChooseDateDialog extends Dialog implements AdapterView.OnItemClickListener {
	private Context context;
	private ArrayList<String> times;
	private TextView timeTv;

	public ChooseDateDialog(Context context, ArrayList<String> times, TextView timeTv) {
		super(context);
		this.context = context;
		this.times = times;
		this.timeTv = timeTv;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_choose_date);
		ListView timeList = (ListView) findViewById(R.id.timeList);
		timeList.setAdapter(new ArrayAdapter<String>(context, R.layout.dialog_choose_date_item, R.id.date, times));
		timeList.setOnItemClickListener(this);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		timeTv.setText(times.get(position));
		// Closing right after the write means one tap picks one date.
		dismiss();
	}
}
