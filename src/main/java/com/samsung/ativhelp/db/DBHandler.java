/*
 * Wraps the app's SQLite database (PRODUCTS, CONTENTS and TAGS tables, created by DBHelper) in one
 * handler object that callers get from open() and release with close(). Each method runs its SQL
 * directly on the writable database held since construction and turns cursor rows into DataInfo
 * objects, plain strings or flags. Several read methods (selectPRODUCTSMenuItems on empty,
 * selectAllCONTENTS, selectCONTENTS, selectTAGS) close the helper themselves, so after one of them
 * a caller needs a fresh handler from open() before running more queries.
 */
package com.samsung.ativhelp.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.samsung.ativhelp.common.Util;
import com.samsung.ativhelp.db.data.DTOInfo;

import java.util.ArrayList;

public class DBHandler {

    /**
     * Opened once in the constructor and used by every method; it stays usable only until close()
     * shuts the helper that owns it.
     */
    private SQLiteDatabase         db;
    private DBHelper               helper;
    /**
     * Scratch fields that selectPRODUCTS and selectAllCONTENTS reassign on every call; each
     * returned list is the field's current object, so a later call replaces the field but not a
     * list already handed out.
     */
    private ArrayList<DataInfo.ProductsInfo> productsInfoArray;
    private DataInfo.ProductsInfo           productsInfo;
    private ArrayList<DataInfo.ContentDBInfo>  contentInfoArray;
    private DataInfo.ContentDBInfo             contentDBInfo;

    /**
     * Constructor
     * 
     * @param context
     */
    private DBHandler(Context context) {
        // getWritableDatabase makes DBHelper run onCreate or onUpgrade first if the file is new or
        // at an older version, so tables exist before any query here.
        helper = new DBHelper(context);
        db = helper.getWritableDatabase();
    }

    /**
     * Construct a DB Handler Object.
     * 
     * @param context
     * @return
     * @throws SQLException
     */
    public static DBHandler open(Context context) throws SQLException {
        // The only way to get a handler, since the constructor is private; the SQLException comes
        // from opening the database in the constructor.
        DBHandler handler = new DBHandler(context);
        return handler;
    }

    public void resetAllData() {
        // Delegates to DBHelper with the open database; no table is touched here.
        DBHelper.resetAllData(db);
    }

    public void close() {
        // Closing the helper also closes db, so any later call on this handler fails until a new
        // one is made with open().
        helper.close();
    }

    public int getBadgeCount() {
        // count(isNew) with isNew = 1 counts every row flagged new across all content types; for
        // rows flagged 1,0,1 the result is 2.
        Cursor cursor = db.rawQuery(" Select count(isNew) From CONTENTS Where isNew = 1 ", null);
        String msg = "";

        // An aggregate query always returns exactly one row, so moveToFirst is safe even when the
        // table is empty (count is 0).
        cursor.moveToFirst();
        msg = cursor.getInt(0) + "";

        cursor.close();

        return Integer.parseInt(msg);
    }

    /* PRODUCTS Methods */

