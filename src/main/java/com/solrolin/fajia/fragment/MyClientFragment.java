/*
 * Client list fragment: initView binds an empty list to ClientAdapter once, and each onShow
 * refills that same list from the JSON array in SharedPreferences and notifies the adapter. Row
 * taps and the add entry both open ClientDetailFragment, and the "isNew" flag tells it whether to
 * edit the passed client or start a blank one.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.model.Client;
import com.solrolin.framework.AdapterImpl;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the clients ClientDetailFragment saves (prefs "HairClub", key "clients"), reloaded on each
 * show. A tap opens the client; the add entry opens an empty new one.
 */
public class MyClientFragment extends FajiaBaseFragment implements
		AdapterView.OnItemClickListener, View.OnClickListener {
	private ListView listView;
	private List<Client> clients;
	private ClientAdapter adapter;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, null);
		listView = (ListView) getView(R.id.myclient_list);
		listView.setOnItemClickListener(this);
		getView(R.id.add_ll).setOnClickListener(this);
		// The adapter holds this very list object, so onShow must refill it in place rather than
		// assign a new list.
		clients = new ArrayList<Client>();
		adapter = new ClientAdapter(clients, baseactivity);
		listView.setAdapter(adapter);
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_myclient;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.MYCLIENT);
	}

	@Override
	public void onShow() {
		super.onShow();
		// Cleared first so each show starts from the saved data and rows are not doubled.
		clients.clear();
		String json = baseactivity.getSharedPreferences("HairClub", Context.MODE_PRIVATE).getString("clients", "");
		// An empty string is the default when nothing has been saved, so Gson is not run on it.
		if (!json.equals("")) {
			List<Client> saved = new Gson().fromJson(json, new TypeToken<List<Client>>() {
			}.getType());
			clients.addAll(saved);
		}
		adapter.notifyDataSetChanged();
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Bundle bundle = new Bundle();
		// The position indexes clients, which matches the adapter's rows because both use the same
		// list.
		bundle.putSerializable("data", clients.get(position));
		bundle.putBoolean("isNew", false);
		baseactivity.add(ClientDetailFragment.class, bundle);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.add_ll:
			Bundle bundle = new Bundle();
			bundle.putBoolean("isNew", true);
			baseactivity.add(ClientDetailFragment.class, bundle);
			break;
		}
	}

	class ClientAdapter extends AdapterImpl<Client> {

		public ClientAdapter(List<Client> list, Context context) {
			super(list, context);
		}

		@Override
		public int getViewId(int position) {
			return R.layout.client_item_layout;
		}

		@Override
		public Object getHold() {
			return new ViewHolder();
		}

		@Override
		public void initView(View v, int position) {
			ViewHolder holder = (ViewHolder) v.getTag();
			Client client = list.get(position);
			holder.client_name.setText(client.getName());
			// A null time is shown as an empty string.
			holder.nearest_time.setText(client.getNearlest_time() == null ? "" : client.getNearlest_time());
		}

		class ViewHolder {
			TextView client_name;
			TextView nearest_time;
		}
	}
}
