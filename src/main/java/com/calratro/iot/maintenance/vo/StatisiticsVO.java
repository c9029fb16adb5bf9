/*
 * Holds one project team's statistics reply in two parts. The one part describes the team, its
 * leader, and the units and members it covers. The three part holds a completion chart as parallel
 * lists of x labels and y values. Both parts are null until set or parsed from the reply.
 */
package com.calratro.iot.maintenance.vo;

import java.util.List;
import java.io.Serializable;

/**
 * 项目组统计：one 为项目组信息，three 为完成情况折线数据。
 */
public class StatisiticsVO implements Serializable {

    private static final long serialVersionUID = 1L;

    private oneData one; // 项目组信息
    private threeData three; // 完成情况

    public oneData getOne() {
        return one;
    }

    public void setOne(oneData one) {
        this.one = one;
    }

    public threeData getThree() {
        return three;
    }

    public void setThree(threeData three) {
        this.three = three;
    }

    /**
     * 项目组信息
     */
    public static class oneData implements Serializable {

        private static final long serialVersionUID = 1L;

        private String id; // 项目id
        private String name; // 项目名称
        private String leaderName; // 负责人
        private String leaderPhone; // 负责人电话
        /**
         * The element type is Object, so each entry is whatever the JSON parser builds for it, and
         * callers must cast or convert entries before reading their fields.
         */
        private List<Object> ownerOrgs; // 所辖单位
        private List<Object> memberUsers; // 成员

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getLeaderName() {
            return leaderName;
        }

        public void setLeaderName(String leaderName) {
            this.leaderName = leaderName;
        }

        public String getLeaderPhone() {
            return leaderPhone;
        }

        public void setLeaderPhone(String leaderPhone) {
            this.leaderPhone = leaderPhone;
        }

        public List<Object> getOwnerOrgs() {
            return ownerOrgs;
        }

        public void setOwnerOrgs(List<Object> ownerOrgs) {
            this.ownerOrgs = ownerOrgs;
        }

        public List<Object> getMemberUsers() {
            return memberUsers;
        }

        public void setMemberUsers(List<Object> memberUsers) {
            this.memberUsers = memberUsers;
        }
    }

    /**
     * 折线数据
     */
    public static class threeData implements Serializable {

        private static final long serialVersionUID = 1L;

        /**
         * Point i pairs xValue.get(i) with yValue.get(i); labels Mon, Tue with values 3.0, 5.0
         * give a chart of two points.
         */
        private List<String> xValue; // 横轴
        /**
         * Boxed Float, so an entry can be null where the reply has no value.
         */
        private List<Float> yValue; // 纵轴

        public List<String> getxValue() {
            return xValue;
        }

        public void setxValue(List<String> xValue) {
            this.xValue = xValue;
        }

        public List<Float> getyValue() {
            return yValue;
        }

        public void setyValue(List<Float> yValue) {
            this.yValue = yValue;
        }
    }
}
