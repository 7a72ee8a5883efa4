/*
 * Covers the free section's video and news tabs, the news detail screen with its comments, and the
 * paid-video list with its purchase flag. A location is given through the system properties
 * fajia.province and fajia.city and cleared after every test. pull() drags the list's
 * PullToRefreshView with synthetic touch events to refresh or to load more. The static text(list,
 * position, id) builds a row through the adapter, so checks don't depend on which rows are laid
 * out. Extra news is seeded into the stub server's seed JSON before signing in.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.solrolin.fajia.fragment.AdvertisementFragment;
import com.solrolin.fajia.fragment.FreeFragment;
import com.solrolin.fajia.fragment.NewsFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.model.News;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;

/** Free videos and local news, news detail, paid videos. */
public class FreeNewsTest extends AppTestBase {

	@After
	public void clearLocation() {
		// System properties live for the whole JVM, so without this a location would reach later
		// tests.
		System.clearProperty("fajia.province");
		System.clearProperty("fajia.city");
	}

	@Test
	public void freeVideosPageAndLocalNewsOpen() {
		System.setProperty("fajia.province", "广东省");
		System.setProperty("fajia.city", "广州市");
		signIn("13800000008", "abc123");
		click(R.id.free_iv);
		waitForScreen(FreeFragment.class);
		AdapterView<?> list = (AdapterView<?>) find(R.id.free_listview);
		// The lambdas are evaluated again on each pass of waitFor's loop; the first page holds 6
		// rows.
		waitFor("the first page", () -> list.getCount() == 6 && "洗发按摩手法".equals(text(list, 0, R.id.item_title)));
		// An upward drag of 300 px with the list at its end loads more; 7 rows means the next page
		// brought one more item.
		pull(-300); // load more
		waitFor("the second page", () -> list.getCount() == 7 && "工具消毒".equals(text(list, 6, R.id.item_title)));
		pull(300); // refresh
		// Refreshing brings back 6 rows, so a refresh replaces the list instead of appending to
		// it.
		waitFor("the first page again", () -> list.getCount() == 6);
		// The view argument is null; position 2 is the third row, whose item has id "3".
		list.performItemClick(null, 2, 2);
		assertEquals("3", ((Item) waitForScreen(ParticularsFragment.class).getBundle().getSerializable("course")).getId());
		activity.back();
		waitForScreen(FreeFragment.class);
		// The news tab reuses the same list view, so the same list variable is checked.
		click(R.id.news_tv);
		// newest first: the province's and the city's news and the national ones, not Shenzhen's or Beijing's
		waitFor("the local news", () -> list.getCount() == 4 && "广州发型师沙龙活动".equals(text(list, 0, R.id.news_title)));
		assertEquals("广东美发技能大赛开赛", text(list, 1, R.id.news_title));
		// Four rows: positions 0 to 3, with position 3 the oldest.
		assertEquals("美发行业年度报告发布", text(list, 3, R.id.news_title));
		list.performItemClick(null, 0, 0);
		assertEquals("广州发型师沙龙活动", ((TextView) waitForScreenView(NewsFragment.class, R.id.news_title)).getText().toString());
		// back on the video tab, loading more brings the page after the one shown
		activity.back();
		waitForScreen(FreeFragment.class);
		click(R.id.video_tv);
		pull(-300);
		waitFor("the second page again", () -> list.getCount() == 7 && "工具消毒".equals(text(list, 6, R.id.item_title)));
	}

