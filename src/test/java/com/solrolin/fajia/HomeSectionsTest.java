/*
 * Checks the home screen and its sections: auto-login from remembered credentials, each home entry
 * opening its screen, and the stylist class picker. It also covers the role and expiry rules for
 * play and for the client and performance entries, empty class groups, the adapter's holder
 * binding, and a late thumbnail. Two tests hold the stub server's monitor in a synchronized block
 * to hold back replies until the app reaches a chosen state. playFlag() taps a section's first
 * video and returns the "isCanPlay" flag the details received, then goes back to the section.
 * assertRemindsVip() checks for a VIP reminder and that the screen did not change. Roles come from
 * the base class's member().
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.View;
import android.view.View.MeasureSpec;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.solrolin.fajia.adapter.ItemAdapter;
import com.solrolin.fajia.fragment.AdvertisementFragment;
import com.solrolin.fajia.fragment.BuyVIPFragment;
import com.solrolin.fajia.fragment.EditCodeFragment;
import com.solrolin.fajia.fragment.EmployeesFragment;
import com.solrolin.fajia.fragment.ExecutivesFragment;
import com.solrolin.fajia.fragment.FreeFragment;
import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.MyAccountFragment;
import com.solrolin.fajia.fragment.MyClientFragment;
import com.solrolin.fajia.fragment.MyCourseFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.fragment.PerformanceFragment;
import com.solrolin.fajia.fragment.StylistsFragment;
import com.solrolin.fajia.fragment.TutorFragment;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.fajia.view.RemindBuyVipDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;


/** Home, the employee / stylist / executive sections and tutor; the holder binding and role rules. */
public class HomeSectionsTest extends AppTestBase {

	@Test
	public void homeClosesAutoLoginDialogAndOpensEachSection() {
		server.addUser("13800000007", "abc123");
		// commit() writes synchronously, so the remembered credentials are in place before
		// launch() reads them; "is_remenber_pwd" is used as spelled.
		RuntimeEnvironment.getApplication().getSharedPreferences("fajia", 0).edit().putBoolean("is_remenber_pwd", true)
				.putString("user", "13800000007").putString("pwd", "abc123").commit();
		// Declared outside the block so the lambda below can read it; it is assigned once, so it
		// is effectively final.
		Dialog waiting;
		synchronized (server) { // the server answers nothing until the home screen is up
			launch();
			waitForScreen(HomeFragment.class);
			// The latest dialog at this point is the waiting dialog shown while the auto-login
			// request is held back.
			waiting = ShadowDialog.getLatestDialog();
			assertTrue(waiting.isShowing());
		}
		// Once the block exits, the held reply can go through, and the dialog must close by
		// itself.
		waitFor("the auto-login to close the waiting dialog", () -> !waiting.isShowing());
		// This array and screens below are parallel: entry i must open screen i, so both need the
		// same length, ten here.
		int[] entries = { R.id.free_iv, R.id.employees_iv, R.id.stylists_iv, R.id.executives_iv, R.id.feedBook_iv,
				R.id.tutor_tutor, R.id.myBalance, R.id.my_order, R.id.changePassword, R.id.vipApply };
		Class<?>[] screens = { FreeFragment.class, EmployeesFragment.class, StylistsFragment.class,
				ExecutivesFragment.class, AdvertisementFragment.class, TutorFragment.class, MyAccountFragment.class,
				MyCourseFragment.class, EditCodeFragment.class, BuyVIPFragment.class };
		for (int i = 0; i < entries.length; i++) {
			click(entries[i]);
			// asSubclass is needed because the array is Class<?>; an entry that isn't a
			// BaseFragment throws ClassCastException.
			waitForScreen(screens[i].asSubclass(com.solrolin.framework.BaseFragment.class));
			// Going back each time puts home on screen for the next entry.
			activity.back();
			waitForScreen(HomeFragment.class);
		}
	}

	@Test
	public void tutorOpensMyClients() {
		// A plain user with no membership can still reach the tutor's client list.
		signIn("13800000028", "abc123");
		click(R.id.tutor_tutor);
		waitForScreen(TutorFragment.class);
		click(R.id.tutor_myclient);
		waitForScreen(MyClientFragment.class);
	}

