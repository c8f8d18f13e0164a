package com.valrador.his.Entity;

import java.util.List;

/**
 * Reply of guard/usersPosition (Mode.GuardsPosition): positions drawn as map markers.
 */
public class GuardsPositionEntity {
    private int code;
    private List<DataBean> data;

    public int getCode() {
        return code;
    }

    public List<DataBean> getData() {
        return data;
    }

    /**
     * One marker: id, type (3, 4 = car, other) and coordinates as text.
     */
    public static class DataBean {
        private int id;
        private int type;
        private String lat;
        private String lng;

        public int getId() {
            return id;
        }

        public int getType() {
            return type;
        }

        public String getLat() {
            return lat;
        }

        public String getLng() {
            return lng;
        }
    }
}
