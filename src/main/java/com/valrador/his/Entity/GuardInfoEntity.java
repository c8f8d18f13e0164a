/*
 * Holds the parsed reply describing one guard for the map marker dialog: a code and one data
 * object with display text, a numeric type, three address texts and the guard's IM id.
 */
package com.valrador.his.Entity;

/**
 * Reply of guard/userInfo (Mode.GuardInfo): one guard shown in the map marker dialog.
 */
public class GuardInfoEntity {
    private int code;
    /**
     * Stays null when the reply lacks a data object; calling a getter on it then throws
     * NullPointerException.
     */
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The guard's name, avatar, type, addresses and IM id.
     */
    public static class DataBean {
        private String avatar;
        private String username;
        private int type;
        private String relAddress;
        private String shopName;
        private String fullAddress;
        private String im_id;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public int getType() {
            return type;
        }

        public String getRelAddress() {
            return relAddress;
        }

        public String getShopName() {
            return shopName;
        }

        public String getFullAddress() {
            return fullAddress;
        }

        public String getIm_id() {
            return im_id;
        }
    }
}
