/*
 * Carries a named group of entries, each entry holding three strings, as a plain bean whose
 * getters and setters store and return values unchanged with no checks.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;

public class MonitorNewVO {
    private String name;

    /**
     * The setter stores the caller's list reference, so later changes to that list show through
     * getData; it stays null until set.
     */
    private List<DataDTO> data;

    public List<DataDTO> getData() {
        return data;
    }

    public String getName() {
        return name;
    }

    public void setData(List<DataDTO> data) {
        this.data = data;
    }

    public void setName(String name) {
        this.name = name;
    }

    public static class DataDTO {
        private String name;
        private String partName;
        private String state;

        public String getName() {
            return name;
        }

        public String getPartName() {
            return partName;
        }

        public String getState() {
            return state;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPartName(String partName) {
            this.partName = partName;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
