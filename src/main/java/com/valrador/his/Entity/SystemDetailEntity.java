/*
 * Holds one parsed system message: a short description, its creation time as text and an HTML
 * body.
 */
package com.valrador.his.Entity;

/**
 * Reply of common/systemDetail (Mode.SystemDetail): one system message.
 */
public class SystemDetailEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The message; content is HTML.
     */
    public static class DataBean {
        private String desc;
        private String createTime;
        /**
         * Raw HTML; shown as plain text it would print the tags.
         */
        private String content;

        public String getDesc() {
            return desc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }
    }
}
