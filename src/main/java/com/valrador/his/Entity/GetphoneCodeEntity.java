package com.valrador.his.Entity;

/**
 * Reply with code and msg only, shared by GetphoneCode and the requests that just report a message.
 */
public class GetphoneCodeEntity {
    private int code;
    private String msg;

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }
}
