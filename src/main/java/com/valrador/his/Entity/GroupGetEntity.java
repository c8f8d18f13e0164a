package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of rongyun/groupGet (Mode.IM.GroupGet): a list of groups, handed on unread.
 */
public class GroupGetEntity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One group; no caller reads its keys.
     */
    public static class DataBean {
    }
}
