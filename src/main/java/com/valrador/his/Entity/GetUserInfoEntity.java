package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of guard/getGuardInfo (Mode.GetUserInfo): the user's own name, avatar and car group.
 */
public class GetUserInfoEntity {
    private int code;
    private DataBean data;

    public int getCode() {
        return code;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * The user, the id of the car group and the IM ids of its members.
     */
    public static class DataBean {
        private String username;
        private String avatar;
        private int group_id;
        private List<String> group_ims;

        public String getUsername() {
            return username;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getGroup_id() {
            return group_id;
        }

        public List<String> getGroup_ims() {
            return group_ims;
        }
    }
}
