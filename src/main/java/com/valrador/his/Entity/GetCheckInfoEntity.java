/*
 * Holds the parsed reply for the submitted profile: a code, a message and one profile object with
 * its review state, identity fields and four licence picture URLs. Fields are only read through
 * getters and none is assigned in this class, so a key missing from the reply leaves 0 or null.
 */
package com.valrador.his.Entity;

/**
 * Reply of guard/getCheckInfo (Mode.GetCheckInfo): the submitted profile and its review status.
 */
public class GetCheckInfoEntity {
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
     * The profile under review; the four licence fields are picture URLs, "" when absent.
     */
    public static class DataBean {
        /**
         * status is a numeric review state and statusMsg its text; this class gives the numbers no
         * meaning of its own.
         */
        private int status;
        private String statusMsg;
        private String username;
        private int gender;
        private String idCode;
        private String info;
        /**
         * An empty string marks an absent picture, but a key missing from the reply gives null
         * instead, so a check for both covers either case.
         */
        private String driverLicenseFront;
        private String driverLicenseBehind;
        private String safetyLicenseFront;
        private String safetyLicenseBehind;

        public int getStatus() {
            return status;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public String getUsername() {
            return username;
        }

        public int getGender() {
            return gender;
        }

        public String getIdCode() {
            return idCode;
        }

        public String getInfo() {
            return info;
        }

        public String getDriverLicenseFront() {
            return driverLicenseFront;
        }

        public String getDriverLicenseBehind() {
            return driverLicenseBehind;
        }

        public String getSafetyLicenseFront() {
            return safetyLicenseFront;
        }

        public String getSafetyLicenseBehind() {
            return safetyLicenseBehind;
        }
    }
}
