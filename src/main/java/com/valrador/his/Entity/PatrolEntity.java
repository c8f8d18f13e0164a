/*
 * Holds today's patrol summary: a total, a completed count, and one entry per guard with its
 * address texts, IM id and the number of patrols submitted for it.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of guard/patrol (Mode.Patrol): today's patrol counts and the guards to patrol.
 */
public class PatrolEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Today's totals and the guard list.
     */
    public static class DataBean {
        /**
         * count is a String while complete is an int, so comparing them, for example "5" against
         * 3, needs Integer.parseInt on count first.
         */
        private String count;
        private int complete;
        private List<UsersAndcountBean> usersAndcount;

        public String getCount() {
            return count;
        }

        public int getComplete() {
            return complete;
        }

        public List<UsersAndcountBean> getUsersAndcount() {
            return usersAndcount;
        }

        /**
         * One guard to patrol and how many patrols were submitted for it.
         */
        public static class UsersAndcountBean {
            private int id;
            private String avatar;
            private String username;
            /**
             * address and fullAddress are two separate texts; nothing here derives one from the
             * other.
             */
            private String address;
            private String fullAddress;
            /**
             * This per-guard count is an int, unlike the string total above, and nothing here sums
             * it into that total.
             */
            private int count;
            private String im_id;

            public int getId() {
                return id;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getUsername() {
                return username;
            }

            public String getAddress() {
                return address;
            }

            public String getFullAddress() {
                return fullAddress;
            }

            public int getCount() {
                return count;
            }

            public String getIm_id() {
                return im_id;
            }
        }
    }
}
