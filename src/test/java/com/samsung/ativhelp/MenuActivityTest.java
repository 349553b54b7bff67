/*
 * Drives the home menu under Robolectric: the promo pager, the rotating news line, the six menu
 * buttons, the NEW badges, the one-time product prompt and the back key. Menus are built from the
 * intent that runIntro returns and are recorded in started, so that stopMenus can tear each one
 * down after the test. The open helper clicks a view, drains the main looper and returns the
 * intent of the activity that the click started, or null if it started none. dragLeft feeds a
 * synthetic swipe to the pager.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SearchView;
import android.widget.TextView;

import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import supportserver.SupportServer;

/** The home menu (pager, news line, menu buttons, NEW badges, product prompt, back). */
public class MenuActivityTest extends AppTestBase {

	/**
	 * Every controller a test builds goes here, including menus built outside startMenu, so that
	 * no news or pager thread outlives its test.
	 */
	private final List<ActivityController<MenuActivity>> started = new ArrayList<ActivityController<MenuActivity>>();

	/**
	 * Runs the lifecycle back in order (pause, then stop, then destroy) for each menu, which is
	 * what ends its background threads.
	 */
	@After
	public void stopMenus() {
		// stopping ends the news and pager threads
		for (ActivityController<MenuActivity> c : started) c.pause().stop().destroy();
	}

	@Test
	public void homeShowsMainInfoOpensContentAndFollowsNewFlags() {
		MenuActivity menu = startMenu();
		// On the first start the latest dialog is the product prompt, checked by its message text.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(prompt.isShowing());
		assertEquals(menu.getString(R.string.str_menu_dialog_msg), shadowOf(prompt).getMessage().toString());

		// pager: two main items, started on the middle copy; a drag moves one page and stops the
		// automatic paging; the third copy wraps back into the middle one; a tap opens the video
		ViewPager pager = menu.findViewById(R.id.menu_pager);
		// Two items times three copies gives six pages, 0 to 5; the middle copy begins at 2.
		assertEquals(2, pager.getCurrentItem());
		assertEquals("Unboxing the Aster 15", pageTitle(pager));
		dragLeft(pager);
		assertEquals(3, pager.getCurrentItem());
		// A manual drag must switch off the automatic paging thread.
		assertFalse(menu.pagerThread.isRun);
		assertEquals("Setting up the Lumen 24 stand", pageTitle(pager));
		// The Lumen 24 page opens the URL-video screen with index 110, while the Aster 15 page
		// opens the YouTube screen with 109.
		Intent video = open(menu, pager.getChildAt(0));
		assertEquals(VideoDetailChinaActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(110, video.getIntExtra("CONTENT_IDX", 0));
		// The drag from 3 lands on 4, which is in the third copy, and the pager wraps back to 2.
		dragLeft(pager);
		assertEquals(2, pager.getCurrentItem());
		video = open(menu, pager.getChildAt(0));
		assertEquals(VideoDetailActivity.class.getName(), video.getComponent().getClassName());
		assertEquals(109, video.getIntExtra("CONTENT_IDX", 0));

		// news line: the news items of mainInfo in turn (every 2 s), a tap opens the one shown
		Map<String, String> newsItems = new HashMap<String, String>();
		// Maps each news title to its expected "index type" pair, because the item on screen when
		// the text first fills depends on the timing of the rotation.
		newsItems.put("Service center holiday hours", "101 NO");
		newsItems.put("BIOS 2.3 for Aster 13", "103 LU");
		newsItems.put("Battery stops charging at 80%", "105 FQ");
		newsItems.put("Try the display settings", "113 SM");
		TextView news = menu.findViewById(R.id.menu_news_title);
		idleUntil(() -> news.getText().length() > 0);
		String shown = newsItems.get(news.getText().toString());
		Intent detail = open(menu, news);
		assertEquals(BoardDetailActivity.class.getName(), detail.getComponent().getClassName());
		// Joins the extras into the same "index type" form, for example "105 FQ", so that one
		// comparison covers both.
		assertEquals(shown, detail.getIntExtra("CONTENT_IDX", 0) + " " + detail.getStringExtra("CONTENT_TYPE"));

		// The button order matches SELECTED_MENU 1 to 6; the video button, at position 4, sends 5.
		int[] buttons = {R.id.btn_layout_menu_noti, R.id.btn_layout_menu_liveupdate, R.id.btn_layout_menu_faq,
				R.id.btn_layout_menu_tip, R.id.btn_layout_menu_video, R.id.btn_layout_menu_simulator};
		for (int i = 0; i < buttons.length; i++) {
			Intent board = open(menu, menu.findViewById(buttons[i]));
			assertEquals(MainActivity.class.getName(), board.getComponent().getClassName());
			assertEquals(i + 1, board.getIntExtra("SELECTED_MENU", 0));
		}

		// NEW badges: notices are new (2 days), tips are not (18 and 25 days); then the flags change
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_badge_noti).getVisibility());
		assertEquals(View.GONE, menu.findViewById(R.id.menu_badge_tip).getVisibility());
		DBHandler db = DBHandler.open(app);
		// Clears the flag on every NO row and then calls setNew(1, 107), so afterwards the notice
		// badge must hide and the tip badge must show.
		db.setIsNewFalse("NO");
		db.setNew(1, 107);
		db.close();
		// The badges are read again on resume, so a pause and resume is enough to show the changed
		// flags.
		started.get(0).pause().resume();
		assertEquals(View.GONE, menu.findViewById(R.id.menu_badge_noti).getVisibility());
		assertEquals(View.VISIBLE, menu.findViewById(R.id.menu_badge_tip).getVisibility());

