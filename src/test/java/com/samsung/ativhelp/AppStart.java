package com.samsung.ativhelp;

import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.samsung.ativhelp.fcm.FCMMessaging;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;


/**
 * Starts the app here (its host is Robolectric), as the README's "Start" says:
 * mvn -q test -Dtest=AppStart -Dsurefire.failIfNoSpecifiedTests=false
 *
 * Starts the server replacement, points the app at it, hands the push service a token (the push
 * host's part), launches IntroActivity, lets it run through the setup download to the home menu
 * and prints what the home screen shows. The class name is outside surefire's default includes,
 * so a plain "mvn test" does not run it.
 */
public class AppStart extends AppTestBase {

	@Test
	public void start() throws Exception {
		say("Support server   : " + server.getBaseURL());

		// the push host delivers a token to the app's messaging service
		Robolectric.buildService(FCMMessaging.class).create().get().onNewToken("appstart-token-0001");
		say("Push token       : appstart-token-0001, devices registered at the server: " + server.getDevices().keySet());

		// launcher screen: version check, setup download (AsyncTask), then it starts the home menu
		ActivityController<IntroActivity> intro = Robolectric.buildActivity(IntroActivity.class).setup();
		Intent next = nextStarted(intro.get());
		say("Intro finished   : started " + next.getComponent().getShortClassName() + (intro.get().isFinishing() ? ", intro finished" : ""));

		File files = app.getFilesDir();
		say("Setup download   : language " + Locale.getDefault() + ", intro images " + list(new File(files, "introimages"))
				+ ", menu images " + list(new File(files, "menuimages")));

		// The menu is built from the intent the intro started, so it gets the extras the intro
		// passed.
		ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, next).setup();
		MenuActivity home = menu.get();
		// idle runs the tasks already posted to the main looper, such as the first pager and news
		// updates.
		shadowOf(Looper.getMainLooper()).idle();

		say("");
		say("== Home menu ==");
		// The latest dialog may belong to an earlier screen, so it is printed only while it is
		// still showing.
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		if (prompt != null && prompt.isShowing()) {
			TextView msg = prompt.findViewById(android.R.id.message);
			say("Dialog           : " + (msg == null ? "" : msg.getText()));
		}

		// pager: the current page, then one page on at a time until the first title comes back
		ViewGroup pager = home.findViewById(R.id.menu_pager);
		List<String> titles = new ArrayList<String>();
		// The cap of 12 steps ends the loop even when the first title never comes back.
		for (int i = 0; i < 12; i++) {
			TextView t = pager.findViewById(R.id.menu_pager_title);
			String title = t == null ? "(no page)" : t.getText().toString();
			if (!titles.isEmpty() && title.equals(titles.get(0))) break;
			titles.add(title);
			((android.support.v4.view.ViewPager) pager).setCurrentItem(((android.support.v4.view.ViewPager) pager).getCurrentItem() + 1, true);
			shadowOf(Looper.getMainLooper()).idle();
		}
		for (String t : titles) say("Pager page       : " + t);

		// news line: the news thread shows one item every 2 s; collect one full round
		TextView news = home.findViewById(R.id.menu_news_title);
		List<String> lines = new ArrayList<String>();
		// The news thread uses real time, so this waits up to 20 s of wall-clock time. idle is
		// called each turn to apply the lines it posts.
		long end = System.currentTimeMillis() + 20000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			String line = news.getText().toString();
			if (!line.isEmpty() && !lines.contains(line)) lines.add(line);
			else if (!line.isEmpty() && lines.size() > 1 && line.equals(lines.get(0))) break;
			Thread.sleep(200);
		}
		for (String l : lines) say("News line        : " + l);

		// A badge id of 0 means the button has no badge, and only its label is printed.
		int[][] buttons = {
				{R.id.btn_layout_menu_noti, R.id.menu_badge_noti},
				{R.id.btn_layout_menu_liveupdate, R.id.menu_badge_liveupdate},
				{R.id.btn_layout_menu_faq, R.id.menu_badge_faq},
				{R.id.btn_layout_menu_tip, R.id.menu_badge_tip},
				{R.id.btn_layout_menu_video, R.id.menu_badge_video},
				{R.id.btn_layout_menu_simulator, R.id.menu_badge_simulator},
				{R.id.btn_layout_menu_sservice, 0},
				{R.id.btn_layout_menu_setting, 0}};
		for (int[] b : buttons) {
			View button = home.findViewById(b[0]);
			View badge = b[1] == 0 ? null : home.findViewById(b[1]);
			say("Menu button      : " + (badge == null ? label(button)
					: String.format("%-28s%s", label(button), badge.getVisibility() == View.VISIBLE ? "NEW" : "-")));
		}

		// leave: stopping the home screen ends its news and pager threads
		menu.pause().stop().destroy();
		server.stop();
	}

	/** The texts of a button's TextViews, joined. */
	private static String label(View v) {
		// A TextView gives its own text. A group joins the non-empty texts of its children
		// depth-first, separated by single spaces.
		if (v instanceof TextView) return ((TextView) v).getText().toString();
		StringBuilder sb = new StringBuilder();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				String s = label(((ViewGroup) v).getChildAt(i));
				if (!s.isEmpty()) sb.append(sb.length() > 0 ? " " : "").append(s);
			}
		return sb.toString();
	}

	private static String list(File dir) {
		String[] names = dir.list();
		// A missing directory, or a path that is not a directory, prints as "[]".
		if (names == null) return "[]";
		// The names are sorted because File.list returns them in no fixed order.
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	private static void say(String s) {
		System.out.println(s);
	}
}
