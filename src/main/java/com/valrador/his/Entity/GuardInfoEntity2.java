/*
 * Holds the parsed reply for a car: its group id and the guards assigned to it, nested as
 * data.guardList. Each guard entry carries display fields plus an IM id; nothing here sets a
 * value, so unset fields stay 0 or null.
 */
package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of user/guardInfo (Mode.GuardInfo2): a car's group id and its guards.
 */
public class GuardInfoEntity2 {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The car group and its guard list.
     */
    public static class DataBean {
        /**
         * An int here, whereas UserGroupIfEntity carries a group id as text.
         */
        private int groupId;
        private List<GuardListBean> guardList;

        public int getGroupId() {
            return groupId;
        }

        public List<GuardListBean> getGuardList() {
            return guardList;
        }

        /**
         * One guard of the car.
         */
        public static class GuardListBean {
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
