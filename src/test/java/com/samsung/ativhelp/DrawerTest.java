/*
 * Drives the navigation drawer of MainActivity and of BoardDetailActivity. pick opens the drawer
 * with the home menu item when it is closed, clicks one row, and advances the looper clock so the
 * drawer has closed before the next step. The tests then check which fragment is in content_frame,
 * the action bar title from main_menus, the list's checked position, dialogs found by fragment
 * tag, and the intents started for the home and board entries. In both drawers row 8 opens a
 * dialog and leaves the screen as it was; in MainActivity row 7 does too and row 0 returns to
 * MenuActivity.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.DrawerLayout;
import android.view.Gravity;
import android.view.KeyEvent;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshGridView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/** Picking drawer entries in MainActivity and in a detail screen. */
public class DrawerTest extends AppTestBase {

	/** Opens the drawer with the action bar's home button and picks one entry. */
	private static void pick(Activity a, int drawerId, int listId, int position) {
		DrawerLayout drawer = a.findViewById(drawerId);
		// Skips the home click when the drawer is already open, for example after the menu key has
		// opened it, because a second click could close it again.
		if (!drawer.isDrawerOpen(Gravity.START)) shadowOf(a).clickMenuItem(android.R.id.home);
		assertTrue(drawer.isDrawerOpen(Gravity.START));
		ListView list = a.findViewById(listId);
		// The row view is built fresh from the adapter, so the click does not depend on which rows
		// the list has laid out. The id passed is the position.
		list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
		// Advancing the clock by 300 ms lets the drawer's timed close finish before the check
		// below.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
		assertFalse(drawer.isDrawerOpen(Gravity.START));
	}

	private static Fragment content(MainActivity main) {
		return main.getFragmentManager().findFragmentById(R.id.content_frame);
	}

	/** Checks that the dialog fragment is showing, then closes it. */
	private static void assertDialogAndClose(Activity a, String tag) {
		DialogFragment f = (DialogFragment) a.getFragmentManager().findFragmentByTag(tag);
		assertTrue(tag, f != null && f.getDialog().isShowing());
		f.dismiss();
		// Idling after dismiss completes the fragment removal before the next pick.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void mainDrawerOpensBoardsVideoDialogsAndHome() {
		runIntro();
		MainActivity main = BoardListTest.openBoard(1);
		String[] names = main.getResources().getStringArray(R.array.main_menus);
		ListView list = main.findViewById(R.id.menu_frame);
		assertTrue(content(main) instanceof BoardListPhoneFragment);
		assertEquals(names[1], main.getActionBar().getTitle());
		// Board 1 opens the phone board list, and the drawer checks row 1 to match.
		assertEquals(1, list.getCheckedItemPosition());

		pick(main, R.id.drawer_layout, R.id.menu_frame, 5);
		assertTrue(content(main) instanceof VideoListFragment);
		assertEquals(names[5], main.getActionBar().getTitle());
		assertEquals(5, list.getCheckedItemPosition());
		// The video grid holds the 4 videos in the server data.
		assertEquals(4, ((PullToRefreshGridView) main.findViewById(R.id.videoListView)).getRefreshableView().getCount());

		// back closes an open drawer and stays on the screen
		shadowOf(main).clickMenuItem(android.R.id.home);
		// With the drawer open, back only closes it and the activity keeps running.
		main.onBackPressed();
		assertFalse(((DrawerLayout) main.findViewById(R.id.drawer_layout)).isDrawerOpen(Gravity.START));
		assertFalse(main.isFinishing());

		pick(main, R.id.drawer_layout, R.id.menu_frame, 2);
		assertTrue(content(main) instanceof BoardListPhoneFragment);
		assertEquals(names[2], main.getActionBar().getTitle());
		// Board 2 lists exactly contents 103 and 104, newest first.
		assertEquals(java.util.List.of(103, 104), BoardListTest.ids(main));

		// the dialog entries leave the screen and its check mark as they are
		pick(main, R.id.drawer_layout, R.id.menu_frame, 8);
		assertDialogAndClose(main, "SETTINGS_DIALOG");
		pick(main, R.id.drawer_layout, R.id.menu_frame, 7);
		assertDialogAndClose(main, "SSERVICE_DIALOG");
		// The dialogs did not move the check mark from row 2 or replace the board fragment.
		assertEquals(2, list.getCheckedItemPosition());
		assertTrue(content(main) instanceof BoardListPhoneFragment);

		pick(main, R.id.drawer_layout, R.id.menu_frame, 0);
		Intent home = shadowOf(main).getNextStartedActivity();
		assertEquals(MenuActivity.class.getName(), home.getComponent().getClassName());
		// The flags must match exactly, so that the existing menu is reused and the screens above
		// it are cleared.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, home.getFlags());
		assertTrue(main.isFinishing());
	}

	@Test
	public void mainActivityWithoutExtrasOrFromALink() {
		runIntro();
		// a plain launch opens no screen; a link opens the URL video of its index, or nothing
		assertEquals(null, content(Robolectric.buildActivity(MainActivity.class).setup().get()));
		MainActivity main = Robolectric.buildActivity(MainActivity.class,
				new Intent(Intent.ACTION_VIEW, Uri.parse("ativhelp://video?contentIdx=110"))).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A video link with a numeric index opens that video's detail fragment.
		assertTrue(content(main) instanceof VideoDetailChinaFragment);
		main = Robolectric.buildActivity(MainActivity.class, new Intent(Intent.ACTION_VIEW, Uri.parse("ativhelp://video"))).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		// A video link without contentIdx leaves content_frame empty.
		assertEquals(null, content(main));
	}

	@Test
	public void detailDrawerOpensBoardInMainActivity() {
		runIntro();
		Intent i = new Intent(RuntimeEnvironment.getApplication(), BoardDetailActivity.class);
		i.putExtra("CONTENT_IDX", 105);
		i.putExtra("CONTENT_TYPE", "FQ");
		i.putExtra("CONTENT_FROM", "INTENT");
		BoardDetailActivity d = Robolectric.buildActivity(BoardDetailActivity.class, i).setup().get();
		ListView list = d.findViewById(R.id.detail_menu_frame);
		// A detail of type FQ marks row 3, the FAQ board, in the detail drawer.
		assertEquals(3, list.getCheckedItemPosition());
		// the menu key opens the drawer too
		d.onKeyDown(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MENU));
		assertTrue(((DrawerLayout) d.findViewById(R.id.detail_drawer_layout)).isDrawerOpen(Gravity.START));

		pick(d, R.id.detail_drawer_layout, R.id.detail_menu_frame, 8);
		assertDialogAndClose(d, "SETTINGS_DIALOG");
		assertEquals(3, list.getCheckedItemPosition());
		assertFalse(d.isFinishing());

		// Row 4 hands over to MainActivity and finishes the detail screen.
		pick(d, R.id.detail_drawer_layout, R.id.detail_menu_frame, 4);
		Intent next = shadowOf(d).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(d.isFinishing());
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(main.getResources().getStringArray(R.array.main_menus)[4], main.getActionBar().getTitle());
		// MainActivity built from that intent shows board 4, whose rows are 107 and 108.
		assertEquals(java.util.List.of(107, 108), BoardListTest.ids(main));
	}
}
