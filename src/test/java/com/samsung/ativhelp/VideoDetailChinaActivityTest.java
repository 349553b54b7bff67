/*
 * Checks the URL-video detail screen: its title, model and page, and a like and dislike state
 * stored per device. A device token is sent first through the push service's onNewToken, so
 * opening the screen twice shows what the server kept. open sends the extras of the search results
 * and drains the main looper. icon reads the resource id that an ImageView's drawable was made
 * from. A link with a non-numeric index, or an unknown index, leaves the screen empty and its
 * buttons inert.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;

import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.fcm.FCMMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The detail screen of a video given by URL, opened as the home pager and the search
 * results open it.
 */
public class VideoDetailChinaActivityTest extends AppTestBase {

	private VideoDetailChinaActivity open(int contentIdx) {
		Intent intent = new Intent(app, VideoDetailChinaActivity.class).putExtra("CONTENT_IDX", contentIdx)
				.putExtra("CONTENT_FROM", "INTENT").putExtra("KEYWORD", "");
		VideoDetailChinaActivity activity = Robolectric.buildActivity(VideoDetailChinaActivity.class, intent).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static String text(VideoDetailChinaActivity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	private static int icon(VideoDetailChinaActivity activity, int id) {
		// The shadow reports the resource the drawable came from, so icon states compare as
		// resource ids.
		return shadowOf(((ImageView) activity.findViewById(id)).getDrawable()).getCreatedFromResId();
	}

	@Test
	public void showsTheContentPageAndThisDevicesLikeState() {
		runIntro();
		// the push host hands the device its token, the id the server keeps like states under
		Robolectric.buildService(FCMMessaging.class).create().get().onNewToken("video-china-test-device");

		VideoDetailChinaActivity activity = open(110);
		assertEquals("Setting up the Lumen 24 stand", text(activity, R.id.video_detail_title));
		assertEquals("Lumen 24", text(activity, R.id.video_detail_modelName));
		assertEquals(server.getBaseURL() + "pages/stand_setup.html",
				shadowOf((WebView) activity.findViewById(R.id.video_detail_body)).getLastLoadedUrl());
		// Opening this screen records AV as the type that search looks at first.
		assertEquals("AV", Util.getPreference(app, "searchFrom"));
		assertEquals(R.drawable.ic_like, icon(activity, R.id.video_detail_like));
		// The counts are taken from the screen, so the later checks are relative to whatever the
		// server holds.
		int likes = Integer.parseInt(text(activity, R.id.video_detail_likeCount));
		int dislikes = Integer.parseInt(text(activity, R.id.video_detail_dislikeCount));

		activity.findViewById(R.id.video_detail_like).performClick();
		assertEquals(R.drawable.ic_like_touched, icon(activity, R.id.video_detail_like));
		assertEquals(String.valueOf(likes + 1), text(activity, R.id.video_detail_likeCount));

		// opened again, the screen shows the like kept by the server; a dislike then replaces it
		activity = open(110);
		assertEquals(R.drawable.ic_like_touched, icon(activity, R.id.video_detail_like));
		activity.findViewById(R.id.video_detail_dislike).performClick();
		assertEquals(R.drawable.ic_like, icon(activity, R.id.video_detail_like));
		assertEquals(R.drawable.ic_unlike_touched, icon(activity, R.id.video_detail_dislike));
		// The dislike removes the like, so the like count drops back to its starting value.
		assertEquals(String.valueOf(likes), text(activity, R.id.video_detail_likeCount));
		assertEquals(String.valueOf(dislikes + 1), text(activity, R.id.video_detail_dislikeCount));

		// pressed again, the dislike is taken back
		activity.findViewById(R.id.video_detail_dislike).performClick();
		assertEquals(R.drawable.ic_unlike, icon(activity, R.id.video_detail_dislike));
		assertEquals(String.valueOf(dislikes), text(activity, R.id.video_detail_dislikeCount));
	}

	@Test
	public void linkWithoutIndexOrUnknownContentShowsEmptyScreen() {
		runIntro();
		VideoDetailChinaActivity activity = Robolectric.buildActivity(VideoDetailChinaActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ativhelp://video?contentIdx=abc"))).setup().get();
		assertEquals("", text(activity, R.id.video_detail_title));
		// Index 999 matches no content.
		activity = open(999);
		assertEquals("", text(activity, R.id.video_detail_title));
		// Clicking each action button on the empty screen must start no activity.
		for (int id : new int[] {R.id.video_detail_share, R.id.video_detail_comment, R.id.video_detail_like, R.id.video_detail_dislike})
			activity.findViewById(id).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}
}
