/*
 * Holds the parsed detail of one order in two parts under data: info, the order's own fields, and
 * guard, the guards assigned to it. Each guard entry has the same five fields as the guard list in
 * GuardInfoEntity2 but is a separate class, so one cannot be passed where the other is expected.
 * Nothing here assigns a value.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of user/orderDetail (Mode.OrderDetail): one order and its guards.
 */
public class OrderDetailEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The order info and the guards assigned to it.
     */
    public static class DataBean {
        private InfoBean info;
        /**
         * A list despite the singular name; null if the reply omits the key.
         */
        private List<GuardBean> guard;

        public InfoBean getInfo() {
            return info;
        }

        public List<GuardBean> getGuard() {
            return guard;
        }

        /**
         * The order itself.
         */
        public static class InfoBean {
            private int groupId;
            private int status;
            private String username;
            /**
             * Kept as a String, so leading zeros or a "+" prefix survive.
             */
            private String tel;
            private int level;
            /**
             * orderNo is text, while rows in OrdersEntity carry an int id.
             */
            private String orderNo;
            private String content;
            /**
             * Server text, not parsed into a date here.
             */
            private String startTime;

            public int getGroupId() {
                return groupId;
            }

            public int getStatus() {
                return status;
            }

            public String getUsername() {
                return username;
            }

            public String getTel() {
                return tel;
            }

            public int getLevel() {
                return level;
            }

            public String getOrderNo() {
                return orderNo;
            }

            public String getContent() {
                return content;
            }

            public String getStartTime() {
                return startTime;
            }
        }

        /**
         * One assigned guard.
         */
        public static class GuardBean {
            private String avatar;
            private String username;
            private int gender;
            private String idCode;
            private String im_id;

            public String getAvatar() {
                return avatar;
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

            public String getIm_id() {
                return im_id;
            }
        }
    }
}
