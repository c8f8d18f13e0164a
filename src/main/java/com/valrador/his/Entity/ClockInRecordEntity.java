/*
 * Holds the parsed clock-in record reply: a status code and a list of per-day records, each
 * pairing the scheduled shift times with the times actually recorded, all kept as server text.
 * Nothing here assigns a field, so an unset one keeps its Java default.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of guard/clockInRecord (Mode.ClockInRecord): the user's clock-in records.
 */
public class ClockInRecordEntity {
    private int code;
    /**
     * Stays null when the reply has no data list, so iterating it needs a null check.
     */
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One day's record: shift times and the recorded clock-in times.
     */
    public static class DataBean {
        private String createTime;
        private String shouldStart;
        private String shouldEnd;
        private String startTime;
        private String endTime;

        public String getCreateTime() {
            return createTime;
        }

        public String getShouldStart() {
            return shouldStart;
        }

        public String getShouldEnd() {
            return shouldEnd;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }
}
