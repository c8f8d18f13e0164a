package com.valrador.his.Entity;

/**
 * Reply of rongyun/userInfo (Mode.IM.UserInfo): one IM user, handed on unread.
 */
public class UserInfoEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The IM user; no caller reads its keys.
     */
    public static class DataBean {
    }
}
