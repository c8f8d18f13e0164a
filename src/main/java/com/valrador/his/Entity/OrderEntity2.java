/*
 * Holds the reply for the special-duty order, whose data is one object rather than a list as in
 * OrdersEntity, so this reply cannot be read with that class. Its fields give the assignee,
 * separate day and time ranges, duration, address and the two recorded clock-in times.
 */
package com.valrador.his.Entity;

/**
 * Reply of guard/orders with status 4 (Mode.Orders): the single special-duty order.
 */
public class OrderEntity2 {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The special-duty order; clockInStart and clockInEnd are "" until recorded.
     */
    public static class DataBean {
        private String avatar;
        private String username;
        private String startDay;
        private String endDay;
        private String startTime;
        private String endTime;
        /**
         * duration is text, so any arithmetic on it needs parsing first.
         */
        private String duration;
        private String address;
        /**
         * Per the class comment "" means not yet recorded; null would instead mean the key was
         * missing.
         */
        private String clockInStart;
        private String clockInEnd;

        public String getAvatar() {
            return avatar;
        }

        public String getUsername() {
            return username;
        }

        public String getStartDay() {
            return startDay;
        }

        public String getEndDay() {
            return endDay;
        }

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }

        public String getDuration() {
            return duration;
        }

        public String getAddress() {
            return address;
        }

        public String getClockInStart() {
            return clockInStart;
        }

        public String getClockInEnd() {
            return clockInEnd;
        }
    }
}
