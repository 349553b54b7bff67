package com.samsung.ativhelp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.samsung.ativhelp.AppTestBase;
import com.samsung.ativhelp.IntroActivity;
import com.samsung.ativhelp.db.DBHandler;
import com.samsung.ativhelp.db.data.DTOInfo;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/** The rules of Util the screens rest on: version order, the 14-day NEW rule and the language check. */
public class UtilTest extends AppTestBase {

	@Test
	public void versionsCompareNumericallyAndOnlineVersionOnlyMovesForward() {
		// Missing parts count as zero, so "1.2" equals "1.2.0".
		assertEquals(0, Util.compareVersions("1.2", "1.2.0"));
		// Parts compare as numbers, so 10 beats 9 although "1.10" sorts before "1.9" as text.
		assertTrue(Util.compareVersions("1.10", "1.9") > 0);
		assertTrue(Util.compareVersions("2.4.0", "2.5.0") < 0);
		// The extra part 1 is above the implied 0.
		assertTrue(Util.compareVersions("2.5.0.1", "2.5") > 0);

		// getOnlineInfoWeb: a stored version above the server's keeps itself and the stored page
		Util.putPreference(app, "language", "en_US");
		Util.putPreference(app, "onlineInfoVersion", "3.0");
		Util.putPreference(app, "onlineInfoHTML", "<p>kept</p>");
		// The stored 3.0 is above the server's 2.5.0, so neither version nor page changes.
		Util.getOnlineInfoWeb(app);
		assertEquals("3.0", Util.getPreference(app, "onlineInfoVersion"));
		assertEquals("<p>kept</p>", Util.getPreference(app, "onlineInfoHTML"));
		// an older one takes the server's version and its page in the stored language
		Util.putPreference(app, "language", "ko_KR");
		Util.putPreference(app, "onlineInfoVersion", "2.4.9");
		Util.getOnlineInfoWeb(app);
		// 2.4.9 is below 2.5.0, so the server's version and its Korean page are stored.
		assertEquals("2.5.0", Util.getPreference(app, "onlineInfoVersion"));
		assertTrue(Util.getPreference(app, "onlineInfoHTML").contains("온라인 서비스"));
		// none stored yet takes the server's
		Util.putPreference(app, "onlineInfoVersion", null);
		Util.getOnlineInfoWeb(app);
		assertEquals("2.5.0", Util.getPreference(app, "onlineInfoVersion"));
	}

	@Test
	public void hangulFilterKeepsJamoAndSyllablesOnly() {
		for (String ok : new String[] {"ㄱ", "ㅣ", "가", "한글", "힣"})
			assertNull(ok, Util.filterHangul.filter(ok, 0, ok.length(), null, 0, 0));
		for (String no : new String[] {"a", "-", "中", ""})
			assertEquals(no, "", Util.filterHangul.filter(no, 0, no.length(), null, 0, 0));
	}

	@Test
	public void newMeansWithinFourteenDays() {
		assertTrue(Util.isNewDate(daysAgo(13)));
		// A date 14 days back to the same time is no longer new, so the limit is strictly under 14
		// days.
		assertFalse(Util.isNewDate(daysAgo(14)));
		assertFalse(Util.isNewDate(daysAgo(40)));
		// an unreadable date counts as today
		assertTrue(Util.isNewDate("not a date"));
	}

	@Test
	public void languageCheckResetsOnlyOnARealChange() {
		// The default locale is global to the JVM, so it is restored in finally for the tests that
		// follow.
		Locale system = Locale.getDefault();
		try {
			// the four own locales must match the system; any other passes unless the system moved to one
			assertTrue(localeKept("en_US", Locale.US));
			assertTrue(localeKept("fr_FR", Locale.US));
			assertTrue(localeKept("ko_KR", Locale.KOREA));
			assertFalse(localeKept("en_US", Locale.KOREA));
			assertFalse(localeKept("pt_BR", Locale.US));
		} finally {
			Locale.setDefault(system);
		}
	}

	/** Runs the check on a screen with stored contents and tags; false when it reset and restarted. */
	private boolean localeKept(String appLanguage, Locale systemLocale) {
		DBHandler db = DBHandler.open(app);
		// A seeded content and tag row make a reset visible as their removal.
		db.insertCONTENTS2(new DTOInfo.ContentsDBDTO(101, "NO", 1, 0));
		db.insertTAGS(new DTOInfo.TagsDTO(appLanguage, "battery,bios"));
		db.close();
		Util.putPreference(app, "language", appLanguage);
		Locale.setDefault(systemLocale);
		// A fresh activity per call keeps isFinishing and the started intent tied to this one
		// check.
		Activity screen = Robolectric.buildActivity(Activity.class).setup().get();

		Util.checkLocale(screen);

		db = DBHandler.open(app);
		boolean hasContent = db.checkCONTENTS(101);
		String tags = db.selectTAGS(appLanguage);
		Intent next = shadowOf(screen).getNextStartedActivity();
		// A screen that is not finishing means no reset took place.
		if (!screen.isFinishing()) {
			assertTrue(hasContent);
			assertEquals("battery,bios", tags);
			assertNull(next);
			return true;
		}
		// A reset deletes the stored contents and this language's tags, then restarts at
		// IntroActivity marked "INTENT".
		assertFalse(hasContent);
		assertNull(tags);
		assertEquals(IntroActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, next.getFlags());
		assertEquals("INTENT", next.getStringExtra("CONTENT_FROM"));
		return false;
	}

	private static String daysAgo(int days) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DAY_OF_MONTH, -days);
		// This is the same pattern as the server's insertDate. Locale.ROOT keeps the digits ASCII.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ROOT).format(c.getTime());
	}
}
