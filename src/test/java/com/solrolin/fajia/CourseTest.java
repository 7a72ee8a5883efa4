/*
 * Exercises the course details screen for videos and ads. It checks what the screen shows, what
 * the play button does by role and purchase, the play counts and comments the stub server records,
 * and the free trial of unbought ads. details() opens the screen as the lists do and waits for it
 * to load. play() taps the right-hand button and waits for playback. reach() and buyReminders()
 * watch the progress bar and the buy dialogs in the trial tests.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.model.Item;
import com.solrolin.fajia.view.RemindBuyAdDialog;
import com.solrolin.fajia.view.RemindBuyVipDialog;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import io.vov.vitamio.widget.VideoView;

public class CourseTest extends AppTestBase {

	/** From home, shows the details of a video or ad as the lists do: the row's item under "course". */
	private void details(String id, boolean ad, final String name) {
		// Each call starts again from home, so a test can call details() several times in a row,
		// as the later steps do.
		activity.add(HomeFragment.class);
		waitForScreen(HomeFragment.class);
		Item item = new Item();
		// Only the id is set; the name the wait below checks is never put in this item, so it must
		// come from the screen's own loading.
		item.setId(id);
		Bundle bundle = new Bundle();
		bundle.putSerializable("course", item);
		if (ad) {
			// Videos carry no "isAD" key at all, rather than "false".
			bundle.putString("isAD", "true");
		}
		activity.add(ParticularsFragment.class, bundle);
		waitForScreen(ParticularsFragment.class);
		// Both the name and the visible right-hand view are awaited, because tests tap that view
		// right after details() returns.
		waitFor("the details", new Condition() {
			public boolean holds() {
				return name.equals(text(R.id.course_name)) && find(BaseFragment.RIGHT_VIEW_ID).getVisibility() == View.VISIBLE;
			}
		});
	}

	private String text(int id) {
		return ((TextView) find(id)).getText().toString();
	}

	private VideoView play() {
		click(BaseFragment.RIGHT_VIEW_ID);
		return playback();
	}

	@Test
	public void detailsOfVideoAndAdByRole() {
		// A plain registered user with no membership: the paid video opens the VIP reminder and
		// the details stay on screen.
		signIn("13800000011", "abc123");
		details("8", false, "基础层次剪");
		assertEquals("王老师", text(R.id.particulars_teacher));
		click(BaseFragment.RIGHT_VIEW_ID);
		assertNotNull(shownDialog(RemindBuyVipDialog.class));
		assertTrue(activity.getOldFragment() instanceof ParticularsFragment);

		details("1", true, "新娘盘发全解");
		assertEquals("30元", text(R.id.particulars_price));
		assertEquals("免费试看", text(BaseFragment.RIGHT_VIEW_ID));
		// play() succeeds for this unbought ad because the button offers the free trial.
		play();
	}

	@Test
	public void playCountsAndComments() {
		signIn("13800000012", "abc123");
		details("1", false, "洗发按摩手法");
		VideoView player = play();
		// A positive duration shows the media was actually loaded, not only started.
		assertTrue(player.getDuration() > 0);
		// The play count comes in through a request on another thread, so it is waited for instead
		// of asserted at once.
		waitFor("the play count", new Condition() {
			public boolean holds() {
				return server.playTimes("video", "1") == 1;
			}
		});
		type(R.id.add_comment_et, "讲得很清楚");
		click(R.id.add_comment);
		waitForToast("评论成功");
		assertEquals("讲得很清楚", server.comments("video", "1").get(0).comment);
		final ListView comments = (ListView) find(R.id.comment_lv);
		waitFor("the comment listed", new Condition() {
			public boolean holds() {
				return comments.getAdapter() != null && comments.getAdapter().getCount() == 1
						&& comments.getAdapter().getItem(0) != null;
			}
		});

		details("2", true, "韩式烫发");
		play();
		type(R.id.add_comment_et, "想买");
		click(R.id.add_comment);
		waitForToast("评论成功");
		assertEquals("想买", server.comments("ad", "2").get(0).comment);
		// Ad 2's play and comment are filed under kind "ad"; video 2 gets no comment, so the two
		// kinds are kept apart even with the same id.
		assertEquals(1, server.playTimes("ad", "2"));
		assertEquals(0, server.comments("video", "2").size());
	}

	/** Moves the player to a position and waits until the progress timer has reported it. */
	private void reach(VideoView player, final int ms) {
		player.seekTo(ms);
		final SeekBar bar = (SeekBar) find(R.id.mediacontroller_progress);
		waitFor("progress " + ms, new Condition() {
			public boolean holds() {
				// The comparison takes the bar's progress to be in milliseconds, matching the seek
				// target.
				return bar.getProgress() >= ms;
			}
		});
		// One more idle lets work posted with that progress report run before the caller asserts.
		idle();
	}

	private int buyReminders() {
		int n = 0;
		for (Dialog d : ShadowDialog.getShownDialogs()) {
			// Dialogs are counted rather than just found, so a second reminder for the same cutoff
			// would also fail the tests that expect exactly one.
			if (d instanceof RemindBuyAdDialog && d.isShowing()) {
				n++;
			}
		}
		return n;
	}

	@Test
	public void trialStopsUnboughtAdAtFreeDuration() {
		signIn("13800000013", "abc123");
		details("4", true, "美发店营销");
		VideoView player = play();
		// The free duration lies between 29000 and 31000 ms: at 29 s playback goes on with no
		// reminder, and after seeking to 31 s it stops with one.
		reach(player, 29000);
		assertTrue(player.isPlaying());
		assertEquals(0, buyReminders());
		player.seekTo(31000);
		waitFor("the buy reminder", new Condition() {
			public boolean holds() {
				return buyReminders() == 1;
			}
		});
		assertFalse(player.isPlaying());
		shownDialog(RemindBuyAdDialog.class).findViewById(R.id.buy_ad_cancel).performClick();
		idle();
		// Cancelling the reminder keeps the details screen open.
		assertTrue(activity.getOldFragment() instanceof ParticularsFragment);
	}

	@Test
	public void trialSparesBoughtAdsAndVideos() {
		signIn("13800000014", "abc123");
		// The purchase is added straight to the server's user record after sign-in, before the
		// details are fetched.
		server.user("13800000014").ads.add("3");
		details("3", true, "渐变挑染");
		assertEquals("播放", text(BaseFragment.RIGHT_VIEW_ID));
		VideoView player = play();
		// 60000 ms is well past the 29–31 s trial cutoff, so a bought ad plays on.
		reach(player, 60000);
		assertTrue(player.isPlaying());

		details("1", false, "洗发按摩手法");
		player = play();
		reach(player, 60000);
		assertTrue(player.isPlaying());
		assertEquals(0, buyReminders());
		// the app goes to the background and comes back: playback goes on 5 s earlier
		controller.pause().saveInstanceState(new Bundle()).resume();
		idle();
		assertTrue(player.isPlaying());
		// The exact 55000 relies on the position being exactly 60000 after the seek in reach().
		assertEquals(55000, player.getCurrentPosition());
	}
}
