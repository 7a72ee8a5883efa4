/*
 * Drives a signed-in role-3 member from the stylist section into the client list and the client
 * editor. It checks each step both on screen and in the client list the app stores as JSON in
 * shared preferences. One test adds a client whose first service item is confirmed through
 * SaveClientDialog, then adds a second item, edits one row and deletes another. It then sends an
 * SMS greeting and returns to the list. The helper stored() parses the stored list and asserts it
 * holds exactly one client, and row() reaches the editor's service-item rows.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.fragment.ClientDetailFragment;
import com.solrolin.fajia.fragment.MyClientFragment;
import com.solrolin.fajia.fragment.StylistsFragment;
import com.solrolin.fajia.model.Client;
import com.solrolin.fajia.view.SaveClientDialog;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;

import java.util.List;

import stubserver.StubServer;

public class ClientsTest extends AppTestBase {

	@Test
	public void stylistKeepsAClientWithServiceItemsAndGreetsBySms() {
		// Role 3 with a membership valid for 30 days; roleAndExpiryRules shows a role-2 member
		// gets a VIP reminder at the stylist client entry instead of the list.
		StubServer.User u = signIn(member("13800000003", "3", true), "abc123");
		click(R.id.stylists_iv);
		waitForScreen(StylistsFragment.class);
		click(R.id.stylist_myclient);
		waitForScreen(MyClientFragment.class);
		click(R.id.add_ll);
		waitForScreen(ClientDetailFragment.class);

		// a new client with its first service item, confirmed in SaveClientDialog
		type(R.id.client_info_name, "王芳");
		type(R.id.client_info_phone, "13900000002");
		type(R.id.new_item_name, "烫发");
		type(R.id.new_item_time, "20240101");
		click(R.id.client_save_tv);
		// shownDialog returns null when no SaveClientDialog is showing, so a first save that skips
		// the dialog fails here with an exception rather than an assertion.
		shownDialog(SaveClientDialog.class).findViewById(R.id.save_ok).performClick();
		idle();
		assertToast("已保存");
		// stored() also asserts there is exactly one client, so the first save must not have
		// written duplicates.
		assertEquals("烫发", stored().getServe_item().get(0).getItem_name());

		// a second item, no dialog now
		type(R.id.new_item_name, "染发");
		type(R.id.new_item_time, "20240202");
		click(R.id.client_save_tv);
		// The second save adds an item to the same stored client: two items, still one client.
		assertEquals(2, stored().getServe_item().size());

		// the rows show the newest first: edit it, delete the older one, save
		View newest = row(0);
		// The edit control is tapped before and after the name changes, and the rows are read by
		// child position.
		newest.findViewById(R.id.edit_item).performClick();
		((EditText) newest.findViewById(R.id.server_item_name)).setText("剪发");
		newest.findViewById(R.id.edit_item).performClick();
		idle();
		// Row 1 is the older item (time 20240101); the expected toast shows that deleting changes
		// only the editor until saved.
		row(1).findViewById(R.id.delete_item).performClick();
		idle();
		assertToast("删除成功,请按保存键保存操作结果");
		click(R.id.client_save_tv);
		Client client = stored();
		assertEquals("13900000002", client.getPhone());
		assertEquals(u.uid, client.getUid());
		// One item remains after the save: the newer row, renamed but keeping its 20240202 time.
		assertEquals(1, client.getServe_item().size());
		assertEquals("剪发", client.getServe_item().get(0).getItem_name());
		assertEquals("20240202", client.getServe_item().get(0).getServe_time());

		// SMS greeting
		click(BaseFragment.RIGHT_VIEW_ID);
		// Robolectric records started intents instead of launching them; the SMS intent targets
		// the client's phone.
		Intent sms = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:13900000002", sms.getData().toString());

		// back to the list, which shows the client
		((ViewGroup) find(BaseFragment.RIGHT_VIEW_ID).getParent()).getChildAt(0).performClick();
		waitForScreen(MyClientFragment.class);
		ListView list = (ListView) find(R.id.myclient_list);
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("王芳", ((TextView) list.getChildAt(0).findViewById(R.id.client_name)).getText().toString());

		// a new client left without saving: back keeps the stored list as it was
		click(R.id.add_ll);
		waitForScreen(ClientDetailFragment.class);
		((ViewGroup) find(BaseFragment.RIGHT_VIEW_ID).getParent()).getChildAt(0).performClick();
		waitForScreen(MyClientFragment.class);
		// stored() still finds exactly one client with the saved phone, so leaving an unsaved new
		// client writes nothing.
		assertEquals("13900000002", stored().getPhone());
	}

	/**
	 * getChildAt counts laid-out child views, not adapter positions, which match only while every
	 * row is on screen.
	 */
	private View row(int position) {
		ListView list = (ListView) find(R.id.client_item_list);
		return list.getChildAt(position);
	}

	private Client stored() {
		// Mode 0 is MODE_PRIVATE; with nothing stored, Gson turns the empty default into null and
		// clients.size() throws, failing the test.
		String json = activity.getSharedPreferences("HairClub", 0).getString("clients", "");
		List<Client> clients = new Gson().fromJson(json, new TypeToken<List<Client>>() {
		}.getType());
		assertEquals(1, clients.size());
		return clients.get(0);
	}
}
