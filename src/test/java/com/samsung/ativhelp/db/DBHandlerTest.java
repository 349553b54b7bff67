/*
 * Exercises DBHandler directly on the Robolectric application context: content rows with their new
 * and favourite flags, the tag string per language, and product rows. Several reads go through a
 * handle from a fresh DBHandler.open call rather than the one used for writing.
 */
package com.samsung.ativhelp.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.samsung.ativhelp.db.data.DTOInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;

/** The database rules the lists, badges, search and product registration rest on. */
@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {

	private final Context context = RuntimeEnvironment.getApplication();

	@Test
	public void contentsInsertOnlyWhenAbsentFavouritesAndNewFlagsPerType() {
		DBHandler db = DBHandler.open(context);
		db.insertCONTENTS2(new DTOInfo.ContentsDBDTO(101, "NO", 1, 0));
		db.insertCONTENTS2(new DTOInfo.ContentsDBDTO(103, "LU", 1, 0));
		db.insertCONTENTS2(new DTOInfo.ContentsDBDTO(102, "NO", 0, 0));
		// A second insert for 101 is ignored, so 101 keeps new 1 and favourite 0 from its first
		// insert; the third argument is the new flag and the fourth is the favourite flag.
		db.insertCONTENTS2(new DTOInfo.ContentsDBDTO(101, "NO", 0, 1));
		assertTrue(db.checkCONTENTS(101));
		assertFalse(db.checkCONTENTS(104));
		assertEquals(1, db.getNew(101));
		assertEquals(0, db.getFavorite(101));

		assertEquals("", db.getFavoriteCONTENTS("NO"));
		db.setFavorite(1, 101);
		db.setFavorite(1, 102);
		db.setFavorite(1, 103);
		// Favourites are listed per type as comma-joined indices; 103 is of type LU, so it is left
		// out of the NO list.
		assertEquals("101,102", db.getFavoriteCONTENTS("NO"));
		db.setFavorite(0, 101);
		assertEquals("102", db.getFavoriteCONTENTS("NO"));

		// Two are new at this point: 101 and 103 were inserted with new 1, 102 with 0.
		assertEquals(2, db.getBadgeCount());
		// setIsNewFalse clears the flag for one type only, and getIsNewCount tells whether any new
		// row of that type remains.
		db.setIsNewFalse("NO");
		assertFalse(db.getIsNewCount("NO"));
		assertTrue(db.getIsNewCount("LU"));
		db.setNew(0, 103);
		assertFalse(db.getIsNewCount("LU"));
		assertEquals(0, db.getBadgeCount());

		db.deleteCONTENTS(102);
		assertFalse(db.checkCONTENTS(102));
		assertEquals(103, db.selectCONTENTS(103).getContentIdx());
		// A deleted content gives null rather than an empty object.
		assertNull(DBHandler.open(context).selectCONTENTS(102));
	}

	@Test
	public void tagsAreReplacedAsAWhole() {
		DBHandler db = DBHandler.open(context);
		db.insertTAGS(new DTOInfo.TagsDTO("en_US", "battery,bios"));
		db.insertTAGS(new DTOInfo.TagsDTO("en_US", "keyboard"));
		db.insertTAGS(new DTOInfo.TagsDTO("ko_KR", "배터리"));
		// Each insertTAGS replaces the whole table, not just the row of its language, so en_US is
		// gone once ko_KR is inserted.
		assertNull(db.selectTAGS("en_US"));
		assertEquals("배터리", DBHandler.open(context).selectTAGS("ko_KR"));
	}

	@Test
	public void productExistsByTypeAndMainModel() {
		DBHandler db = DBHandler.open(context);
		// With no products stored, the menu list is null rather than empty.
		assertNull(db.selectPRODUCTSMenuItems());
		db = DBHandler.open(context);
		db.insertPRODUCTS(new DTOInfo.ProductsDTO("NPC", "Aster 13", "Aster 13 Pro"));
		db.insertPRODUCTS(new DTOInfo.ProductsDTO("LPC", "Lumen 24", "Lumen 24 Slim"));
		// Existence depends on type and main model only: a different product name with the same
		// pair counts, and a different main model does not.
		assertTrue(db.isExistPRODUCTS(context, new DTOInfo.ProductsDTO("NPC", "Aster 13", "Aster 13 Lite")));
		assertFalse(db.isExistPRODUCTS(context, new DTOInfo.ProductsDTO("NPC", "Aster 15", "Aster 15 Pro")));
		assertEquals(Arrays.asList("Aster 13", "Lumen 24"), db.selectPRODUCTSMenuItems());

		// Deleting the first row's index leaves only Lumen 24.
		db.deletePRODUCTS(context, db.selectPRODUCTS().get(0).getProd_idx());
		assertFalse(db.isExistPRODUCTS(context, new DTOInfo.ProductsDTO("NPC", "Aster 13", "Aster 13 Pro")));
		assertEquals(Arrays.asList("Lumen 24"), db.selectAllPRODUCTS());

		// After truncation numbering starts again, so the next product gets index 1.
		db.truncatePRODUCTS();
		db.insertPRODUCTS(new DTOInfo.ProductsDTO("DPC", "Cobalt Tower", "Cobalt Tower S"));
		assertEquals(1, db.selectPRODUCTS().get(0).getProd_idx());
		db.close();
	}
}
