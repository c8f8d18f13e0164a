/*
 * Holds the parsed list of orders for one status tab; each row carries an order id and type, a
 * person's avatar and name, the creation time, content, address, coordinates as text and an IM id.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of guard/orders with status 1, 2 or 3 (Mode.Orders): a list of orders.
 */
public class OrdersEntity {
    private int code;
    /**
     * Null when the reply has no data list.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One order row.
     */
    public static class DataBean {
        private int id;
        private int type;
        private String avatar;
        private String username;
        private String createTime;
        private String content;
        private String realAddress;
        /**
         * lat and lng are strings, so using them as numbers needs Double.parseDouble, which throws
         * NumberFormatException on non-numeric text.
         */
        private String lat;
        private String lng;
        private String im_id;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }

        public String getRealAddress() {
            return realAddress;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }

        public String getIm_id() {
            return im_id;
        }
    }
}
