package com.valrador.his.Entity;

/**
 * Reply of rongyun/userGroupIf (Mode.IM.UserGroupIf): the group id as text, "" if none.
 */
public class UserGroupIfEntity {
    private int code;
    private String data;

    public int getCode() {
        return code;
    }

    public String getData() {
        return data;
    }
}
