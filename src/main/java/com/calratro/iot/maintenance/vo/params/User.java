/*
 * Has no fields, so each cooperator element holds no data of its own.
 */
package com.calratro.iot.maintenance.vo.params;

import java.io.Serializable;

/**
 * 协同人（ConentUrlsDeviceIdParams.cooperations 的元素）。
 */
public class User implements Serializable {

    private static final long serialVersionUID = 1L;

    public User() {
    }
}
