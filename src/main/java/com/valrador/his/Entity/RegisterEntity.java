package com.valrador.his.Entity;

/**
 * Reply of guard/register (Mode.Register): code and msg only.
 */
public class RegisterEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
