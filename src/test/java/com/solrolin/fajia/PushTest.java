/*
 * Tests how the app handles push-service broadcasts, built by push with the PushMsg JSON in
 * EXTRA_EXTRA. A received notification is stored in the activity's bundle while the home screen
 * stays. An opened one shows the pushed course's details, or starts MainActivity carrying the
 * PushMsg when no main screen exists yet.
 */
package com.solrolin.fajia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.solrolin.fajia.fragment.HomeFragment;
import com.solrolin.fajia.fragment.ParticularsFragment;
import com.solrolin.fajia.fragment.VideoPlayFragment;
import com.solrolin.fajia.model.PushMsg;
import com.solrolin.fajia.ui.MainActivity;
import com.solrolin.framework.BaseFragment;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import cn.jpush.android.api.JPushInterface;

public class PushTest extends AppTestBase {

	/** The push service's broadcast of a notification carrying a PushMsg. */
	private void push(String action, String extra) {
		Intent intent = new Intent(action);
		intent.putExtra(JPushInterface.EXTRA_EXTRA, extra);
		// Sent through the application context; idle then runs the delivery and whatever it posts.
		RuntimeEnvironment.getApplication().sendBroadcast(intent);
		idle();
	}

	@Test
	public void receivedIsKeptOpenedShowsDetails() {
		signIn("13800000031", "abc123");
		push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "{\"vid\":8,\"type\":\"video\"}");
		PushMsg kept = (PushMsg) activity.getBundle().getSerializable("PushMsg");
		assertEquals(8, kept.getVid());
		assertEquals("video", kept.getType());
		// Receiving alone does not navigate away from the home screen.
		assertTrue(activity.getOldFragment() instanceof HomeFragment);

		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"vid\":2,\"type\":\"ad\"}");
		waitForScreen(ParticularsFragment.class);
		final TextView name = (TextView) find(R.id.course_name);
		waitFor("the pushed ad", new Condition() {
			public boolean holds() {
				return "韩式烫发".equals(name.getText().toString());
			}
		});
		// The pushed ad's price is shown with the currency suffix.
		assertEquals("40元", ((TextView) find(R.id.particulars_price)).getText().toString());
		activity.back();
		assertTrue(activity.getOldFragment() instanceof HomeFragment);
	}

	@Test
	public void openedBeforeTheMainScreenExistsStartsIt() {
		// No sign-in or launch happened, so the opened notification has to start MainActivity
		// itself; the shadow application records that start.
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"vid\":2,\"type\":\"ad\"}");
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());
		assertEquals(2, ((PushMsg) started.getSerializableExtra("PushMsg")).getVid());
	}

	@Test
	public void openedVideoPlaysAndTakesCommentsAsAVideo() {
		signIn("13800000032", "abc123");
		push(JPushInterface.ACTION_NOTIFICATION_OPENED, "{\"vid\":1,\"type\":\"video\"}");
		waitForScreen(ParticularsFragment.class);
		waitFor("the pushed video", new Condition() {
			public boolean holds() {
				// The right view becomes visible once the pushed video's details have loaded.
				return find(BaseFragment.RIGHT_VIEW_ID).getVisibility() == View.VISIBLE;
			}
		});
		click(BaseFragment.RIGHT_VIEW_ID);
		waitForScreen(VideoPlayFragment.class);
		type(R.id.add_comment_et, "推送的视频");
		click(R.id.add_comment);
		waitForToast("评论成功");
		// Video 1 and ad 1 share an id, so the comment landing under "video" shows that the pushed
		// type, not the id, decides where it goes.
		assertEquals(1, server.comments("video", "1").size());
		assertEquals(0, server.comments("ad", "1").size());
	}
}
