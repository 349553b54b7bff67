/*
 * Exercises IntroActivity's start sequence. Each test builds the activity, answers any dialog it
 * shows, then waits with nextStarted for the home menu intent and checks preferences, downloaded
 * files and the local database. The update test starts extra SupportServer instances on edited
 * copies of the data file and points the app at each. The language test changes both the resource
 * qualifiers and Locale's default, so that MenuActivity's locale check sends the app back to the
 * intro. Helpers read preferences, list downloaded files in sorted order, and check the update
 * dialog's message before clicking.
 */
package com.samsung.ativhelp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Process;
import android.widget.ImageView;

import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.data.DTOInfo;
import com.samsung.ativhelp.fcm.FCMMessaging;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowProcess;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Arrays;
import java.util.Locale;
import java.util.Map;

import supportserver.SupportServer;

/** The start screen (defaults, version check, setup download, tags, language change). */
public class IntroActivityTest extends AppTestBase {

	@Test
	public void startStoresDefaultsDownloadsSetupAndOpensMenu() {
		// rows left from an earlier run: 115 the server has withdrawn since, 101 seen and favoured
		DBHandler db = DBHandler.open(app);
		// Seeds rows the intro must reconcile: 115 is absent from the server's list, and 101 is
		// stored as already seen and favoured.
		db.insertCONTENTS(new DTOInfo.ContentsDBDTO(115, "NO", 1, 0));
		db.insertCONTENTS(new DTOInfo.ContentsDBDTO(101, "NO", 0, 1));
		db.close();

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// A phone configuration locks the intro to portrait.
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT, intro.getRequestedOrientation());
		// nothing downloaded yet: the intro shows its own portrait image
		assertEquals(R.drawable.samsung_pc_help_intro,
				shadowOf(((ImageView) intro.findViewById(R.id.intro_image)).getDrawable()).getCreatedFromResId());
		// nextStarted keeps idling until the setup download ends and the menu is started.
		Intent menu = nextStarted(intro);
		assertEquals(MenuActivity.class.getName(), menu.getComponent().getClassName());
		assertTrue(intro.isFinishing());

		assertEquals("Y", pref("isFirst"));
		assertEquals("Y", pref("alarm_push"));
		assertEquals("en_US", pref("language"));
		assertEquals("1.0.0", pref("appVersion"));
		assertEquals("1.0.0", pref("lastVersion"));
		assertEquals("3", pref("setupInfoVersion"));
		assertEquals("2.5.0", pref("introImageVersion"));
		// The names are sorted first, so the check does not depend on the order in which the
		// downloads finished.
		assertEquals("[samsung_pchelp_intro.jpg, samsung_pchelp_intro_land.jpg]", files("introimages"));
		assertEquals("[menu_1.png, menu_2.png, menu_3.png, menu_4.png]", files("menuimages"));

