package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshAdapterViewBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo.ContentInfo;
import com.samsung.ativhelp.db.data.DTOInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.util.ArrayList;
import java.util.List;

/** Board lists in MainActivity (phone and tablet fragments) against the server replacement. */
public class BoardListTest extends AppTestBase {

	/** Opens MainActivity the way MenuActivity's button handler does for a board. */
	static MainActivity openBoard(int menu) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class);
		i.putExtra("SELECTED_MENU", menu);
		i.putExtra("CONTENT_FROM", "INTENT");
		i.putExtra("KEYWORD", "");
		MainActivity main = Robolectric.buildActivity(MainActivity.class, i).setup().get();
		// The first page is in the list only after this idle.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	/** The board list (found by type: the tablet fragment changes its id). */
	static PullToRefreshListView board(View v) {
		// A depth-first search that returns the first list found, or null if the tree has none.
		if (v instanceof PullToRefreshListView) return (PullToRefreshListView) v;
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				PullToRefreshListView p = board(((ViewGroup) v).getChildAt(i));
				if (p != null) return p;
			}
		return null;
	}

	/** The rows the list holds (position 0 is the stand-in's header row). */
	static List<ContentInfo> rows(Activity a) {
		ListView lv = board(a.getWindow().getDecorView()).getRefreshableView();
		List<ContentInfo> rows = new ArrayList<ContentInfo>();
		// Counting starts at 1 because getItemAtPosition counts the header at position 0.
		for (int k = 1; k < lv.getAdapter().getCount(); k++) rows.add((ContentInfo) lv.getItemAtPosition(k));
		return rows;
	}

	static List<Integer> ids(Activity a) {
		List<Integer> ids = new ArrayList<Integer>();
		for (ContentInfo c : rows(a)) ids.add(c.getContentIdx());
		return ids;
	}

	static void select(Activity a, int spinnerId, int position) {
		((Spinner) a.findViewById(spinnerId)).setSelection(position);
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The row view shown for list position pos. */
	static View row(ListView lv, int pos) {
		// getChildAt counts only the rows on screen, so the list position is shifted by the first
		// visible one. A row scrolled off screen gives null.
		return lv.getChildAt(pos - lv.getFirstVisiblePosition());
	}

	static void tap(ListView lv, int pos) {
		// The item id is passed on as the list itself reports it for that position.
		lv.performItemClick(row(lv, pos), pos, lv.getItemIdAtPosition(pos));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Shows the last row, then drags upward 1.5 times the pull needed (64dp at the app's friction 2). */
	static void pullAtEnd(PullToRefreshAdapterViewBase<?> p) {
		AbsListView lv = p.getRefreshableView();
		// The end of the list has to be on screen for a pull at the end to start.
		lv.setSelection(lv.getAdapter().getCount() - 1);
		shadowOf(Looper.getMainLooper()).idle();
		float density = p.getResources().getDisplayMetrics().density;
		// Friction 2 means the finger travels twice the 64dp pull, and 1.5 times that is 192dp. At
		// density 1.0 that is 192 px upward from 10 px above the bottom edge.
		float x = p.getWidth() / 2f, y0 = p.getHeight() - 10, y1 = y0 - 2 * 64 * density * 1.5f;
		long t = SystemClock.uptimeMillis();
		// All three events share down time t and move forward 50 ms at a time, so they form one
		// gesture.
		p.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y0, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, y1, 0));
		p.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, y1, 0));
	}

	@Test
	public void phoneFaqListPagesOnPullAndOpensDetail() {
		runIntro();
		// Menu 3 is the FAQ board, and its drawer badge is at drawer position 3 as well.
		MainActivity main = openBoard(3);
		PullToRefreshListView p = board(main.getWindow().getDecorView());
		assertEquals(View.VISIBLE, p.getVisibility());
		// first page: 20 of the 26 FAQ rows, newest first
		List<Integer> first = ids(main);
		assertEquals(20, first.size());
		assertEquals(105, (int) first.get(0));
		assertEquals("Battery stops charging at 80%", rows(main).get(0).getTitle());
		assertEquals(View.INVISIBLE, main.findViewById(R.id.txtLoading).getVisibility());

		// a tap counts the view, clears NEW (row and drawer badge) and opens the detail
		ListView lv = p.getRefreshableView();
		int views = rows(main).get(0).getViewCnt();
		ListView drawer = main.findViewById(R.id.menu_frame);
		assertEquals(View.VISIBLE, row(lv, 1).findViewById(R.id.board_list_isNew).getVisibility());
		// A new FAQ row shows a badge on that board's drawer entry.
		assertEquals(View.VISIBLE, drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.drawer_badge).getVisibility());
		tap(lv, 1);
		// The row's view count changes in place after the tap, without a reload.
		assertEquals(String.valueOf(views + 1), ((TextView) row(lv, 1).findViewById(R.id.board_list_viewCnt)).getText().toString());
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(BoardDetailActivity.class.getName(), detail.getComponent().getClassName());
		assertEquals(105, detail.getIntExtra("CONTENT_IDX", 0));
		assertEquals("FQ", detail.getStringExtra("CONTENT_TYPE"));
		assertEquals(View.INVISIBLE, drawer.getAdapter().getView(3, null, drawer).findViewById(R.id.drawer_badge).getVisibility());

		// pulling at the end loads the next page after the first; while it is fetched, the list's
		// rows stay as the list was told (they change on the main thread only)
		List<Runnable> pulls = new ArrayList<Runnable>();
		// The task is collected instead of run, so the test decides when the page is fetched.
		ShadowPausedAsyncTask.overrideExecutor(pulls::add);
		pullAtEnd(p);
		// The fetch runs on this thread. Its rows are posted to the main looper, which has not run
		// yet.
		pulls.get(0).run();
		// A count that differs from the adapter's means the rows were changed outside the main
		// thread. The list would then throw on its next layout.
		assertEquals(lv.getCount(), lv.getAdapter().getCount());
		// Idling delivers the posted page.
		idleUntil(() -> rows(main).size() > 20);
		List<Integer> all = ids(main);
		assertEquals(26, all.size());
		// The second page is added after the first, which stays unchanged.
		assertEquals(first, all.subList(0, 20));
		// 106 is the oldest, so it comes last.
		assertEquals(106, (int) all.get(25));
	}

	@Test
	public void phoneFiltersNarrowTheRows() {
		runIntro();
		MainActivity main = openBoard(3);
		PullToRefreshListView p = board(main.getWindow().getDecorView());
		// favourites while none is marked: the server finds nothing and the list is hidden
		select(main, R.id.spin_board_setp1, 2);
		// An empty result hides the list with INVISIBLE, not GONE.
		assertEquals(View.INVISIBLE, p.getVisibility());

		// step 1 "Category" shows step 2 with the categories; its first one (key "1") loads at once
		select(main, R.id.spin_board_setp1, 1);
		assertEquals(View.VISIBLE, main.findViewById(R.id.spin_board_setp2).getVisibility());
		assertEquals(View.VISIBLE, p.getVisibility());
		// Each category holds 5 rows.
		assertEquals(5, rows(main).size());
		for (ContentInfo c : rows(main)) assertEquals("1", c.getCategory());
		select(main, R.id.spin_board_setp2, 2);
		assertEquals(5, rows(main).size());
		for (ContentInfo c : rows(main)) assertEquals("3", c.getCategory());

		// the star on a row marks it; the favourites filter then shows just that row
		int starred = rows(main).get(1).getContentIdx();
		// List position 2 shows rows index 1, because position 0 is the header.
		row(p.getRefreshableView(), 2).findViewById(R.id.board_list_favorite).performClick();
		select(main, R.id.spin_board_setp1, 2);
		// Favourites has no second step.
		assertEquals(View.INVISIBLE, main.findViewById(R.id.spin_board_setp2).getVisibility());
		assertEquals(List.of(starred), ids(main));

		// a registered product: the open list offers the product filter at once, and a new list
		// opens on it with that product's rows
		DBHandler db = DBHandler.open(app);
		db.insertPRODUCTS(new DTOInfo.ProductsDTO("NPC", "Aster 13", "Aster 13 Pro"));
		// The open list adds the product entry to step 1 from the product count passed here.
		BoardListPhoneFragment.setSpin1Item(db.selectPRODUCTS().size());
		db.close();
		// With one product, step 1 has 4 entries instead of 3.
		assertEquals(4, ((Spinner) main.findViewById(R.id.spin_board_setp1)).getCount());
		MainActivity again = openBoard(3);
		Spinner step2 = again.findViewById(R.id.spin_board_setp2);
		// With a registered product, a new list opens on step 1 position 2, the product filter.
		assertEquals(2, ((Spinner) again.findViewById(R.id.spin_board_setp1)).getSelectedItemPosition());
		assertEquals(View.VISIBLE, step2.getVisibility());
		List<ContentInfo> product = rows(again);
		assertEquals(12, product.size());
		// A row matches if its model is ALL or its comma-separated list names the product.
		for (ContentInfo c : product)
			assertTrue(c.getModel(), c.getModel().equals("ALL") || List.of(c.getModel().split(",")).contains("Aster 13"));
	}

	@Test
	@Config(qualifiers = "xlarge")
	public void tabletShowsDetailBesideListAndTogglesFavourite() {
		runIntro();
		MainActivity main = openBoard(3);
		// The xlarge qualifier makes MainActivity use the tablet fragment.
		assertTrue(main.getFragmentManager().findFragmentById(R.id.content_frame) instanceof BoardListTabletFragment);
		// one tablet page holds all 26 rows; the first one's detail is shown beside them
		assertEquals(26, rows(main).size());
		TextView title = main.findViewById(R.id.board_detail_title);
		assertEquals(View.VISIBLE, main.findViewById(R.id.board_detail_layout).getVisibility());
		assertEquals("Battery stops charging at 80%", title.getText().toString());
		assertEquals("Display", ((TextView) main.findViewById(R.id.board_detail_category)).getText().toString());
		assertTrue(shadowOf((WebView) main.findViewById(R.id.board_detail_body)).getLastLoadDataWithBaseURL().data.endsWith("to 100%.</p>"));
		// share sends the title and the link of the content shown
		main.findViewById(R.id.board_detail_share).performClick();
		Intent send = shadowOf(main).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
		// The shared text is the title, a line break, then the server URI and
		// ativ.asp?p=b:index:type.
		assertEquals("Battery stops charging at 80%\n" + app.getServerURI() + "ativ.asp?p=b:105:FQ", send.getStringExtra(Intent.EXTRA_TEXT));

		// a tap shows that row's detail in the same screen
		ListView lv = board(main.getWindow().getDecorView()).getRefreshableView();
		ContentInfo third = rows(main).get(2);
		// List position 3 is rows index 2, one further along because of the header.
		tap(lv, 3);
		assertEquals(third.getTitle(), title.getText().toString());
		// On a tablet the tap starts no activity.
		assertEquals(null, shadowOf(main).getNextStartedActivity());

		// the favourite star of the detail marks it; the favourites filter then lists it alone
		View star = main.findViewById(R.id.board_detail_favorite);
		assertEquals(View.VISIBLE, star.getVisibility());
		star.performClick();
		assertEquals(R.drawable.ic_favorite_checked, shadowOf(((ImageView) star).getDrawable()).getCreatedFromResId());
		select(main, R.id.spin_board_setp1, 2);
		assertEquals(List.of(third.getContentIdx()), ids(main));

		// notices have no favourite and no category in the detail
		MainActivity notices = openBoard(1);
		// Menu 1 is notices.
		assertEquals("Service center holiday hours", ((TextView) notices.findViewById(R.id.board_detail_title)).getText().toString());
		assertEquals(View.GONE, notices.findViewById(R.id.board_detail_favorite).getVisibility());
		assertEquals(View.GONE, notices.findViewById(R.id.board_detail_category_bar).getVisibility());
	}

	@Test
	public void offlineBoardShowsRetryDialogAndNoRows() {
		runIntro();
		// With no active network, the app counts as offline.
		shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
		MainActivity main = openBoard(3);
		AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(alert.isShowing());
		assertEquals(main.getString(R.string.str_network_retry), shadowOf(alert).getMessage().toString());
		assertEquals(View.INVISIBLE, board(main.getWindow().getDecorView()).getVisibility());
		assertTrue(rows(main).isEmpty());
		// retry checks again: still offline, so the dialog comes back
		alert.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(alert.isShowing());
		// Every check that fails opens a new dialog, so the latest one differs from the one
		// closed.
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() != alert && ShadowAlertDialog.getLatestAlertDialog().isShowing());
	}
}
