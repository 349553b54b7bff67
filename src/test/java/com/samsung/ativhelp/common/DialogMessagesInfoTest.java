/*
 * Drives the home menu's settings, product registration, product help and online service dialogs
 * through Robolectric, then checks stored preferences, database rows, toasts and started intents.
 * Each test first calls openMenu, which builds MenuActivity from the intent runIntro gives and
 * keeps the controller in menu. Each open call clicks a view, idles the main looper and looks up
 * the DialogFragment by its tag, so later steps work on the dialog that is actually shown.
 * closeMenu runs after every test and dismisses whichever of the four tagged fragments exist
 * before tearing the activity down. Toasts, alert dialogs and started activities are read from
 * Robolectric shadows, which report only the latest one.
 */
package com.samsung.ativhelp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.samsung.ativhelp.AppTestBase;
import com.samsung.ativhelp.MenuActivity;
import com.samsung.ativhelp.R;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.DataInfo;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/**
 * Settings, product registration and the online service page, each opened
 * from the home menu after a real setup download, against the running server replacement.
 */
public class DialogMessagesInfoTest extends AppTestBase {

	/**
	 * Controller of the activity built by openMenu; it stays null in a test that never opened the
	 * menu, which closeMenu checks for.
	 */
	private ActivityController<MenuActivity> menu;

	@After
	public void closeMenu() {
		// JUnit makes a new instance per test, so null here means this test built no activity and
		// there is nothing to close.
		if (menu == null) return;
		// the dialogs keep "shown" flags (settings: a static one) across tests; close them first
		for (String tag : new String[] {"productHelpDialog", "PRODUCT_DIALOG", "SSERVICE_DIALOG", "SETTINGS_DIALOG"}) {
			// findFragmentByTag gives null for a dialog this test never opened or already closed
			// through dismiss, hence the null check.
			DialogFragment f = (DialogFragment) menu.get().getFragmentManager().findFragmentByTag(tag);
			if (f != null) f.dismiss();
			// Idling after each dismiss runs the posted fragment transaction before the next tag
			// is looked up and before the activity is destroyed.
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Runs the rest of the lifecycle so the activity does not outlive the test.
		menu.pause().stop().destroy();
	}

	@Test
	public void settingsShowVersionOrUpgradeAndStorePushSwitch() {
		MenuActivity home = openMenu();
		Dialog settings = open(home, R.id.btn_layout_menu_setting, "SETTINGS_DIALOG");
		TextView version = settings.findViewById(R.id.set_ver1_info);
		// With no newer lastVersion stored, the installed version is shown as text and the upgrade
		// button stays hidden; modelName_all stays hidden while no product is registered.
		assertEquals("1.0.0", version.getText().toString());
		assertEquals(View.VISIBLE, version.getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.btn_upgrade).getVisibility());
		assertEquals(View.GONE, settings.findViewById(R.id.modelName_all).getVisibility());

		// setup stored "Y": the switch starts on; each change is stored and told
		Switch push = settings.findViewById(R.id.settings_switch_alarm);
		assertTrue(push.isChecked());
		push.performClick();
		assertEquals("N", Util.getPreference(home, "alarm_push"));
		assertEquals(home.getString(R.string.str_msg_push_off), ShadowToast.getTextOfLatestToast());
		push.performClick();
		assertEquals("Y", Util.getPreference(home, "alarm_push"));
		assertEquals(home.getString(R.string.str_msg_push_on), ShadowToast.getTextOfLatestToast());
		// The third click leaves push off, so the reopened dialog below must show the switch
		// unchecked, which proves the state is read back from the preference and not kept in the
		// view.
		push.performClick();
		dismiss(home, "SETTINGS_DIALOG");

		// a newer version at the server: the upgrade button replaces the version and opens the store
		Util.putPreference(home, "lastVersion", "1.0.1");
		// Opening again builds a new dialog, so it reads the lastVersion just stored, 1.0.1
		// against the installed 1.0.0.
		settings = open(home, R.id.btn_layout_menu_setting, "SETTINGS_DIALOG");
		assertFalse(((Switch) settings.findViewById(R.id.settings_switch_alarm)).isChecked());
		assertEquals(View.GONE, settings.findViewById(R.id.set_ver1_info).getVisibility());
		View upgrade = settings.findViewById(R.id.btn_upgrade);
		assertEquals(View.VISIBLE, upgrade.getVisibility());
		upgrade.performClick();
		// The upgrade click starts an ACTION_VIEW intent rather than a dialog; the activity shadow
		// hands back the next intent it was asked to start.
		Intent store = shadowOf(home).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.samsung.ativhelp", store.getDataString());
	}

