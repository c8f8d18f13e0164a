package com.valrador.his.Entity;

/**
 * Reply of guard/isSpec (Mode.IsSpec): whether the guard is on special duty.
 */
public class IsSpecEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The special-duty flag.
     */
    public static class DataBean {
        private boolean isSpec;

        public boolean isIsSpec() {
            return isSpec;
        }
    }
}
