/*
 * Groups plain value holders that carry server content, local database rows and menu items between
 * screens, adapters and the database code. Each nested class is filled through its constructor and
 * read through getters; ContentInfo alone has a setter, for its view count. ContentInfo starts
 * every String at an empty string, while the other classes apply no defaults, so their missing
 * values stay null. Only NewsItem and PagerItem implement Serializable.
 */
package com.samsung.ativhelp.db;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Data holders used by the screens, adapters and DBHandler.
 */
public class DataInfo {

    /**
     * One content row from contentList.asp / contentInfo.asp.
     * The empty constructor keeps every String at "" so a failed fetch does not hand out null.
     */
    public static class ContentInfo {
        /**
         * VideoDetailActivity uses this as the key for evaluation, like, share counts and the seen
         * mark, and appends it with contentType to the shared text.
         */
        private int contentIdx;         // server contentLangIdx
        private String contentType = "";
        private int priority;
        /**
         * When this is non-empty, VideoDetailActivity loads the YouTube embed page for this id;
         * when it is empty, it loads url instead, so one of the two is expected to be set.
         */
        private String videoID = "";
        private String category = "";   // 1부터 시작하는 카테고리 번호
        private String model = "";      // 쉼표로 구분된 모델 목록
        private String title = "";
        private String body = "";       // HTML
        private String tag = "";
        private String step = "";
        private String url = "";
        private String image = "";
        private int viewCnt;
        private String insertDate = ""; // yyyy-MM-dd
        private int like;
        private int dislike;
        private String likeStatus = ""; // "", "L", "D"

        public ContentInfo() {
        }

        /**
         * Copies every argument as given, so a null passed here stays null; the empty-string
         * defaults hold only for objects built with the empty constructor.
         */
        public ContentInfo(int contentIdx, String contentType, int priority, String videoID, String category,
                String model, String title, String body, String tag, String step, String url, String image,
                int viewCnt, String insertDate, int like, int dislike, String likeStatus) {
            this.contentIdx = contentIdx;
            this.contentType = contentType;
            this.priority = priority;
            this.videoID = videoID;
            this.category = category;
            this.model = model;
            this.title = title;
            this.body = body;
            this.tag = tag;
            this.step = step;
            this.url = url;
            this.image = image;
            this.viewCnt = viewCnt;
            this.insertDate = insertDate;
            this.like = like;
            this.dislike = dislike;
            this.likeStatus = likeStatus;
        }

        public int getContentIdx() {
            return contentIdx;
        }

        public String getContentType() {
            return contentType;
        }

        public String getVideoID() {
            return videoID;
        }

        public String getCategory() {
            return category;
        }

        /**
         * VideoDetailActivity splits this on commas: "ALL" or a single model is shown as is, while
         * "A,B,C" shows "A ..." with the full list "A, B, C" to expand.
         */
        public String getModel() {
            return model;
        }

        public String getTitle() {
            return title;
        }

        public String getBody() {
            return body;
        }

        public String getUrl() {
            return url;
        }

        public String getImage() {
            return image;
        }

        public int getViewCnt() {
            return viewCnt;
        }

        /**
         * This is the only setter in ContentInfo, so the view count is the one value that can
         * change after construction.
         */
        public void setViewCnt(int viewCnt) {
            this.viewCnt = viewCnt;
        }

        /**
         * VideoDetailActivity treats an empty value as a failed fetch and fills nothing in;
         * otherwise it shows the first ten characters, the date part.
         */
        public String getInsertDate() {
            return insertDate;
        }

        /**
         * Like and dislike are plain counts; VideoDetailActivity turns them into strings and
         * formats them with the pattern ###,### for display.
         */
        public int getLike() {
            return like;
        }

        public int getDislike() {
            return dislike;
        }

        /**
         * VideoDetailActivity sets the like and dislike icons from this; a value other than the
         * three listed leaves its flags and icons unchanged.
         */
        public String getLikeStatus() {
            return likeStatus;
        }
    }

    /**
     * One CONTENTS row of the local DB.
     */
    public static class ContentDBInfo {
        private int idx;
        private int contentIdx;
        private String contentType;
        private int isNew;
        private int isFavorite;

        public ContentDBInfo() {
        }

        /**
         * Unlike ContentInfo there are no defaults: the empty constructor leaves contentType null
         * and every int at 0.
         */
        public ContentDBInfo(int idx, int contentIdx, String contentType, int isNew, int isFavorite) {
            this.idx = idx;
            this.contentIdx = contentIdx;
            this.contentType = contentType;
            this.isNew = isNew;
            this.isFavorite = isFavorite;
        }

