package com.valrador.his.Entity;

/**
 * Reply of common/about (Mode.About): the about text in data.content.
 */
public class AboutEntity {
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
     * The about page.
     */
    public static class DataBean {
        private String content;

        public String getContent() {
            return content;
        }
    }
}
