/*
 * Holds the parsed login reply: code and message, then the user's numeric id, review status with
 * its text, and IM id.
 */
package com.valrador.his.Entity;

/**
 * Reply of guard/login (Mode.Login): the user id, review status and IM id.
 */
public class LoginEntity {
    private int code;
    private String msg;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The logged-in user.
     */
    public static class DataBean {
        /**
         * An int, so 0 cannot tell user 0 apart from an absent key.
         */
        private int id;
        private int status;
        private String statusMsg;
        private String im_id;

        public int getId() {
            return id;
        }

        public int getStatus() {
            return status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public String getIm_id() {
            return im_id;
        }
    }
}
