package com.valrador.his.Entity;

/**
 * Reply of rongyun/userRegister (Mode.IM.UserRegister): the IM token.
 */
public class UserRegisterEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The token used to connect to the IM service.
     */
    public static class DataBean {
        private String token;

        public String getToken() {
            return token;
        }
    }
}