	@Test
	public void productsRegisterChooseModelLimitDeleteAndHelp() {
		MenuActivity home = openMenu();
		Dialog settings = open(home, R.id.btn_layout_menu_setting, "SETTINGS_DIALOG");
		// The product dialog is opened from a button inside the settings dialog, so settings stays
		// open and its modelName_all view can be checked after each registration.
		Dialog products = open(home, settings.findViewById(R.id.btn_setting_prod_reg), "PRODUCT_DIALOG");
		EditText serial = products.findViewById(R.id.prod_serialNo);
		View register = products.findViewById(R.id.btn_prod_reg);
		ListView list = products.findViewById(R.id.product_list);

		// An empty serial gives the input prompt; ZZ9Z, a serial the server does not know, then
		// gives the no-data toast.
		register.performClick();
		assertEquals(home.getString(R.string.str_product_msg_input), ShadowToast.getTextOfLatestToast());
		serial.setText("ZZ9Z");
		register.performClick();
		assertEquals(home.getString(R.string.str_product_nodata), ShadowToast.getTextOfLatestToast());

		// a known serial offers its models; the chosen one is stored with the serial's main model
		serial.setText("N3A1");
		register.performClick();
		AlertDialog models = ShadowAlertDialog.getLatestAlertDialog();
		// N3A1 offers two models, and item 1 of the chooser is Aster 13 Lite.
		assertEquals(2, models.getListView().getCount());
		assertEquals("Aster 13 Lite", models.getListView().getItemAtPosition(1).toString());
		shadowOf(models).clickOnItem(1);
		// Idling runs the work the item click posts, so the toast and database checks that follow
		// see its result.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.str_product_msg_reg_ok), ShadowToast.getTextOfLatestToast());
		// A successful registration empties the serial field for the next entry.
		assertEquals("", serial.getText().toString());
		ArrayList<DataInfo.ProductsInfo> stored = DBHandler.open(home).selectPRODUCTS();
		assertEquals(1, stored.size());
		assertEquals("NPC", stored.get(0).getProd_type());
		assertEquals("Aster 13", stored.get(0).getProd_main());
		assertEquals("Aster 13 Lite", stored.get(0).getProd_name());
		assertEquals(1, list.getAdapter().getCount());
		TextView models_all = settings.findViewById(R.id.modelName_all);
		assertEquals(View.VISIBLE, models_all.getVisibility());
		assertEquals("Aster 13", models_all.getText().toString());

		// the same main model again is refused
		serial.setText("n3a1");
		// The serial is given in lower case here and is still found; item 0 is picked, but main
		// model Aster 13 is already stored, so the exist toast follows.
		register.performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(home.getString(R.string.str_product_msg_exist), ShadowToast.getTextOfLatestToast());

		// up to five products, the sixth is refused before any lookup
		for (String s : new String[] {"N5B2", "D7C3", "L2D4", "L7E5"}) {
			serial.setText(s);
			register.performClick();
			shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
			shadowOf(Looper.getMainLooper()).idle();
		}
		// Four serials with different main models bring the count to five; models_all lists the
		// stored main models, joined by comma and space.
		assertEquals(5, list.getAdapter().getCount());
		assertEquals("Aster 13, Aster 15, Cobalt Tower, Lumen 24, Lumen 27", models_all.getText().toString());
		// The latest alert dialog is kept so assertSame can show that the sixth attempt opened no
		// model chooser.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		serial.setText("N3A1");
		register.performClick();
		assertEquals(home.getString(R.string.str_product_msg_limit), ShadowToast.getTextOfLatestToast());
		assertSame(before, ShadowAlertDialog.getLatestAlertDialog());

		// delete on a row removes that product
		View row = list.getAdapter().getView(2, null, list);
		assertEquals("Cobalt Tower S", ((TextView) row.findViewById(R.id.prod_name)).getText().toString());
		row.findViewById(R.id.btn_prod_del).performClick();
		assertEquals(home.getString(R.string.str_product_msg_del_ok), ShadowToast.getTextOfLatestToast());
		assertEquals(4, list.getAdapter().getCount());
		assertEquals("Aster 13, Aster 15, Lumen 24, Lumen 27", models_all.getText().toString());
		// The delete removes the database row as well as the list row and the name in models_all.
		assertEquals(4, DBHandler.open(home).selectPRODUCTS().size());

		// The help dialog opens from the product dialog and must have an image set in
		// product_help2.
		Dialog help = open(home, products.findViewById(R.id.btn_prod_help), "productHelpDialog");
		assertNotNull(((ImageView) help.findViewById(R.id.product_help2)).getDrawable());
	}