	/** News without a thumbnail: a body without pictures, or with a picture that is no image, still shows. */
	@Test
	public void newsWithoutThumbnailsShow() {
		JsonArray seeded = server.seed().getAsJsonArray("news");
		// A null content makes Gson add a JSON null. Both add_time values are newer than the
		// seeded news, so 1900000000 lists first and 1800000000 second.
		seeded.add(news("7", "1800000000", "无正文资讯", null));
		seeded.add(news("8", "1900000000", "配图资讯", "<p>正文</p><img src=\"" + server.getBaseUrl() + "/Admin/index.php/API/none\">"));
		signIn("13800000018", "abc123");
		click(R.id.free_iv);
		waitForScreen(FreeFragment.class);
		AdapterView<?> list = (AdapterView<?>) find(R.id.free_listview);
		// The videos are awaited first, so the news tap doesn't race the video load.
		waitFor("the videos", () -> list.getItemAtPosition(0) instanceof Item);
		click(R.id.news_tv);
		// The instanceof check waits until the news rows have replaced the video rows.
		waitFor("the news", () -> list.getItemAtPosition(0) instanceof News && "配图资讯".equals(text(list, 0, R.id.news_title)));
		assertEquals("无正文资讯", text(list, 1, R.id.news_title));
		list.performItemClick(null, 0, 0);
		waitForScreen(NewsFragment.class);
		// startsWith rather than equals leaves room for whatever the picture adds to the body's
		// text.
		waitFor("the body", () -> text(R.id.news_content).startsWith("正文"));
	}

	@Test
	public void newsDetailShowsBodyAndPagesAndPostsComments() {
		signIn("13800000009", "abc123");
		News news = new News();
		news.setId("4");
		news.setNews_title("广州发型师沙龙活动");
		news.setAdd_time("1433383200");
		news.setContent("<p>本周末广州举办<b>发型师沙龙</b>。</p>");
		Bundle bundle = new Bundle();
		// The news item arrives whole in the bundle under "new", as the list passes it.
		bundle.putSerializable("new", news);
		activity.add(NewsFragment.class, bundle);
		waitForScreen(NewsFragment.class);
		AdapterView<?> comments = (AdapterView<?>) find(R.id.news_comments);
		// The HTML body is shown as plain text with its tags removed.
		waitFor("the body", () -> text(R.id.news_content).trim().equals("本周末广州举办发型师沙龙。"));
		assertEquals("广州发型师沙龙活动", text(R.id.news_title));
		// 1433383200 seconds is 2015-06-04 02:00 UTC, which reads June 3 or June 4 in any time
		// zone, hence only the prefix is checked.
		assertTrue(text(R.id.news_time).startsWith("2015-06-0"));
		// With no comments, the list shows one row holding the placeholder text.
		waitFor("no comments", () -> "暂无评论".equals(text(comments, 0, R.id.comment_content)));
		click(R.id.news_comment_bt);
		assertToast("评论内容不能为空");
		// An empty comment is rejected in the app, so nothing reaches the server.
		assertEquals(0, server.comments("news", "4").size());
		for (int i = 1; i <= 11; i++) {
			type(R.id.news_comment_et, "评论" + i);
			click(R.id.news_comment_bt);
			final int posted = i;
			// Each comment is awaited on the server before the next is typed, so every tap sends
			// exactly one comment, and the eleven arrive in order.
			waitFor("comment " + i, () -> server.comments("news", "4").size() == posted);
		}
		// The nickname the server records is the phone the user signed in with.
		assertEquals("13800000009", server.comments("news", "4").get(0).nickname);
		// the first ten, newest first, and a "more" row
		waitFor("a page of ten", () -> comments.getCount() == 11 && "评论11".equals(text(comments, 0, R.id.comment_content)));
		// Eleven rows: ten comments and a "more" row whose item is null.
		assertNull(comments.getItemAtPosition(10));
		comments.performItemClick(null, 10, 10);
		// After the "more" row is tapped, the count stays 11, but row 10 now holds a comment, the
		// oldest one.
		waitFor("all eleven", () -> comments.getCount() == 11 && comments.getItemAtPosition(10) != null);
		assertEquals("评论1", text(comments, 10, R.id.comment_content));
	}