	@Test
	public void stylistSectionListsClassesPlaysAndManagesClients() {
		signIn(member("13800000010", "3", true), "abc123");
		click(R.id.stylists_iv);
		waitForScreen(StylistsFragment.class);
		AdapterView<?> grid = (AdapterView<?>) find(R.id.stylist_gv);
		AdapterView<?> list = (AdapterView<?>) find(R.id.stylist_listview);
		// title() returns null until the rows are loaded, so the condition stays false until then.
		waitFor("the first class's videos", () -> "男士造型设计".equals(title(list, 0)));
		// The first class group offers two classes in the grid.
		assertEquals(2, grid.getCount());
		assertEquals("造型设计", ((TextView) find(R.id.top_hairstylist_tv)).getText().toString());
		click(R.id.top);
		assertEquals(View.VISIBLE, grid.getVisibility());
		// Picking the second class reloads both the video list and the header title.
		grid.performItemClick(null, 1, 1);
		waitFor("the chosen class's videos", () -> "流行色搭配".equals(title(list, 0)));
		assertEquals("色彩搭配", ((TextView) find(R.id.top_hairstylist_tv)).getText().toString());
		list.performItemClick(null, 0, 0);
		// A valid role-3 member may play stylist videos.
		assertTrue(waitForScreen(ParticularsFragment.class).getBundle().getBoolean("isCanPlay"));
		activity.back();
		waitForScreen(StylistsFragment.class);
		click(R.id.stylist_myclient);
		waitForScreen(MyClientFragment.class);
	}

	/** Roles 2/3/4 and is_expired decide play and the client / performance entries of the sections. */
	@Test
	public void roleAndExpiryRules() {
		// an employee member: plays employee videos; the employee client entry is not open yet
		signIn(member("13800000012", "2", true), "abc123");
		// A valid role-2 member plays employee videos.
		assertEquals(true, playFlag(R.id.employees_iv, EmployeesFragment.class, R.id.employee_listview));
		click(R.id.employees_myclient);
		assertToast("此功能暂时不能使用");
		// ... but not stylist videos, and the stylist client entry reminds to buy VIP
		assertEquals(false, playFlag(R.id.stylists_iv, StylistsFragment.class, R.id.stylist_listview));
		click(R.id.stylist_myclient);
		assertRemindsVip(StylistsFragment.class);
		// an expired executive: no play, but performance management opens by role
		signIn(member("13800000014", "4", false), "abc123");
		assertEquals(false, playFlag(R.id.executives_iv, ExecutivesFragment.class, R.id.executives_listview));
		click(R.id.executives_achievement);
		waitForScreen(PerformanceFragment.class);
		// a valid executive plays; a stylist gets the reminder for performance management
		signIn(member("13800000015", "4", true), "abc123");
		assertEquals(true, playFlag(R.id.executives_iv, ExecutivesFragment.class, R.id.executives_listview));
		signIn(member("13800000013", "3", true), "abc123");
		// The flag is not checked; the call only brings this role-3 member to the executives
		// section.
		playFlag(R.id.executives_iv, ExecutivesFragment.class, R.id.executives_listview);
		click(R.id.executives_achievement);
		assertRemindsVip(ExecutivesFragment.class);
	}

	/** A class group without classes, or a chosen class without videos, leaves its section open and idle. */
	@Test
	public void emptyClassGroupsAndClassesLeaveTheSectionsOpen() {
		JsonArray groups = server.seed().getAsJsonArray("classes");
		// Groups are picked by seed index: group 1 gets a null styleData, group 3 an empty array,
		// and group 2 gains a class with no videos.
		groups.get(1).getAsJsonObject().add("styleData", JsonNull.INSTANCE);
		groups.get(3).getAsJsonObject().add("styleData", new JsonArray());
		JsonObject empty = new JsonObject();
		empty.addProperty("id", "99");
		empty.addProperty("class_name", "新课筹备中");
		groups.get(2).getAsJsonObject().getAsJsonArray("styleData").add(empty);
		signIn(member("13800000017", "4", true), "abc123");
		int[] entries = { R.id.employees_iv, R.id.executives_iv };
		for (int entry : entries) {
			click(entry);
			// A closed ProgressDialog shows the section finished loading instead of waiting
			// forever on the empty group.
			waitFor("the waiting dialog to close", () -> shownDialog(ProgressDialog.class) == null);
			activity.back();
			waitForScreen(HomeFragment.class);
		}
		// the class without videos: its empty row does nothing
		click(R.id.stylists_iv);
		waitForScreen(StylistsFragment.class);
		AdapterView<?> grid = (AdapterView<?>) find(R.id.stylist_gv);
		AdapterView<?> list = (AdapterView<?>) find(R.id.stylist_listview);
		waitFor("the first class's videos", () -> "男士造型设计".equals(title(list, 0)));
		// The stylist grid held two classes earlier, at positions 0 and 1, so the appended empty
		// class is at position 2.
		grid.performItemClick(null, 2, 2);
		// A class without videos shows one row whose item is null.
		waitFor("the empty class", () -> list.getCount() == 1 && list.getItemAtPosition(0) == null);
		list.performItemClick(null, 0, 0);
		idle();
		// Tapping that null row leaves the stylist section on screen.
		assertTrue(activity.getOldFragment() instanceof StylistsFragment);
	}