		// the product prompt is shown once only
		assertEquals("Y", Util.getPreference(app, "showProductRegisterDialog"));
		// Reset so that any dialog seen afterwards can only come from the second menu.
		ShadowAlertDialog.reset();
		started.add(Robolectric.buildActivity(MenuActivity.class, menu.getIntent()).setup());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void backCollapsesSearchThenLeavesOnSecondPress() {
		MenuActivity menu = startMenu();
		RoboMenu options = new RoboMenu(menu);
		menu.onCreateOptionsMenu(options);	// Robolectric does not build the action bar menu itself
		SearchView search = (SearchView) options.findItem(R.id.btn_menu_search).getActionView();
		search.setIconified(false);
		// The count taken before the first press proves that collapsing the search shows no toast.
		int toasts = ShadowToast.shownToastCount();
		menu.onBackPressed();
		assertTrue(search.isIconified());
		assertEquals(toasts, ShadowToast.shownToastCount());

		// After the collapse, the first real press only warns, and the next one finishes the
		// activity.
		menu.onBackPressed();
		assertEquals(menu.getString(R.string.str_common_backpress), ShadowToast.getTextOfLatestToast());
		assertFalse(menu.isFinishing());
		menu.onBackPressed();
		assertTrue(menu.isFinishing());
	}

	@Test
	public void newsLineTapBeforeAnyNewsOpensNothing() throws Exception {
		Intent intent = runIntro();
		// the server cannot be reached, so no news ever arrives
		SupportServer gone = SupportServer.start();
		gone.stop();
		app.setServerURL(gone.getBaseURL());
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		started.add(c);
		// With no news loaded, the click starts nothing, so open returns null.
		assertNull(open(c.get(), c.get().findViewById(R.id.menu_news_title)));
	}

	private MenuActivity startMenu() {
		Intent intent = runIntro();
		ActivityController<MenuActivity> c = Robolectric.buildActivity(MenuActivity.class, intent).setup();
		started.add(c);
		return c.get();
	}

	private static String pageTitle(ViewPager pager) {
		return ((TextView) pager.findViewById(R.id.menu_pager_title)).getText().toString();
	}

	/**
	 * Sends DOWN at x=300, MOVE to 200, MOVE to 100, then UP at 100, all at y=20 and 10 ms apart
	 * from the same down time: a 200-pixel swipe to the left.
	 */
	private static void dragLeft(View v) {
		long t = SystemClock.uptimeMillis();
		float[] xs = {300, 200, 100, 100};
		int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
		for (int i = 0; i < xs.length; i++)
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, actions[i], xs[i], 20, 0));
	}

	/**
	 * The click must be handled, and idling runs the posted work; getNextStartedActivity removes
	 * the intent it returns, so later calls see only newer starts.
	 */
	private static Intent open(MenuActivity menu, View v) {
		assertTrue(v.performClick());
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(menu).getNextStartedActivity();
	}
}
