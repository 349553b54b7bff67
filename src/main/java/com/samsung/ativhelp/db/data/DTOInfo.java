/*
 * Bundles the values for one database write into objects that cannot change after construction:
 * each class takes all its values in the constructor and offers only getters. None carries a row
 * index; ContentsDBDTO has the fields of DataInfo.ContentDBInfo except idx, and ProductsDTO has
 * the strings of DataInfo.ProductsInfo without prod_idx.
 */
package com.samsung.ativhelp.db.data;

/**
 * Values handed to DBHandler for inserts and updates.
 */
public class DTOInfo {

    /**
     * CONTENTS row to store.
     */
    public static class ContentsDBDTO {
        private int contentIdx;
        private String contentType;
        private int isNew;
        private int isFavorite;

        /**
         * isNew and isFavorite are ints, as in DataInfo.ContentDBInfo, and are passed on
         * unchanged.
         */
        public ContentsDBDTO(int contentIdx, String contentType, int isNew, int isFavorite) {
            this.contentIdx = contentIdx;
            this.contentType = contentType;
            this.isNew = isNew;
            this.isFavorite = isFavorite;
        }

        public int getContentIdx() {
            return contentIdx;
        }

        public String getContentType() {
            return contentType;
        }

        public int getIsNew() {
            return isNew;
        }

        public int getIsFavorite() {
            return isFavorite;
        }
    }

    /**
     * TAGS row to store (search suggestions of one language).
     */
    public static class TagsDTO {
        private String language;
        private String tags;

        public TagsDTO(String language, String tags) {
            this.language = language;
            this.tags = tags;
        }

        public String getLanguage() {
            return language;
        }

        public String getTags() {
            return tags;
        }
    }

    /**
     * PRODUCTS row to store (registered model).
     */
    public static class ProductsDTO {
        private String type;
        private String main;
        private String name;

        /**
         * No checks are made, so empty or null names pass through as given.
         */
        public ProductsDTO(String type, String main, String name) {
            this.type = type;
            this.main = main;
            this.name = name;
        }

        public String getType() {
            return type;
        }

        public String getMain() {
            return main;
        }

        public String getName() {
            return name;
        }
    }
}
