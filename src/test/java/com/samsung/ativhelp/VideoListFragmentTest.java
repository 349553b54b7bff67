/*
 * Reaches the video list through the home menu's video button and checks its rows, its thumbnails,
 * the two ways a video opens, and the filters. openVideoList destroys the menu after taking its
 * intent, builds MainActivity from that intent and waits until the grid has laid out rows. titles
 * reads the drawn child views rather than the adapter, so it sees only rows on screen. A YouTube
 * video starts VideoDetailActivity, while a URL video opens a detail fragment inside the same
 * activity. The step1 spinner has three entries, or four once a product is registered.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.data.DTOInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import supportserver.SupportServer;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The video list inside the drawer screen, opened from the home menu's video button.
 */
public class VideoListFragmentTest extends AppTestBase {

	/** Home menu → video button → MainActivity with the video list, its first rows loaded. */
	private MainActivity openVideoList(Intent home) {
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, home).setup();
		menu.get().findViewById(R.id.btn_layout_menu_video).performClick();
		// The video button must send SELECTED_MENU 5.
		Intent main = nextStarted(menu.get());
		menu.pause().stop().destroy();
		assertEquals(5, main.getIntExtra("SELECTED_MENU", 0));
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, main).setup().get();
		// grid returns null until the fragment's view exists, so the wait also covers that.
		idleUntil(() -> grid(activity) != null && grid(activity).getChildCount() > 0);
		return activity;
	}

	private static GridView grid(MainActivity activity) {
		PullToRefreshGridView p = activity.findViewById(R.id.videoListView);
		// Null while the list view has not been inflated.
		return p == null ? null : p.getRefreshableView();
	}

	private static List<String> titles(GridView grid) {
		shadowOf(Looper.getMainLooper()).idle();
		List<String> titles = new ArrayList<String>();
		if (grid.getVisibility() != View.VISIBLE) return titles;
		for (int i = 0; i < grid.getChildCount(); i++)
			titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.list_title)).getText().toString());
		return titles;
	}

	private static void tap(GridView grid, int position) {
		grid.performItemClick(grid.getChildAt(position), position, position);
		// Idling lets the click's posted work run before any check.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void listOpensYouTubeVideoInDetailScreenAndUrlVideoInDrawerScreen() {
		MainActivity activity = openVideoList(runIntro());
		GridView grid = grid(activity);
		assertEquals(Arrays.asList("Unboxing the Aster 15", "Setting up the Lumen 24 stand",
				"Cleaning the keyboard safely", "Adding memory to the Cobalt Tower"), titles(grid));
		// thumbnails: YouTube ones (through the server as proxy) and the URL videos' images
		for (int i = 0; i < 4; i++) {
			ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.list_thumbnail);
			assertNotNull(((BitmapDrawable) thumbnail.getDrawable()).getBitmap());
		}

		// YouTube id → VideoDetailActivity with the content index
		tap(grid, 0);
		Intent detail = shadowOf(activity).getNextStartedActivity();
		assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(109, detail.getIntExtra("CONTENT_IDX", 0));

		// URL video → VideoDetailChinaFragment over the list, loading the content's page
		tap(grid, 1);
		// No activity starts; the fragment's views appear in this activity.
		assertNull(shadowOf(activity).getNextStartedActivity());
		WebView body = activity.findViewById(R.id.videoChina_detail_body);
		assertNotNull(body);
		// The page loads asynchronously, so the test waits for a URL.
		idleUntil(() -> shadowOf(body).getLastLoadedUrl() != null);
		assertEquals(server.getBaseURL() + "pages/stand_setup.html", shadowOf(body).getLastLoadedUrl());
		assertEquals("Setting up the Lumen 24 stand",
				((TextView) activity.findViewById(R.id.videoChina_detail_title)).getText().toString());
	}

	@Test
	public void urlVideoThatCannotBeFetchedShowsEmptyDetail() throws Exception {
		MainActivity activity = openVideoList(runIntro());
		// Pointing at a server that is down makes the fetch for row 1 fail.
		SupportServer gone = SupportServer.start();
		gone.stop();
		app.setServerURL(gone.getBaseURL());
		tap(grid(activity), 1);
		assertEquals("", ((TextView) activity.findViewById(R.id.videoChina_detail_title)).getText().toString());
		for (int id : new int[] {R.id.videoChina_detail_share, R.id.videoChina_detail_like, R.id.videoChina_detail_dislike})
			activity.findViewById(id).performClick();
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void categoryAndFavouriteFilters() {
		MainActivity activity = openVideoList(runIntro());
		GridView grid = grid(activity);
		Spinner step1 = activity.findViewById(R.id.video_step1);
		Spinner step2 = activity.findViewById(R.id.video_step2);

		// no registered product: All, Category, Favourites; a category is loaded by the second spinner
		step1.setSelection(1);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(View.VISIBLE, step2.getVisibility());
		// Step2 position 3 picks a category that holds only the keyboard-cleaning video.
		step2.setSelection(3);
		idleUntil(() -> titles(grid).equals(Arrays.asList("Cleaning the keyboard safely")));

		step1.setSelection(0);
		idleUntil(() -> titles(grid).size() == 4);
		// Stars row 3, the Cobalt Tower video, and then switches to Favourites at position 2.
		grid.getChildAt(3).findViewById(R.id.list_favorite).performClick();
		step1.setSelection(2);
		idleUntil(() -> titles(grid).equals(Arrays.asList("Adding memory to the Cobalt Tower")));
		// The second spinner is hidden while Favourites is selected.
		assertEquals(View.INVISIBLE, step2.getVisibility());

		// un-starring empties the favourites list
		grid.getChildAt(0).findViewById(R.id.list_favorite).performClick();
		step1.setSelection(0);
		idleUntil(() -> titles(grid).size() == 4);
		// Going through All and back reloads Favourites, which is now empty.
		step1.setSelection(2);
		idleUntil(() -> titles(grid).isEmpty());
	}

	@Test
	public void registeredProductIsTheFirstFilter() {
		Intent home = runIntro();
		Spinner open = openVideoList(home).findViewById(R.id.video_step1);
		DBHandler db = DBHandler.open(app);
		db.insertPRODUCTS(new DTOInfo.ProductsDTO("NPC", "Aster 15", "Aster 15 Pro"));
		// the open list offers the product filter at once
		VideoListFragment.setSpin1Item(db.selectPRODUCTS().size());
		db.close();
		// The open list's spinner gains the Product entry at once: 3 + 1 = 4.
		assertEquals(4, open.getCount());
		MainActivity activity = openVideoList(home);
		// All, Category, Product, Favourites: the product's videos and those for all models
		assertEquals(2, ((Spinner) activity.findViewById(R.id.video_step1)).getSelectedItemPosition());
		idleUntil(() -> titles(grid(activity)).equals(Arrays.asList("Unboxing the Aster 15", "Cleaning the keyboard safely")));
	}
}