    public ArrayList<DataInfo.ProductsInfo> selectPRODUCTS() throws SQLException {
        // Rows are ordered by prod_idx, the autoincrement key, so the list follows insertion order
        // unless the table was truncated and refilled.
        Cursor cursor = db.rawQuery("Select * From PRODUCTS Order By prod_idx", null);
        productsInfoArray = new ArrayList<DataInfo.ProductsInfo>();

        // The do/while needs a row to be current before the first read, so it only runs after
        // moveToFirst on a non-empty cursor; with no rows an empty list is returned.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                productsInfo = new DataInfo.ProductsInfo(cursor.getInt(cursor.getColumnIndex("prod_idx")),
                                                cursor.getString(cursor.getColumnIndex("prod_type")),
                                                cursor.getString(cursor.getColumnIndex("prod_main")),
                                                cursor.getString(cursor.getColumnIndex("prod_name")));
                productsInfoArray.add(productsInfo);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return productsInfoArray;
    }

    /**
     * get all products model name.
     * 
     * @return
     * @throws SQLException
     */
    public ArrayList<String> selectAllPRODUCTS() throws SQLException {
        // Same query as selectPRODUCTS, but only prod_main of each row is kept; an empty table
        // gives an empty list, not null.
        Cursor cursor = db.rawQuery("Select * From PRODUCTS Order By prod_idx", null);
        ArrayList<String> tModelsArray = new ArrayList<String>();

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                String modelName = cursor.getString(cursor.getColumnIndex("prod_main"));
                tModelsArray.add(modelName);
            } while (cursor.moveToNext());
        }

        cursor.close();

        return tModelsArray;
    }

    /**
     * select items for product menu
     * 
     * @return ArrayList<String>, or null if there are no products
     * @throws SQLException
     */
    public ArrayList<String> selectPRODUCTSMenuItems() throws SQLException {
        Cursor cursor = db.rawQuery("Select * From PRODUCTS Order By prod_idx ASC", null);
        ArrayList<String> items = new ArrayList<String>();

        // Unlike selectAllPRODUCTS, no products means null is returned and the whole helper is
        // closed, so the caller must check for null and reopen before further use.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                String item = cursor.getString(cursor.getColumnIndex("prod_main"));
                items.add(item);
            } while (cursor.moveToNext());
            cursor.close();

        } else {
            cursor.close();

            close();

            items = null;
        }

        return items;
    }

    /**
     * Insert a PRODUCTS
     * 
     * @param dto product
     * @return
     */
    public long insertPRODUCTS(DTOInfo.ProductsDTO dto) {
        // The key prod_idx is left out so SQLite assigns the next autoincrement value; insert
        // returns that row id, or -1 if the insert fails.
        ContentValues values = new ContentValues();
        values.put("prod_type", dto.getType());
        values.put("prod_main", dto.getMain());
        values.put("prod_name", dto.getName());
        Util.sLog.d("prod_dbHandler",
                    "modelType : " + dto.getType() + ", modelMain : " + dto.getMain()
                            + ", modelName : " + dto.getName());
        return this.db.insert("PRODUCTS", null, values);
    }

    /**
     * Truncate a PRODUCTS
     * 
     * @throws SQLException
     */
    public void truncatePRODUCTS() throws SQLException {
        // Clearing the PRODUCTS row in SQLITE_SEQUENCE restarts AUTOINCREMENT, so the next
        // inserted product gets prod_idx 1 again.
        db.execSQL(" DELETE From PRODUCTS ");
        db.execSQL(" DELETE From SQLITE_SEQUENCE WHERE name='PRODUCTS' ");
    }

    /**
     * delete a product
     * 
     * @param modelCode
     */
    public void deletePRODUCTS(Context context, int modelCode) {
        // modelCode is matched against prod_idx, the autoincrement key, not against prod_type or
        // prod_main; the context argument is not used.
        String queryStr = "DELETE From PRODUCTS Where prod_idx='" + modelCode + "'";
        db.execSQL(queryStr);
    }

    /**
     * check a PRODUCTS exist
     * 
     * @param dto
     * @return
     */
    public boolean isExistPRODUCTS(Context context, DTOInfo.ProductsDTO dto) {
        boolean result = false;
        // A product counts as present when type and main both match; prod_name is not compared, so
        // two DTOs differing only in name count as the same product.
        Cursor cursor = db.rawQuery("SELECT * From PRODUCTS Where prod_type=? AND prod_main=? ",
                new String[] { String.valueOf(dto.getType()), String.valueOf(dto.getMain()) });

        if (cursor != null && cursor.getCount() > 0) result = true;

        cursor.close();

        return result;
    }

    /* CONTENTS Methods */

    public void truncateCONTENTS() throws SQLException {
        // As in truncatePRODUCTS, resetting the sequence makes the next CONTENTS row get idx 1.
        db.execSQL("DELETE From CONTENTS");
        db.execSQL(" DELETE FROM SQLITE_SEQUENCE WHERE name='CONTENTS' ");
    }

    /**
     * Check a CONTENTS exists
     * 
     * @param code content index
     * @return
     */
    public boolean checkCONTENTS(int code) throws SQLException {
        boolean result = false;
        // Matches on contentIdx, the external content id, not on the local autoincrement idx; true
        // if one or more rows match.
        Cursor cursor = db.rawQuery(" Select * From CONTENTS where contentIdx=" + code, null);

        if (cursor != null && cursor.getCount() > 0) result = true;

        cursor.close();

        return result;
    }

    /**
     * Delete a CONTENTS
     * 
     * @param code content index
     */
    public void deleteCONTENTS(int code) throws SQLException {
        // Removes every row with this contentIdx, so duplicates inserted through insertCONTENTS
        // all go at once.
        db.execSQL("DELETE From CONTENTS Where contentIdx=" + code);
    }

    /**
     * Insert a CONTENTS
     * 
     * @param dbdto content
     * @return
     */
    public long insertCONTENTS(DTOInfo.ContentsDBDTO dbdto) throws SQLException {
        // No duplicate check here: the same contentIdx can be stored twice, which insertCONTENTS2
        // avoids by querying first.
        ContentValues values = new ContentValues();
        values.put("contentIdx", dbdto.getContentIdx());
        values.put("contentType", dbdto.getContentType());
        values.put("isNew", dbdto.getIsNew());
        values.put("isFavorite", dbdto.getIsFavorite());
        return this.db.insert("CONTENTS", null, values);
    }

    /**
     * Insert a CONTENTS if its contentIdx is not stored yet
     * 
     * @param dbdto content
     */
    public void insertCONTENTS2(DTOInfo.ContentsDBDTO dbdto) throws SQLException {
        ContentValues values = new ContentValues();
        Cursor cursor = db.rawQuery(" Select contentIdx From CONTENTS where contentIdx="
                + dbdto.getContentIdx(), null);

        // Inserts only when no row has this contentIdx yet, so repeated calls with the same DTO
        // leave one row and keep its current isNew and isFavorite values.
        if (cursor == null || cursor.getCount() == 0) {
            values.put("contentIdx", dbdto.getContentIdx());
            values.put("contentType", dbdto.getContentType());
            values.put("isNew", dbdto.getIsNew());
            values.put("isFavorite", dbdto.getIsFavorite());
            this.db.insert("CONTENTS", null, values);
        }

        cursor.close();
    }

    /**
     * 전체 컨텐츠 가져오기 --> 목록
     * 
     * @param contentType each of boardTypes
     * @param categoryType ALL, CAT, PRO or FAV
     * @param cValue category name or model name
     * @return DataInfoArray, or null if nothing matches
     * @throws SQLException
     */
    public ArrayList<DataInfo.ContentDBInfo> selectAllCONTENTS(String contentType, String categoryType, String cValue)
            throws SQLException {

        String queryStr = "";
        String category = "";
        ArrayList<String> args = new ArrayList<String>();

        // The contentType filter is always applied; categoryType only adds one more clause and,
        // for CAT or PRO, one more bound argument, keeping args in the same order as the ? marks.
        queryStr = " Select * From CONTENTS Where contentType=? ";
        args.add(String.valueOf(contentType));

        // An empty categoryType, ALL or any other unknown value adds no clause; FAV adds a fixed
        // condition with no argument. For example ("T", "PRO", "X") gives args ["T", "%X%"] and a
        // LIKE on model.
        if (!categoryType.equals("")) {
            if (categoryType.equals("ALL")) {
                category = "";
            } else if (categoryType.equals("CAT")) {
                category = " and category = ? ";
                args.add(String.valueOf(cValue));
            } else if (categoryType.equals("PRO")) {
                category = " and model like ? ";
                args.add("%" + cValue + "%");
            } else if (categoryType.equals("FAV")) {
                category = " and isFavorite = 1 ";
            }
        }

        // Ordering by idx returns rows in the order they were inserted into CONTENTS.
        queryStr += category + " Order By idx";

        Util.sLog.d("boardList SQL : query ", queryStr);
        Util.sLog.d("boardList SQL : data ", contentType + " , " + categoryType + " , " + cValue);

        Cursor cursor = db.rawQuery(queryStr, args.toArray(new String[0]));
        contentInfoArray = new ArrayList<DataInfo.ContentDBInfo>();

        // No match yields null rather than an empty list, so callers must check for null.
        if (cursor != null && cursor.getCount() > 0) {

            cursor.moveToFirst();
            do {
                contentDBInfo = new DataInfo.ContentDBInfo(cursor.getInt(cursor.getColumnIndex("idx")),
                                                  cursor.getInt(cursor.getColumnIndex("contentIdx")),
                                                  cursor.getString(cursor.getColumnIndex("contentType")),
                                                  cursor.getInt(cursor.getColumnIndex("isNew")),
                                                  cursor.getInt(cursor.getColumnIndex("isFavorite")));
                contentInfoArray.add(contentDBInfo);
            } while (cursor.moveToNext());

        } else {
            contentInfoArray = null;
        }

        cursor.close();

        // The helper is closed before returning, so this handler cannot run further queries.
        close();

        return contentInfoArray;
    }

    public String getFavoriteCONTENTS(String contentType) throws SQLException {
        Cursor cursor = null;

        String queryStr = " Select contentIdx From CONTENTS Where contentType=? And isFavorite=1 ";
        cursor = db.rawQuery(queryStr, new String[] { String.valueOf(contentType) });
        Util.sLog.d("getFavoriteCONTENTS", "즐겨찾기 검색 결과 : " + cursor.getCount() + "개");

        // Builds a comma-separated list of favorite content ids of this type, with no trailing
        // comma: ids 3, 7 and 9 give "3,7,9"; no favorites give an empty string.
        String contentIdxs = "";

        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                // isLast tells whether another id follows, which decides whether a comma is
                // appended after this one.
                if (!cursor.isLast()) {
                    contentIdxs += cursor.getInt(cursor.getColumnIndex("contentIdx")) + ",";
                } else {
                    contentIdxs += cursor.getInt(cursor.getColumnIndex("contentIdx"));
                }
            } while (cursor.moveToNext());
        }
        cursor.close();
        Util.sLog.d("getFavoriteCONTENTS", "contentIdxs : " + contentIdxs);

        return contentIdxs;
    }

    /**
     * get contents information.
     * 
     * @param contentIdx
     * @return null or object
     * @throws SQLException
     */
    public DataInfo.ContentDBInfo selectCONTENTS(int contentIdx) throws SQLException {
        DataInfo.ContentDBInfo contentDB = new DataInfo.ContentDBInfo();
        String queryStr = " Select * From CONTENTS Where contentIdx = " + contentIdx;
        Cursor cursor = db.rawQuery(queryStr, null);

        // Only the first row with this contentIdx is read; if none exists null is returned,
        // replacing the empty object made above.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            contentDB = new DataInfo.ContentDBInfo(cursor.getInt(cursor.getColumnIndex("idx")),
                                          cursor.getInt(cursor.getColumnIndex("contentIdx")),
                                          cursor.getString(cursor.getColumnIndex("contentType")),
                                          cursor.getInt(cursor.getColumnIndex("isNew")),
                                          cursor.getInt(cursor.getColumnIndex("isFavorite")));
        } else {
            contentDB = null;
        }

        cursor.close();

        close();

        return contentDB;
    }

    public void truncateTAGS() throws SQLException {
        // Clears all tags and resets the TAGS autoincrement counter the same way as the other
        // truncate methods.
        db.execSQL(" DELETE From TAGS");
        db.execSQL(" DELETE FROM SQLITE_SEQUENCE WHERE name='TAGS' ");
    }

    /**
     * 새글 알림 표시
     * 
     * @param contentType 게시판 종류
     * @return 새글존재 유무
     */
    public boolean getIsNewCount(String contentType) {
        Cursor cursor = null;
        boolean result = false;

        String queryStr = " Select * From CONTENTS Where contentType=? AND isNew = 1 ";
        // Returns true as soon as one row of this type has isNew = 1; the rows themselves are not
        // read.
        cursor = db.rawQuery(queryStr, new String[] { String.valueOf(contentType) });

        if (cursor != null && cursor.getCount() > 0) {
            result = true;
        }

        cursor.close();

        return result;
    }

    /**
     * 카테고리별 isNew Flag 모두 초기화
     * 
     * @param category content type
     */
    public void setIsNewFalse(String category) {
        String queryStr = " UPDATE CONTENTS Set isNew=0 Where contentType=? ";
        // Clears isNew for every row of the given contentType in one statement, which makes
        // getIsNewCount false for that type afterwards.
        db.execSQL(queryStr, new Object[] { String.valueOf(category) });
    }

    /**
     * 컨텐츠 별 isFavorite Flag 설정
     * 
     * @param favorite ( 0 or 1 )
     * @param contentIdx (content index : int ),
     */
    public void setFavorite(int favorite, int contentIdx) {
        // Updates every row with this contentIdx; no check is made that favorite is 0 or 1 or that
        // a row exists.
        String queryStr = " UPDATE CONTENTS Set isFavorite='" + favorite + "'"
                + " Where contentIdx='" + contentIdx + "' ";
        db.execSQL(queryStr);
        Util.sLog.d("isFavorite", "setFavorite value : " + favorite + ", contentIdx : "
                + contentIdx);
    }

    /**
     * 현재 Favorite 셋팅 값 확인
     * 
     * @param contentIdx (cid)
     * @return favorite value (0 or 1)
     */
    public int getFavorite(int contentIdx) {
        Cursor cursor = null;
        int favorite = 0;

        String queryStr = " Select isFavorite"
                + " From CONTENTS Where contentIdx='" + contentIdx + "' ";
        cursor = db.rawQuery(queryStr, null);

        // Assumes a row exists for contentIdx: with no match moveToFirst returns false and reading
        // a column throws instead of returning 0.
        cursor.moveToFirst();
        favorite = cursor.getInt(cursor.getColumnIndex("isFavorite"));

        cursor.close();

        return favorite;
    }

    /**
     * 컨텐츠 별 isNew Flag 설정
     * 
     * @param isNew ( 0 or 1 )
     * @param contentIdx (content index : int ),
     */
    public void setNew(int isNew, int contentIdx) {
        // Like setFavorite, the value is written as given to all rows with this contentIdx.
        String queryStr = "UPDATE CONTENTS Set isNew='" + isNew + "' Where contentIdx='"
                + contentIdx + "' ";
        db.execSQL(queryStr);
        Util.sLog.d("isNew", "setNew value : " + isNew + ", contentIdx : " + contentIdx);
    }

    /**
     * 현재 isNew 셋팅 값 확인
     * 
     * @param contentIdx (cid)
     * @return isNew value (0 or 1)
     */
    public int getNew(int contentIdx) {
        Cursor cursor = null;
        int isNew = 0;

        String queryStr = " Select isNew" + " From CONTENTS Where contentIdx='" + contentIdx
                + "' ";
        cursor = db.rawQuery(queryStr, null);

        // As in getFavorite, a missing contentIdx makes the read throw rather than return 0.
        cursor.moveToFirst();
        isNew = cursor.getInt(cursor.getColumnIndex("isNew"));

        cursor.close();

        return isNew;
    }

    /**
     * get tags by language.
     * 
     * @param str language
     * @return null or Object
     * @throws SQLException
     */
    public String selectTAGS(String str) throws SQLException {
        Cursor cursor = db.rawQuery("Select tags From TAGS Where language = ? ",
                new String[] { String.valueOf(str) });
        String result = null;

        // language is the TAGS primary key, so at most one row matches; the loop keeps the last
        // value read, and null is returned when there is none.
        if (cursor != null && cursor.getCount() > 0) {
            cursor.moveToFirst();
            do {
                result = cursor.getString(cursor.getColumnIndex("tags"));
            } while (cursor.moveToNext());
        }

        cursor.close();
        // The helper is closed before returning, so the handler must be reopened for further
        // calls.
        close();

        return result;
    }

    /**
     * Insert a TAGS, replacing all stored tags
     * 
     * @param dto tags
     * @return
     */
    public long insertTAGS(DTOInfo.TagsDTO dto) {
        ContentValues values = new ContentValues();
        values.put("language", dto.getLanguage());
        values.put("tags", dto.getTags());
        // Deleting all rows first means only the tags of the latest language are kept; an earlier
        // language's tags are lost when a new one is stored.
        db.execSQL("Delete From TAGS");

        return this.db.insert("TAGS", null, values);
    }

}