        public int getContentIdx() {
            return contentIdx;
        }
    }

    /**
     * Drawer menu row.
     */
    public static class DrawerItem {
        private String itemName;
        private int imgResID;
        private boolean isBadge;

        /**
         * There are no setters, so changing a label, icon or badge means building a new item.
         */
        public DrawerItem(String itemName, int imgResID, boolean isBadge) {
            this.itemName = itemName;
            this.imgResID = imgResID;
            this.isBadge = isBadge;
        }

        public String getItemName() {
            return itemName;
        }

        public int getImgResID() {
            return imgResID;
        }

        public boolean getIsBadge() {
            return isBadge;
        }
    }

    /**
     * Rolling news line item of the home menu; travels in a Bundle.
     */
    public static class NewsItem implements Serializable {
        /**
         * Deserializing a stored copy checks this number; a copy written with a different value
         * fails with InvalidClassException.
         */
        private static final long serialVersionUID = 1L;

        private String contentType;
        private int contentIdx;
        private String contentTitle;
        private String contentVideoID;
        private String contentURL;

        /**
         * The argument order differs from PagerItem: here the title comes before the video id and
         * URL, while there it comes after them.
         */
        public NewsItem(String contentType, int contentIdx, String contentTitle, String contentVideoID,
                String contentURL) {
            this.contentType = contentType;
            this.contentIdx = contentIdx;
            this.contentTitle = contentTitle;
            this.contentVideoID = contentVideoID;
            this.contentURL = contentURL;
        }

        public String getContentType() {
            return contentType;
        }

        public int getContentIdx() {
            return contentIdx;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public String getContentVideoID() {
            return contentVideoID;
        }

        public String getContentURL() {
            return contentURL;
        }
    }

    /**
     * Main pager item of the home menu; travels in a Bundle.
     */
    public static class PagerItem implements Serializable {
        /**
         * This has the same role as in NewsItem: a stored copy must carry 1L to deserialize.
         */
        private static final long serialVersionUID = 1L;

        private String contentType;
        private int contentIdx;
        private String contentVideoID;
        private String contentURL;
        private String contentTitle;
        private ArrayList<String> contentMainImages; // 저장된 이미지 파일 이름

        public PagerItem(String contentType, int contentIdx, String contentVideoID, String contentURL,
                String contentTitle, ArrayList<String> contentMainImages) {
            this.contentType = contentType;
            this.contentIdx = contentIdx;
            this.contentVideoID = contentVideoID;
            this.contentURL = contentURL;
            this.contentTitle = contentTitle;
            // Keeps the caller's list itself, not a copy, so later changes to that list show
            // through getContentMainImages.
            this.contentMainImages = contentMainImages;
        }

        public int getContentIdx() {
            return contentIdx;
        }

        public String getContentVideoID() {
            return contentVideoID;
        }

        public String getContentURL() {
            return contentURL;
        }

        public String getContentTitle() {
            return contentTitle;
        }

        public ArrayList<String> getContentMainImages() {
            return contentMainImages;
        }
    }

    /**
     * Spinner row; spin_count stays null unless given (SpinnerAdapter then shows no count).
     */
    public static class SpinnerItem {
        private String spin_key;
        private String spin_value;
        private String spin_count;

        public SpinnerItem(String spin_key, String spin_value) {
            this.spin_key = spin_key;
            this.spin_value = spin_value;
        }

        public SpinnerItem(String spin_key, String spin_value, String spin_count) {
            this.spin_key = spin_key;
            this.spin_value = spin_value;
            this.spin_count = spin_count;
        }

        public String getSpin_key() {
            return spin_key;
        }

        public String getSpin_value() {
            return spin_value;
        }

        public String getSpin_count() {
            return spin_count;
        }
    }

    /**
     * One PRODUCTS row of the local DB.
     */
    public static class ProductsInfo {
        private int prod_idx;
        private String prod_type;
        private String prod_main;
        private String prod_name;

        /**
         * Carries prod_idx alongside the three strings that ProductsDTO holds; prod_type,
         * prod_main and prod_name match its type, main and name in order.
         */
        public ProductsInfo(int prod_idx, String prod_type, String prod_main, String prod_name) {
            this.prod_idx = prod_idx;
            this.prod_type = prod_type;
            this.prod_main = prod_main;
            this.prod_name = prod_name;
        }

        public int getProd_idx() {
            return prod_idx;
        }

        public String getProd_type() {
            return prod_type;
        }

        public String getProd_main() {
            return prod_main;
        }

        public String getProd_name() {
            return prod_name;
        }
    }
}
