package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of common/uploadImgs (posted with OkGo by MyDataActivity and TiJiaoXLActivity).
 */
public class UploadImgsEntity {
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
     * The stored pictures' URLs; callers use the first.
     */
    public static class DataBean {
        private List<String> url;

        public List<String> getUrl() {
            return url;
        }
    }
}
