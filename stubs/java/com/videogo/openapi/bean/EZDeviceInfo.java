/* Stand-in for the EZVIZ Open SDK (com.videogo, not served by any registry): only the members this app calls. */
package com.videogo.openapi.bean;

/**
 * 设备列表中的一台设备（EZOpenSDK.getDeviceList 的元素类型）。
 */
public class EZDeviceInfo {
}
