/*
 * Holds the parsed list of system message rows, each with an int id plus the same desc, createTime
 * and HTML content as the single message in SystemDetailEntity.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of common/systemList (Mode.SystemList): the system messages.
 */
public class SystemListEntity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One message row; content is HTML.
     */
    public static class DataBean {
        /**
         * The only field of a row that the single message in SystemDetailEntity lacks.
         */
        private int id;
        private String desc;
        private String createTime;
        private String content;

        public int getId() {
            return id;
        }

        public String getDesc() {
            return desc;
        }

        public String getCreateTime() {
            return createTime;
        }

        public String getContent() {
            return content;
        }
    }
}