	/** AdapterImpl fills a row's holder fields with the row's views of the same id name (ItemAdapter's row). */
	@Test
	public void holderFieldsAreTheRowViewsOfTheirName() {
		signIn(member("13800000016", "2", true), "abc123");
		click(R.id.employees_iv);
		waitForScreen(EmployeesFragment.class);
		AdapterView<?> list = (AdapterView<?>) find(R.id.employee_listview);
		waitFor("the employee videos", () -> list.getCount() > 0 && list.getItemAtPosition(0) != null);
		// A fresh row built by the adapter shows what the holder binding filled in, whatever the
		// list has laid out.
		View row = list.getAdapter().getView(0, null, list);
		assertEquals("基础层次剪", ((TextView) row.findViewById(R.id.item_title)).getText().toString());
		// The time is shown as a date, not the raw value.
		assertEquals("2015-06-08", ((TextView) row.findViewById(R.id.time)).getText().toString());
		assertEquals(View.VISIBLE, row.findViewById(R.id.item).getVisibility());
		assertFalse(((TextView) row.findViewById(R.id.duration)).getText().toString().isEmpty());
	}

	/** A thumbnail that arrives after a new page replaced the list leaves the new page's row alone. */
	@Test
	public void lateThumbnailLeavesAReplacedListAlone() {
		// No sign-in is needed; the activity only hosts the adapter, while the server started in
		// the base class still serves the thumbnail.
		activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		Item shown = new Item();
		// A relative upload path, which the adapter fetches from the stub server.
		shown.setVideo_thumb("/Uploads/video/v1.png");
		Item next = new Item();
		// A mutable list, so the shown item can be replaced while the adapter holds the list.
		List<Item> items = new ArrayList<Item>(Arrays.asList(shown));
		ListView list = new ListView(activity);
		list.setAdapter(new ItemAdapter(items, activity, list));
		synchronized (server) { // the thumbnail is held until the list has changed
			// Measuring and laying out makes the list build its row, which starts the thumbnail
			// request while the server is held.
			list.measure(MeasureSpec.makeMeasureSpec(480, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(800, MeasureSpec.EXACTLY));
			list.layout(0, 0, 480, 800);
			items.set(0, next);
		}
		// The bitmap lands on the item that asked for it, even though that item has left the list.
		waitFor("the thumbnail", () -> shown.getBitmap() != null);
		// The late reply must not put the old item back in place of the new one.
		assertSame(next, items.get(0));
	}

	// ---- helpers


	/** Opens a section from home, taps its first video and returns the play flag the details got. */
	private boolean playFlag(int entry, Class<? extends com.solrolin.framework.BaseFragment> section, int listId) {
		// Home is opened only when it isn't showing, since the sections are entered from home.
		if (!(activity.getOldFragment() instanceof HomeFragment)) {
			open(HomeFragment.class);
		}
		click(entry);
		waitForScreen(section);
		AdapterView<?> list = (AdapterView<?>) find(listId);
		// The first item must be non-null, since a section's list can hold a null placeholder row.
		waitFor("the section's videos", () -> list.getCount() > 0 && list.getItemAtPosition(0) != null);
		list.performItemClick(null, 0, 0);
		boolean canPlay = waitForScreen(ParticularsFragment.class).getBundle().getBoolean("isCanPlay");
		// Going back after reading the flag leaves the section on screen for the caller's next
		// tap.
		activity.back();
		waitForScreen(section);
		return canPlay;
	}

	private void assertRemindsVip(Class<? extends com.solrolin.framework.BaseFragment> stays) {
		Dialog dialog = shownDialog(RemindBuyVipDialog.class);
		assertNotNull(dialog);
		// Dismissing clears the reminder, so a later shownDialog call, which looks only at showing
		// dialogs, can't find this one again.
		dialog.dismiss();
		assertTrue(stays.isInstance(activity.getOldFragment()));
	}

	private static String title(AdapterView<?> list, int position) {
		// Returns null for rows past the count or with a null item, so conditions waiting on a
		// title just stay false.
		if (list.getCount() <= position || list.getItemAtPosition(position) == null) {
			return null;
		}
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(R.id.item_title)).getText().toString();
	}
}
