/*
 * Edits one client and that client's serve-item history, stored on the device as a JSON list under
 * "clients" in the "HairClub" preferences. onShow clears the inputs and initData loads the client
 * passed in the bundle as "data", or starts a blank one. The items list is shared with the
 * adapter. It is reversed for display, reversed back before a new item is appended, and reversed
 * again at the end of save(). saveClient validates the inputs, asks for confirmation through
 * SaveClientDialog for a new client, and then calls save() to rewrite the stored list.
 */
package com.solrolin.fajia.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.R;
import com.solrolin.fajia.adapter.ClientItemAdapter;
import com.solrolin.fajia.constant.Constants;
import com.solrolin.fajia.model.Account;
import com.solrolin.fajia.model.Client;
import com.solrolin.fajia.model.ServeItem;
import com.solrolin.fajia.view.SaveClientDialog;
import com.solrolin.framework.PatternUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ClientDetailFragment extends FajiaBaseFragment implements
		View.OnClickListener {

	private EditText client_name, client_phone, item_name, serve_time;
	private Account account;
	private ListView server_item;
	private ClientItemAdapter adapter;
	private List<ServeItem> items;
	private TextView save_tv;
	private Client client;
	private SaveClientDialog dialog;
	/**
	 * Read from the bundle key "isNew"; while it is true, a valid save first shows the
	 * confirmation dialog, and confirming sets it to false.
	 */
	private boolean isNew;

	@Override
	protected void initView() {
		setLeftCustomView(R.drawable.back, new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				items = adapter.getServeItems();
				// a new client that was never saved has no phone yet and nothing to keep
				if (!client.getPhone().equals("")) {
					save();
				}
				baseactivity.back();
				getBundle().clear();
			}
		});
		setRightCustomView("短信问候", new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Uses whatever is in the phone field at the time of the tap, handed to the
				// messaging app through an smsto: URI.
				String phone = client_phone.getText().toString();
				Uri smsToUri = Uri.parse("smsto:" + phone);
				Intent mIntent = new Intent(Intent.ACTION_SENDTO, smsToUri);
				startActivity(mIntent);
			}
		});
		client_name = (EditText) getView(R.id.client_info_name);
		client_phone = (EditText) getView(R.id.client_info_phone);
		item_name = (EditText) getView(R.id.new_item_name);
		serve_time = (EditText) getView(R.id.new_item_time);
		server_item = (ListView) getView(R.id.client_item_list);
		save_tv = (TextView) getView(R.id.client_save_tv);
		save_tv.setOnClickListener(this);
		initData();
	}

	@Override
	protected int getViewLayoutId() {
		return R.layout.fragment_clientdetail;
	}

	@Override
	public String getTitle() {
		return getResources().getString(R.string.MYCLIENT);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.client_save_tv:
			saveClient();
			break;

		default:
			break;
		}

	}

	private void saveClient() {
		client.setUid(account.getUid());
		client.setPhone(client_phone.getText().toString());
		client.setName(client_name.getText().toString());
		items = adapter.getServeItems();
		// Needs a non-empty name and a phone of exactly 11 characters that PatternUtil.isMobileNO
		// accepts; otherwise a toast shows and nothing is stored.
		if (client_name.getText().toString().equals("")
				|| client_phone.getText().toString().length() != 11
				|| !PatternUtil.isMobileNO(client_phone.getText().toString())) {
			baseactivity.showToast("请输入客户信息");
			return;
		}else if (getBundle() != null&&isNew) {
			dialog = new SaveClientDialog(baseactivity);
			dialog.setSaveInterface(new SaveClientDialog.SaveInterface() {
				
				@Override
				public void saveClient() {
					isNew=false;
					// A new item is added only when both fields are filled and the time is exactly
					// eight characters. The list is reversed first so the item goes at the end of
					// the stored order, and the client's nearest time becomes that item's time.
					if (!item_name.getText().toString().equals("")
							&& !serve_time.getText().toString().equals("")&&serve_time.getText().toString().length()==8) {
						ServeItem new_item = new ServeItem();
						new_item.setItem_name(item_name.getText().toString());
						new_item.setServe_time(serve_time.getText().toString());
						Collections.reverse(items);
						items.add(new_item);
						client.setNearlest_time(new_item.getServe_time()
								.toString());
					}
					save();
					adapter.notifyDataSetChanged();
					baseactivity.showToast("已保存");
				}
			});
			Window window = dialog.getWindow();
			window.setBackgroundDrawable(new ColorDrawable(
					Color.TRANSPARENT));
			dialog.setCancelable(false);
			dialog.show();
		}else{
			if (!item_name.getText().toString().equals("")
					&& !serve_time.getText().toString().equals("")&&serve_time.getText().toString().length()==8) {
				ServeItem new_item = new ServeItem();
				new_item.setItem_name(item_name.getText().toString());
				new_item.setServe_time(serve_time.getText().toString());
				Collections.reverse(items);
				items.add(new_item);
				client.setNearlest_time(new_item.getServe_time()
						.toString());
			}
			save();
			adapter.notifyDataSetChanged();
			baseactivity.showToast("已保存");
		}
	}

	/**
	 * Clears the entry fields, loads the stored list, drops every entry whose phone or name
	 * matches this client, and appends the client with the current items. An edit whose phone
	 * matches one entry and whose name matches another replaces both with a single record.
	 */
	private void save() {
		item_name.setText("");
		serve_time.setText("");
		SharedPreferences.Editor edit = baseactivity.getSharedPreferences(
				"HairClub", Context.MODE_PRIVATE).edit();
		Gson gson = new Gson();
		String client_list = baseactivity.getSharedPreferences("HairClub", Context.MODE_PRIVATE)
				.getString("clients", "");
		List<Client> clients = new ArrayList<Client>();
		if (!client_list.equals("")) {
			clients = gson.fromJson(client_list,
					new TypeToken<List<Client>>() {
					}.getType());
			Log.v("tag", "拿到clients");
		}
		// 遍历，选择是否删除
		for (int i = clients.size() - 1; i >= 0; i--) {
			if (client.getPhone().toString()
					.equals(clients.get(i).getPhone().toString())
					|| client.getName().toString()
							.equals(clients.get(i).getName().toString())) {
				clients.remove(i);
			}
		}
		client.setServe_item(items);
		clients.add(client);
		String clients_json = gson.toJson(clients);
		edit.putString("clients", clients_json);
		edit.commit();
		
		// Turns the shared list back into display order after storing it.
		Collections.reverse(items);
	}

	/**
	 * Starts from a blank client and an empty list; if the bundle holds "data", that client and a
	 * copy of its items replace them, and the items are reversed once for display.
	 */
	private void initData() {
		account = Constants.account;
		items = new ArrayList<ServeItem>();
		client = new Client();
		isNew=getBundle().getBoolean("isNew");
		if (getBundle() != null
				&& getBundle().getSerializable("data") != null) {
			client = (Client) getBundle().getSerializable("data");
			items.addAll(client.getServe_item());
			Log.v("tag","client is null");
		}

		client_name.setText(client.getName());
		client_phone.setText(client.getPhone());
		Collections.reverse(items);
		adapter = new ClientItemAdapter(items, baseactivity);
		server_item.setAdapter(adapter);
		adapter.notifyDataSetChanged();

	}

	@Override
	public void onShow() {
		super.onShow();
		client_name.setText("");
		client_phone.setText("");
		item_name.setText("");
		serve_time.setText("");
		initData();
	}

}
