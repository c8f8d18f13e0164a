package com.valrador.his.Entity;

/**
 * Reply of guard/online (Mode.Online), for both the query and the set request.
 */
public class OnlineEntity {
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
     * The online state: 1 online, anything else offline.
     */
    public static class DataBean {
        private int online;

        public int getOnline() {
            return online;
        }
    }
}
