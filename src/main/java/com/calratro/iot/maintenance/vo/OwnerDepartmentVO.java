/*
 * Declares a serialisable class with no fields, only an explicit no-argument constructor.
 */
package com.calratro.iot.maintenance.vo;

import java.io.Serializable;

/**
 * 用户所属单位（缓存）。
 */
public class OwnerDepartmentVO implements Serializable {

    private static final long serialVersionUID = 1L;

    public OwnerDepartmentVO() {
    }
}
