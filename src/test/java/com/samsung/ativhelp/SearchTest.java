/*
 * Checks tag suggestions in the action-bar SearchView and the search results screen. The
 * suggestions helper types a query without submitting it and reads the "text" column of the
 * adapter's cursor. It is used on menus built by calling onCreateOptionsMenu on a PopupMenu's
 * Menu. For results, rows draws every adapter row and reads its title, and returns none while the
 * grid is hidden; tap clicks a row and returns the started intent. The tests cover the counts in
 * the type spinner, the filter, paging on pull, and screens with no stored tags.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.SearchManager;
import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.PopupMenu;
import android.widget.SearchView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.SpinnerItem;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Tag suggestions in the action-bar search, and the results screen with counts per type,
 * rows and the type filter.
 */
public class SearchTest extends AppTestBase {

	private static List<String> suggestions(SearchView searchView, String query) {
		// Passing false only fills the query, so the suggestion cursor updates without opening the
		// results.
		searchView.setQuery(query, false);
		Cursor c = searchView.getSuggestionsAdapter().getCursor();
		List<String> list = new ArrayList<String>();
		for (c.moveToFirst(); !c.isAfterLast(); c.moveToNext())
			list.add(c.getString(c.getColumnIndex("text")));
		return list;
	}

	@Test
	public void suggestionsFromStoredTagsOpenTheResults() {
		ActivityController<MenuActivity> home = Robolectric.buildActivity(MenuActivity.class, runIntro()).setup();
		MenuActivity activity = home.get();
		SearchView searchView = null;
		// tags kept by the start screen (here: the server sent none), else the stored ones, as
		// after a start from a push message
		String[] cached = {"", null};
		// Pass 0 keeps an empty tag string and must suggest nothing. Pass 1 sets null, so the
		// stored tags are used, and "UP" yields update, setup and upgrade, each containing "up".
		for (int i = 0; i < cached.length; i++) {
			app.setTags(cached[i]);
			// A PopupMenu supplies a real Menu to inflate into, and each pass gets a fresh
			// SearchView.
			Menu menu = new PopupMenu(activity, activity.findViewById(R.id.menu_pager)).getMenu();
			activity.onCreateOptionsMenu(menu);
			searchView = (SearchView) menu.findItem(R.id.btn_menu_search).getActionView();
			assertEquals(i == 0 ? Arrays.asList() : Arrays.asList("update", "setup", "upgrade"), suggestions(searchView, "UP"));
		}
		// An empty query lists nothing.
		assertEquals(0, suggestions(searchView, "").size());

		// a tapped suggestion opens the results for it
		suggestions(searchView, "setu");
		// The row is drawn with a throwaway parent, and the click goes to its inner item view,
		// which starts the results with the tag as the query.
		View row = searchView.getSuggestionsAdapter().getView(0, null, new FrameLayout(activity));
		row.findViewById(R.id.suggestion_list_item).performClick();
		Intent results = shadowOf(activity).getNextStartedActivity();
		assertEquals(SearchResultActivity.class.getName(), results.getComponent().getClassName());
		assertEquals("setup", results.getStringExtra(SearchManager.QUERY));
		home.pause().stop().destroy();
	}

	private static GridView grid(SearchResultActivity activity) {
		// The pull-to-refresh wrapper holds the plain GridView that owns the adapter.
		return ((PullToRefreshGridView) activity.findViewById(R.id.list_search_result)).getRefreshableView();
	}

	/** The result rows as the grid's adapter draws them. */
	private static List<String> rows(SearchResultActivity activity) {
		// Idling first lets pending adapter updates land before the rows are read.
		shadowOf(Looper.getMainLooper()).idle();
		GridView grid = grid(activity);
		List<String> titles = new ArrayList<String>();
		if (grid.getVisibility() != View.VISIBLE) return titles;
		for (int i = 0; i < grid.getAdapter().getCount(); i++)
			titles.add(((TextView) grid.getAdapter().getView(i, null, grid).findViewById(R.id.search_list_title)).getText().toString());
		return titles;
	}

	private static Intent tap(SearchResultActivity activity, int position) {
		GridView grid = grid(activity);
		// The position is passed as both the position and the id.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return shadowOf(activity).getNextStartedActivity();
	}