	@Test
	public void paidVideosPageAndOpenDetailsWithPurchaseState() {
		signIn("13800000013", "abc123");
		// Ad "2" is bought only for this user, after sign-in and before the list loads.
		server.user("13800000013").ads.add("2");
		click(R.id.feedBook_iv);
		waitForScreen(AdvertisementFragment.class);
		AdapterView<?> list = (AdapterView<?>) find(R.id.advertisements_listview);
		waitFor("the first six ads", () -> list.getCount() == 6 && "新娘盘发全解".equals(text(list, 0, R.id.item_title)));
		pull(-300);
		waitFor("the seventh ad", () -> list.getCount() == 7 && "时尚短发修剪".equals(text(list, 6, R.id.item_title)));
		list.performItemClick(null, 1, 1);
		ParticularsFragment details = waitForScreen(ParticularsFragment.class);
		// isBuy is passed as a string: "true" for the bought ad at row 1 and "false" for the
		// unbought one at row 0.
		assertEquals("true", details.getBundle().getString("isBuy"));
		assertEquals("韩式烫发", ((Item) details.getBundle().getSerializable("course")).getVideo_name());
		activity.back();
		waitForScreen(AdvertisementFragment.class);
		list.performItemClick(null, 0, 0);
		assertEquals("false", waitForScreen(ParticularsFragment.class).getBundle().getString("isBuy"));
	}

	// ---- helpers

	private static JsonObject news(String id, String time, String title, String content) {
		// Builds a news entry in the seed's shape with an empty thumbnail, the case the test
		// covers.
		JsonObject news = new JsonObject();
		news.addProperty("id", id);
		news.addProperty("news_title", title);
		news.addProperty("news_thumb", "");
		news.addProperty("content", content);
		news.addProperty("add_time", time);
		// An empty province and city are the shape the test expects to be listed without a
		// location filter.
		news.addProperty("province", "");
		news.addProperty("city", "");
		return news;
	}

	/**
	 * Drags the shown screen's PullToRefreshView by dy (down > 0 refreshes, up < 0 loads more) once its list stands at
	 * its top or end, as a user's list does before the pull.
	 */
	private void pull(int dy) {
		// The free section's pull view has its own id, and the other list screens use pullview.
		View pullView = find(activity.getOldFragment() instanceof FreeFragment ? R.id.free_pullview : R.id.pullview);
		// The list is taken as the pull view's second child.
		AdapterView<?> list = (AdapterView<?>) ((android.view.ViewGroup) pullView).getChildAt(1);
		// a thumbnail's reply that changes the data before the list lays out undoes the selection: select again
		waitFor("the list at its " + (dy < 0 ? "end" : "top"), () -> {
			// The selection is set inside the condition, so it is repeated on every pass until the
			// list holds still at its edge.
			list.setSelection(dy < 0 ? list.getCount() - 1 : 0);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lets the list lay out its rows
			View edge = list.getChildAt(dy < 0 ? list.getChildCount() - 1 : 0);
			// For loading more, the last row must be visible and its bottom inside the list; for
			// refresh, row 0 must be first and its top at or below the top padding.
			return dy < 0 ? list.getLastVisiblePosition() == list.getCount() - 1 && edge.getBottom() <= list.getHeight()
					: list.getFirstVisiblePosition() == 0 && edge.getTop() >= list.getPaddingTop();
		});
		// The gesture starts at mid-height, and both moves go half then all of dy: for a height of
		// 800 and dy = -300, y goes 400, 250, 100, 100.
		int y = pullView.getHeight() / 2;
		long t = SystemClock.uptimeMillis();
		for (int[] e : new int[][] { { MotionEvent.ACTION_DOWN, y }, { MotionEvent.ACTION_MOVE, y + dy / 2 },
				{ MotionEvent.ACTION_MOVE, y + dy }, { MotionEvent.ACTION_UP, y + dy } }) {
			// All four events share one timestamp and x = 10, with meta state 0.
			MotionEvent event = MotionEvent.obtain(t, t, e[0], 10, e[1], 0);
			pullView.dispatchTouchEvent(event);
			event.recycle();
		}
		idle();
	}

	private <T extends com.solrolin.framework.BaseFragment> View waitForScreenView(Class<T> screen, int id) {
		waitForScreen(screen);
		return find(id);
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	/** The text of view id in the row the list's adapter makes for position, null for an empty row. */
	private static String text(AdapterView<?> list, int position, int id) {
		if (list.getCount() <= position) {
			return null;
		}
		// A null convertView makes the adapter build a fresh row, so the row reflects the data
		// even when it isn't laid out.
		View row = list.getAdapter().getView(position, null, list);
		return ((TextView) row.findViewById(id)).getText().toString();
	}
}