		db = DBHandler.open(app);
		// The withdrawn row is deleted, while the kept row 101 keeps its favourite flag and its
		// seen state.
		assertFalse(db.checkCONTENTS(115));
		assertEquals(1, db.getFavorite(101));
		assertEquals(0, db.getNew(101));
		assertEquals(1, db.getNew(103));		// 3 days old
		assertEquals(0, db.getNew(102));		// 20 days old
		assertTrue(db.checkCONTENTS(150));
		assertFalse(db.checkCONTENTS(106));	// beyond the 20 newest the intro asks for
		// The tags for the current language go to the database, and the same string is cached on
		// the application.
		String tags = db.selectTAGS("en_US");
		assertTrue(tags.contains("bios"));
		assertEquals(tags, app.getTags());
	}

	@Test
	public void newerVersionShowsUpdateDialogAndForceQuitsOnClose() throws Exception {
		// The installed version is 1.0.0, so 9.9.9 counts as newer. The third server's 1.9.0 is
		// compared again after the installed version is raised.
		SupportServer force = serverWithApp("9.9.9", "force"), optional = serverWithApp("9.9.9", "optional"),
				older = serverWithApp("1.9.0", "force");
		// The finally block stops all three extra servers, so they do not outlive the test even
		// when a check fails.
		try {
			app.setServerURL(force.getBaseURL());
			String[] stores = {"market://details?id=com.samsung.ativhelp", "samsungapps://ProductDetail/com.samsung.ativhelp"};
			int[] buttons = {DialogInterface.BUTTON_NEGATIVE, DialogInterface.BUTTON_NEUTRAL};
			// Each pass pairs a dialog button with the store page it must open: negative opens the
			// first, neutral the second.
			for (int i = 0; i < 2; i++) {
				IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
				clickUpdateDialog(buttons[i]);
				assertEquals(stores[i], shadowOf(intro).getNextStartedActivity().getDataString());
			}

			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			clickUpdateDialog(DialogInterface.BUTTON_POSITIVE);
			assertTrue(intro.isFinishing());
			// With the "force" option, Close finishes the intro and kills the process, so no menu
			// is started.
			assertTrue(ShadowProcess.wasKilled(Process.myPid()));
			assertNull(shadowOf(intro).getNextStartedActivity());

			// any other option: Close goes on with the download and the home menu
			app.setServerURL(optional.getBaseURL());
			intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			// With "optional", the same button lets the start continue to the download and the
			// menu.
			clickUpdateDialog(DialogInterface.BUTTON_POSITIVE);
			assertEquals(MenuActivity.class.getName(), nextStarted(intro).getComponent().getClassName());

			// versions compare as numbers: an installed 1.10.0 is newer than the server's 1.9.0
			shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = "1.10.0";
			app.setServerURL(older.getBaseURL());
			intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
			assertEquals(MenuActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
		} finally {
			force.stop();
			optional.stop();
			older.stop();
		}
	}

	@Test
	@Config(qualifiers = "xlarge-land")
	public void offlineTabletStartOffersRetryAndExit() {
		ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo online = cm.getActiveNetworkInfo();
		// With no active network the intro shows its end-or-retry dialog instead of downloading.
		shadowOf(cm).setActiveNetworkInfo(null);

		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		assertEquals(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED, intro.getRequestedOrientation());	// tablets turn freely
		latestDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();	// end
		shadowOf(android.os.Looper.getMainLooper()).idle();
		assertTrue(intro.isFinishing());

		intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		// The network is back before retry is pressed, so the check succeeds and the start goes on
		// to the menu.
		shadowOf(cm).setActiveNetworkInfo(online);
		latestDialog().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();	// retry
		assertEquals(MenuActivity.class.getName(), nextStarted(intro).getComponent().getClassName());
	}

	@Test
	public void languageChangeResetsDataAndResendsDeviceInfo() {
		// The token is registered before the intro, so the device info that the intro sends
		// carries it and the server records the language "en".
		Robolectric.buildService(FCMMessaging.class).create().get().onNewToken("token-lang");
		Intent menuIntent = runIntro();
		assertEquals("en", server.getDevices().get("token-lang").get("language"));

		Locale before = Locale.getDefault();
		// The qualifiers change the resources' locale and setDefault changes the JVM's. Only the
		// latter is restored in finally.
		RuntimeEnvironment.setQualifiers("ko-rKR");
		Locale.setDefault(Locale.KOREA);
		try {
			// the home menu's locale check clears the data and sends the app back to the start
			ActivityController<MenuActivity> menu = Robolectric.buildActivity(MenuActivity.class, menuIntent).setup();
			// The menu sees a locale other than the stored "en_US", starts the intro again and
			// finishes itself.
			Intent restart = shadowOf(menu.get()).getNextStartedActivity();
			assertEquals(IntroActivity.class.getName(), restart.getComponent().getClassName());
			assertTrue(menu.get().isFinishing());
			DBHandler db = DBHandler.open(app);
			// The locale change removed the English content row 101.
			assertFalse(db.checkCONTENTS(101));
			db.close();
			// The menu's lifecycle is ended before the intro starts again, so only one screen is
			// active.
			menu.pause().stop().destroy();

			IntroActivity intro = Robolectric.buildActivity(IntroActivity.class, restart).setup().get();
			// the device info goes out from a worker thread
			idleUntil(() -> "ko".equals(server.getDevices().get("token-lang").get("language")));
			Map<String, String> device = server.getDevices().get("token-lang");
			assertEquals("KR", device.get("country"));
			// The intro stores the new language and marks the next start as a first run again.
			assertEquals("ko_KR", pref("language"));
			assertEquals("Y", pref("isFirst"));
			nextStarted(intro);
			db = DBHandler.open(app);
			// After the download the Korean data (201) is present, the English row is not, and
			// Korean tags are stored.
			assertTrue(db.checkCONTENTS(201));
			assertFalse(db.checkCONTENTS(101));
			assertTrue(db.selectTAGS("ko_KR").contains("바이오스"));
		} finally {
			Locale.setDefault(before);
		}
	}

	private String pref(String key) {
		return Util.getPreference(app, key);
	}

	private String files(String dir) {
		String[] names = new File(app.getFilesDir(), dir).list();
		// File.list gives no fixed order, so the names are sorted for a stable comparison.
		Arrays.sort(names);
		return Arrays.toString(names);
	}

	private static AlertDialog latestDialog() {
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		return dialog;
	}

	private void clickUpdateDialog(int button) {
		AlertDialog dialog = latestDialog();
		// The message must be the new-version text, so a different dialog is not clicked by
		// mistake.
		assertEquals(app.getString(R.string.str_common_newVersion_exist), shadowOf(dialog).getMessage().toString());
		dialog.getButton(button).performClick();
		shadowOf(android.os.Looper.getMainLooper()).idle();
	}

	/** A server on a copy of the data whose latest app version and option are the given ones. */
	private static SupportServer serverWithApp(String version, String option) throws Exception {
		Path dir = Files.createTempDirectory("supportdata");
		JSONObject data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/server/data/data.json")), StandardCharsets.UTF_8));
		data.getJSONObject("app").put("version", version).put("versionOption", option);
		Files.write(dir.resolve("data.json"), data.toString().getBytes(StandardCharsets.UTF_8));
		// The property points the new server at the copy, and it is set only around start().
		// Clearing it in finally makes later starts use the default data again.
		System.setProperty("supportserver.data", dir.toString());
		try {
			return SupportServer.start();
		} finally {
			System.clearProperty("supportserver.data");
		}
	}
}
