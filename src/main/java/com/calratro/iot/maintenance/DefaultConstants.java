/*
 * Holds one shared default integer value, zero, for other classes.
 */
package com.calratro.iot.maintenance;

/**
 * 默认常量类
 */
public class DefaultConstants {
    public final static int DEFAULT_VALUE = 0;
}
