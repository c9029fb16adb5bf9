/*
 * Wraps a list of maintenance staff, each entry a nested ListVo holding only a name.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;
import java.io.Serializable;

/**
 * 维保人员列表。
 */
public class PersonListVo implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * setUserList keeps the caller's list itself, so later changes to that list show through
     * getUserList. The field is null until set, so callers must check it before iterating.
     */
    private List<ListVo> userList; // 人员

    public List<ListVo> getUserList() {
        return userList;
    }

    public void setUserList(List<ListVo> userList) {
        this.userList = userList;
    }

    /**
     * 一名人员
     */
    public static class ListVo implements Serializable {

        /**
         * ListVo has its own serialVersionUID because each Serializable class is versioned
         * separately.
         */
        private static final long serialVersionUID = 1L;

        private String name; // 姓名

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