	@Test
	public void resultsCountPerTypeAndFilterByType() {
		runIntro();
		// the video list records that a search from there looks at videos first
		Robolectric.buildActivity(MainActivity.class, new Intent(app, MainActivity.class)
				.putExtra("SELECTED_MENU", 5).putExtra("CONTENT_FROM", "INTENT").putExtra("KEYWORD", "")).setup();
		shadowOf(Looper.getMainLooper()).idle();

		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "keyboard")).setup().get();
		Spinner types = activity.findViewById(R.id.spin_search);
		StringBuilder counts = new StringBuilder();
		// Builds "key=count " for each spinner entry in list order.
		for (int i = 0; i < types.getCount(); i++) {
			SpinnerItem item = (SpinnerItem) types.getItemAtPosition(i);
			counts.append(item.getSpin_key()).append('=').append(item.getSpin_count()).append(' ');
		}
		// ALL equals the sum of the others: 0+0+3+1+1+0 = 5.
		assertEquals("ALL=5 NO=0 LU=0 FQ=3 TP=1 AV=1 SM=0 ", counts.toString());
		// Position 5 is AV, picked because the search started after the video list was opened.
		assertEquals(5, types.getSelectedItemPosition());
		assertEquals(Arrays.asList("Cleaning the keyboard safely"), rows(activity));
		Intent video = tap(activity, 0);
		assertEquals(VideoDetailChinaActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(111, video.getIntExtra("CONTENT_IDX", 0));

		// Position 0, ALL, lists the video, then the tip, then the three FAQ hits.
		types.setSelection(0);
		assertEquals(Arrays.asList("Cleaning the keyboard safely", "Five shortcuts for faster work",
				"Q8. Keyboard backlight is off", "Q16. Keyboard backlight is off", "Q24. Keyboard backlight is off"), rows(activity));
		// Row 1 is the tip, and the keyword travels on to the detail screen.
		Intent board = tap(activity, 1);
		assertEquals(BoardDetailActivity.class.getName(), board.getComponent().getClassName());
		assertEquals("TP", board.getStringExtra("CONTENT_TYPE"));
		assertEquals("keyboard", board.getStringExtra("KEYWORD"));

		// Position 3 is FQ, with its 3 hits.
		types.setSelection(3);
		assertEquals(3, rows(activity).size());
		// a type without hits hides the grid
		types.setSelection(1);
		assertEquals(0, rows(activity).size());

		// a keyword without hits shows the empty text
		activity = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "zzz")).setup().get();
		// The count is kept as a string, so the check compares against "0".
		assertEquals("0", ((SpinnerItem) ((Spinner) activity.findViewById(R.id.spin_search)).getItemAtPosition(0)).getSpin_count());
		assertEquals(0, rows(activity).size());
		assertEquals(View.VISIBLE, activity.findViewById(R.id.emptyView_text).getVisibility());
	}

	@Test
	public void pullLoadsTheNextPageOnTheMainThread() {
		runIntro();
		SearchResultActivity activity = Robolectric.buildActivity(SearchResultActivity.class,
				new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "check")).setup().get();
		// The first page holds 20 rows.
		assertEquals(20, rows(activity).size());
		List<Runnable> pulls = new ArrayList<Runnable>();
		// AsyncTask jobs are collected rather than run, so the test decides when the fetch runs
		// and on which thread.
		ShadowPausedAsyncTask.overrideExecutor(pulls::add);
		BoardListTest.pullAtEnd((PullToRefreshGridView) activity.findViewById(R.id.list_search_result));
		pulls.get(0).run();
		// while the page is fetched, the grid's rows stay as the grid was told
		assertEquals(grid(activity).getCount(), grid(activity).getAdapter().getCount());
		// The second page adds 4 rows: 20 + 4 = 24.
		assertEquals(24, rows(activity).size());
	}

	@Test
	public void noTagsAtAllGiveNoSuggestions() throws Exception {
		// a start from a push before any tags were stored: neither the application nor the database has them
		ActivityController<MenuActivity> home = Robolectric.buildActivity(MenuActivity.class, runIntro()).setup();
		// Both sources of tags are cleared: the application's copy and the database table.
		app.setTags(null);
		DBHandler db = DBHandler.open(app);
		db.truncateTAGS();
		db.close();
		// Five different screens each build their own search menu.
		Activity[] screens = {home.get(), BoardListTest.openBoard(3),
				Robolectric.buildActivity(BoardDetailActivity.class, new Intent().putExtra("CONTENT_IDX", 105).putExtra("CONTENT_TYPE", "FQ")).setup().get(),
				Robolectric.buildActivity(SearchResultActivity.class, new Intent(Intent.ACTION_SEARCH).putExtra(SearchManager.QUERY, "bios")).setup().get(),
				Robolectric.buildActivity(VideoDetailChinaActivity.class, new Intent().putExtra("CONTENT_IDX", 110)).setup().get()};
		for (Activity a : screens) {
			Field kept = a.getClass().getDeclaredField("suggestItems");	// none kept from an earlier screen
			kept.setAccessible(true);
			// Setting with a null target changes a static field, so it is cleared for each
			// screen's class.
			kept.set(null, null);
			Menu menu = new PopupMenu(a, a.getWindow().getDecorView()).getMenu();
			a.onCreateOptionsMenu(menu);
			// The class name is the failure message, so a failure names the screen that still
			// suggested tags.
			assertEquals(a.getLocalClassName(), 0, suggestions((SearchView) menu.findItem(R.id.btn_menu_search).getActionView(), "up").size());
		}
		home.pause().stop().destroy();
	}
}
