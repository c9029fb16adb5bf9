/*
 * Declares an empty parameter type with no fields or behavior of its own.
 */
package com.calratro.iot.maintenance.vo.params;

public class DispatchParams {
}
