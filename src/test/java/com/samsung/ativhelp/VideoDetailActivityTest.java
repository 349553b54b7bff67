/*
 * Opens the YouTube detail screen with the extras of a push and of the video list, and checks the
 * title, the model, the embed URL it loads and the related list. open binds the given intent to
 * VideoDetailActivity, builds the screen and drains the main looper so that the loaded data
 * reaches the views. The helpers read the related list through its adapter, whose items are plain
 * title strings. A tapped related row replaces the shown video on the same screen.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The detail screen of a video with a YouTube id, with the related videos of the filter it
 * was opened with.
 */
public class VideoDetailActivityTest extends AppTestBase {

	private VideoDetailActivity open(Intent intent) {
		// setClass rewrites the caller's intent, so only the extras matter to callers.
		VideoDetailActivity activity = Robolectric.buildActivity(VideoDetailActivity.class,
				intent.setClass(app, VideoDetailActivity.class)).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	private static ListView related(VideoDetailActivity activity) {
		return activity.findViewById(R.id.video_detail_related);
	}

	private static List<String> relatedTitles(VideoDetailActivity activity) {
		List<String> titles = new ArrayList<String>();
		// Each adapter item is cast to String, its title.
		for (int i = 0; i < related(activity).getAdapter().getCount(); i++)
			titles.add((String) related(activity).getAdapter().getItem(i));
		return titles;
	}

	private static View relatedRow(VideoDetailActivity activity, int position) {
		// Each call draws the row anew, so a later call reflects the current NEW state.
		return related(activity).getAdapter().getView(position, null, related(activity));
	}

	private static String title(VideoDetailActivity activity) {
		return ((TextView) activity.findViewById(R.id.video_detail_title)).getText().toString();
	}

	private static String loaded(VideoDetailActivity activity) {
		// Reads the last URL loaded in the body WebView.
		return shadowOf((WebView) activity.findViewById(R.id.video_detail_body)).getLastLoadedUrl();
	}

	@Test
	public void pushOpensTheVideoAndARelatedOneReplacesIt() {
		runIntro();
		// the extras of a push message's notification
		VideoDetailActivity activity = open(new Intent().putExtra("CONTENT_IDX", 109).putExtra("step1_code", "ALL")
				.putExtra("step2_code", "").putExtra("LINK_TYPE", "INNER").putExtra("title", "New video").putExtra("msg", "Unboxing"));
		assertEquals("Unboxing the Aster 15", title(activity));
		assertEquals("Aster 15", ((TextView) activity.findViewById(R.id.video_detail_modelName)).getText().toString());
		// The embed URL is formed from the content's YouTube id.
		assertEquals("https://www.youtube.com/embed/Zx8KpQ2mW4a", loaded(activity));
		assertEquals(Arrays.asList("Unboxing the Aster 15", "Setting up the Lumen 24 stand",
				"Cleaning the keyboard safely", "Adding memory to the Cobalt Tower"), relatedTitles(activity));

		// Row 3 is replaced in place: no new activity starts, and the title and body change.
		related(activity).performItemClick(relatedRow(activity, 3), 3, 3);
		assertEquals("Adding memory to the Cobalt Tower", title(activity));
		assertEquals("https://www.youtube.com/embed/Qw3Er5Ty7Ui", loaded(activity));

		// a related URL video plays its page here, and loses its NEW mark in the list
		assertEquals(View.VISIBLE, relatedRow(activity, 1).findViewById(R.id.list_isNew).getVisibility());
		related(activity).performItemClick(relatedRow(activity, 1), 1, 1);
		assertEquals("Setting up the Lumen 24 stand", title(activity));
		assertEquals(server.getBaseURL() + "pages/stand_setup.html", loaded(activity));
		assertEquals(View.GONE, relatedRow(activity, 1).findViewById(R.id.list_isNew).getVisibility());
	}

	@Test
	public void relatedVideosFollowTheVideoListsFilter() {
		runIntro();
		// as the video list sends it with the category filter "Battery & power" (2)
		VideoDetailActivity activity = open(new Intent().putExtra("CONTENT_IDX", 109).putExtra("CONTENT_FROM", "INTENT")
				.putExtra("step1_code", "CAT").putExtra("step2_code", "2").putExtra("KEYWORD", ""));
		// With category 2, only the Aster 15 video remains related.
		assertEquals(Arrays.asList("Unboxing the Aster 15"), relatedTitles(activity));
	}
}