	@Test
	public void onlineServicePageStoredWithVersionAndShown() {
		MenuActivity home = openMenu();
		// The setup download stored online version 2.4.0; opening the service dialog fetches the
		// page and moves the version to the server's 2.5.0.
		assertEquals("2.4.0", Util.getPreference(home, "onlineInfoVersion"));
		Dialog page = open(home, R.id.btn_layout_menu_sservice, "SSERVICE_DIALOG");
		String html = Util.getPreference(home, "onlineInfoHTML");
		assertTrue(html, html.contains("Online service"));
		assertEquals("2.5.0", Util.getPreference(home, "onlineInfoVersion"));
		WebView web = page.findViewById(R.id.sservice_webview);
		// The WebView gets exactly the stored HTML, which the shadow reports from its last
		// loadData call.
		assertEquals(html, shadowOf(web).getLastLoadData().data);
		dismiss(home, "SSERVICE_DIALOG");

		// up to date: the server sends no body, the stored page is kept and shown again
		page = open(home, R.id.btn_layout_menu_sservice, "SSERVICE_DIALOG");
		// Nothing is overwritten because 2.5.0 is no longer older than the server's version, so
		// the server sends an empty body.
		assertEquals(html, Util.getPreference(home, "onlineInfoHTML"));
		assertEquals("2.5.0", Util.getPreference(home, "onlineInfoVersion"));
		assertEquals(html, shadowOf((WebView) page.findViewById(R.id.sservice_webview)).getLastLoadData().data);
	}

	/** Home menu after a real setup download; the first-run product prompt is closed. */
	private MenuActivity openMenu() {
		// setup() runs create, start and resume with the intent from runIntro; the idle that
		// follows lets posted work run, such as showing the first-run prompt.
		menu = Robolectric.buildActivity(MenuActivity.class, runIntro()).setup();
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog prompt = ShadowAlertDialog.getLatestAlertDialog();
		// getLatestAlertDialog gives null when no alert dialog was shown, so the prompt is
		// dismissed only if it appeared.
		if (prompt != null) prompt.dismiss();
		return menu.get();
	}

	private Dialog open(MenuActivity home, int button, String tag) {
		// Finds the button in the activity's own layout, for buttons that sit on the home menu.
		return open(home, home.findViewById(button), tag);
	}

	/** Clicks the view and returns the dialog of the fragment it shows. */
	private Dialog open(MenuActivity home, View button, String tag) {
		button.performClick();
		shadowOf(Looper.getMainLooper()).idle();
		DialogFragment f = (DialogFragment) home.getFragmentManager().findFragmentByTag(tag);
		// Fails with the tag as message when the click showed no fragment of that tag, and again
		// below when its dialog is not showing.
		assertNotNull(tag, f);
		assertTrue(f.getDialog().isShowing());
		return f.getDialog();
	}

	/**
	 * Idles after dismissing so that a later open with the same tag finds the new fragment, not
	 * the closed one.
	 */
	private void dismiss(MenuActivity home, String tag) {
		((DialogFragment) home.getFragmentManager().findFragmentByTag(tag)).dismiss();
		shadowOf(Looper.getMainLooper()).idle();
	}
}
