/*
 * Covers the monthly performance screen: setting a target through SetTargetDialog, entering
 * today's amount and client count, back-filling an earlier day, the month-end reminder and
 * clearing, and the age texts of CommentAdapter.getStandardDate. The month lives on the device as
 * a Gson list of Performance records under "performance" in the "Performanc" preferences. The flow
 * runs in this order: store seeds that list, PerformanceFragment reads it when opened, leave makes
 * the app write it back, and records or stored read it for the assertions. A record's day list is
 * indexed by day of month minus one, with null for days never entered.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.solrolin.fajia.adapter.CommentAdapter;
import com.solrolin.fajia.fragment.AddPerformanceFragment;
import com.solrolin.fajia.fragment.ExecutivesFragment;
import com.solrolin.fajia.fragment.PerformanceFragment;
import com.solrolin.fajia.model.OnedayPerformance;
import com.solrolin.fajia.model.Performance;
import com.solrolin.fajia.view.BarChartView;
import com.solrolin.fajia.view.ChooseDateDialog;
import com.solrolin.fajia.view.RemindDialog;
import com.solrolin.fajia.view.SetTargetDialog;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import stubserver.StubServer;

public class PerformanceTest extends AppTestBase {
	/**
	 * Taken once per test; list sizes and indexes are compared against it, so a test that runs
	 * across midnight would see a different month day.
	 */
	private final int today = Calendar.getInstance().get(Calendar.DAY_OF_MONTH);

	@Test
	public void executiveSetsTargetAndEntersToday() {
		StubServer.User u = signIn(member("13800000004", "4", true), "abc123");
		click(R.id.executives_iv);
		waitForScreen(ExecutivesFragment.class);
		click(R.id.executives_achievement);
		waitForScreen(PerformanceFragment.class);
		// Until a target exists, the label shows a placeholder and saving today's amount is
		// refused.
		assertEquals("设定目标", text(R.id.target_tv));
		click(R.id.todayPerformance_sure);
		assertToast("请先设定目标");
		setTarget("150000");
		// 150000 is shown in units of ten thousand yuan: 150000 / 10000 = 15.
		assertEquals("15", text(R.id.target_tv));
		assertEquals("万元", text(R.id.unit_tv));

		type(R.id.todayPerformance, "01500");
		click(R.id.todayPerformance_sure);
		// The leading zero is dropped, and progress is 1500 / 150000 = 1%; after the second entry
		// it is 3000 / 150000 = 2%.
		assertEquals("1500", text(R.id.todayPerformance));
		assertEquals("1%", text(R.id.progress_tv));
		// entering today again replaces the amount
		type(R.id.todayPerformance, "3000");
		click(R.id.todayPerformance_sure);
		assertEquals("3000", text(R.id.performanceTotal));
		assertEquals("2%", text(R.id.progress_tv));
		type(R.id.todayclientNum, "3");
		click(R.id.todayclientNum_sure);
		assertEquals("3", text(R.id.clientNumTotal));
		BarChartView bars = (BarChartView) find(R.id.performance_line_barchartview);
		// The chart's maximum is 3, the client count entered, not the 3000 amount, and its stop is
		// today.
		assertEquals(3f, bars.getMaxData(), 0f);
		assertEquals(today, bars.getStop());

		leave();
		Performance p = stored();
		assertEquals(u.uid, p.getUid());
		assertEquals("150000", p.getTarget());
		assertEquals("3000", p.getTotalPerformance());
		assertEquals("3", p.getTotalClientNum());
		// The list runs up to today: on the 5th it has five entries, index 4 holds "3000" and
		// indexes 0 to 3 are null.
		assertEquals(today, p.getLists().size());
		assertEquals("3000", p.getLists().get(today - 1).getMoney());
		for (int i = 0; i < today - 1; i++) {
			assertNull(p.getLists().get(i));
		}
	}

	@Test
	public void backFillsAMissingDay() {
		StubServer.User u = signIn(member("13800000005", "4", true), "abc123");
		// another account's month on this phone stays as it is
		Performance other = new Performance("150000", "0", "0", "0", "0");
		other.setUid("another");
		other.setLists(new ArrayList<OnedayPerformance>());
		store(other);
		// Opened directly, without going through the executives screen.
		open(PerformanceFragment.class);
		setTarget("150000");
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForScreen(AddPerformanceFragment.class);
		click(R.id.time);
		ListView days = (ListView) shownDialog(ChooseDateDialog.class).findViewById(R.id.timeList);
		String first = (String) days.getAdapter().getItem(0);
		// The dialog's first day ends in "-01", the first of the month, and choosing it fills the
		// time field.
		assertTrue(first.endsWith("-01"));
		days.performItemClick(null, 0, 0);
		assertEquals(first, text(R.id.time));
		type(R.id.recording_money, "500");
		type(R.id.recording_count, "2");
		click(BaseFragment.RIGHT_VIEW_ID);
		assertToast("已保存");
		waitForScreen(PerformanceFragment.class);
		assertEquals("500", text(R.id.performanceTotal));
		List<Performance> all = records();
		// The other account's record is kept first and unchanged, and this user's record is
		// appended after it.
		assertEquals(2, all.size());
		assertEquals("another", all.get(0).getUid());
		assertTrue(all.get(0).getLists().isEmpty());
		Performance p = all.get(1);
		assertEquals(u.uid, p.getUid());
		assertEquals("500", p.getLists().get(0).getMoney());
		assertEquals("2", p.getLists().get(0).getCount());
		assertEquals("2", p.getTotalClientNum());
	}

	@Test
	public void monthRules() {
		StubServer.User u = signIn(member("13800000006", "4", true), "abc123");
		Performance p = new Performance("1234", "0", "800", "0", "2");
		p.setUid(u.uid);
		List<OnedayPerformance> days = new ArrayList<OnedayPerformance>();
		days.add(new OnedayPerformance("800", "2", "1"));
		p.setLists(days);
		store(p);
		open(PerformanceFragment.class);

		// month-end reminder only in the month's last three days
		Dialog dialog = shownDialog(RemindDialog.class);
		// "Last three days" means today > last - 3; in a 30-day month that is days 28, 29 and 30,
		// and only on the 30th is the text exactly the day-before-clearing message.
		int last = Calendar.getInstance().getActualMaximum(Calendar.DAY_OF_MONTH);
		if (today > last - 3) {
			String remind = ((TextView) dialog.findViewById(R.id.remind_content)).getText().toString();
			assertEquals(today == last, remind.equals("明天将清空本月数据!"));
			assertTrue(remind.endsWith("清空本月数据!"));
		} else {
			assertNull(dialog);
		}

		// target units by digits; under 4 digits refused; 3 changes, then refused
		assertEquals("0.1", text(R.id.target_tv));
		// The seeded target 1234 shows as 0.1: 0.1234 is cut to one decimal, just as 9999 later
		// shows 0.9, not 1.0.
		assertEquals("万元", text(R.id.unit_tv));
		setTarget("123");
		assertToast("要有信心,制定更高的目标!");
		// A refused target leaves the dialog open, so it is dismissed by hand; this refusal is not
		// counted among the three changes.
		shownDialog(SetTargetDialog.class).dismiss();
		setTarget("25000000");
		// Eight digits switch the unit to millions: 25000000 / 1000000 = 25.
		assertEquals("25", text(R.id.target_tv));
		assertEquals("百万元", text(R.id.unit_tv));
		setTarget("150000");
		assertEquals("15", text(R.id.target_tv));
		setTarget("9999");
		assertEquals("0.9", text(R.id.target_tv));
		click(R.id.target_tv);
		assertToast("每月只能修改目标3次");
		assertNull(shownDialog(SetTargetDialog.class));

		// the stored day 1 is kept and the month is padded up to today
		leave();
		List<OnedayPerformance> saved = stored().getLists();
		assertEquals(today, saved.size());
		assertEquals("800", saved.get(0).getMoney());
		for (int i = 1; i < today - 1; i++) {
			assertNull(saved.get(i));
		}
		// If today is the 1st, the stored day 1 is today and keeps 800; otherwise today's slot is
		// padded with a "0" entry rather than left null.
		assertEquals(today == 1 ? "800" : "0", saved.get(today - 1).getMoney());
	}

	/** A stored list longer than today's date is an earlier month's: the first visit clears it. */
	@Test
	public void anEarlierMonthIsClearedOnTheFirstVisit() {
		StubServer.User u = signIn(member("13800000019", "4", true), "abc123");
		Performance p = new Performance("150000", "0", "3100", "0", "31");
		p.setUid(u.uid);
		List<OnedayPerformance> days = new ArrayList<OnedayPerformance>();
		// The list gets today + 1 entries with today's own slot null; on the 10th that is 11
		// entries with index 9 null.
		for (int i = 0; i <= today; i++) {
			days.add(i == today - 1 ? null : new OnedayPerformance("100", "1", String.valueOf(i + 1)));
		}
		p.setLists(days);
		store(p);
		open(PerformanceFragment.class);
		Dialog dialog = shownDialog(RemindDialog.class);
		assertEquals("上个月的数据已经清空!", ((TextView) dialog.findViewById(R.id.remind_content)).getText().toString());
		// After clearing, the total is 0 and the target is back to the placeholder.
		assertEquals("0", text(R.id.performanceTotal));
		assertEquals("设定目标", text(R.id.target_tv));
	}

	@Test
	public void commentAgeTexts() {
		// getStandardDate takes seconds since the epoch as a string.
		long now = System.currentTimeMillis() / 1000;
		assertEquals("刚刚", CommentAdapter.getStandardDate(String.valueOf(now)));
		String seconds = CommentAdapter.getStandardDate(String.valueOf(now - 30));
		// Either 30 or 31 is accepted because a second may tick between reading the clock and the
		// call.
		assertTrue(seconds, seconds.equals("30秒前") || seconds.equals("31秒前"));
		assertEquals("2分钟前", CommentAdapter.getStandardDate(String.valueOf(now - 90)));
		// The worked cases: 90 s shows 2 minutes, 3570 s (59.5 min) shows 1 hour, 5400 s (1.5 h)
		// shows 2 hours, 23.5 h shows 1 day and 36 h shows 2 days.
		assertEquals("1小时前", CommentAdapter.getStandardDate(String.valueOf(now - 3570)));
		assertEquals("2小时前", CommentAdapter.getStandardDate(String.valueOf(now - 5400)));
		assertEquals("1天前", CommentAdapter.getStandardDate(String.valueOf(now - 23 * 3600 - 1800)));
		assertEquals("2天前", CommentAdapter.getStandardDate(String.valueOf(now - 36 * 3600)));
	}


	/**
	 * Opens the dialog by tapping the target label, types the value and confirms; a caller
	 * expecting a refusal must close the dialog itself.
	 */
	private void setTarget(String target) {
		click(R.id.target_tv);
		Dialog dialog = shownDialog(SetTargetDialog.class);
		((EditText) dialog.findViewById(R.id.tatget_et)).setText(target);
		dialog.findViewById(R.id.target_sure).performClick();
		idle();
	}

	/** The title bar's back view, which saves the month. */
	private void leave() {
		((ViewGroup) find(BaseFragment.RIGHT_VIEW_ID).getParent()).getChildAt(0).performClick();
		idle();
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/**
	 * Replaces the whole stored list with just this record.
	 */
	private void store(Performance record) {
		List<Performance> all = new ArrayList<Performance>();
		all.add(record);
		// commit writes synchronously, so the record is there before the fragment opens and reads
		// it.
		activity.getSharedPreferences("Performanc", 0).edit().putString("performance", new Gson().toJson(all)).commit();
	}

	private List<Performance> records() {
		String json = activity.getSharedPreferences("Performanc", 0).getString("performance", "");
		// The anonymous TypeToken subclass carries the generic List<Performance> type that Gson
		// needs to build the list.
		return new Gson().fromJson(json, new TypeToken<List<Performance>>() {
		}.getType());
	}

	private Performance stored() {
		List<Performance> all = records();
		// Fails unless exactly one record is stored.
		assertEquals(1, all.size());
		return all.get(0);
	}
}
