/* Stand-in for ViseBle (com.vise.baseble, not served by any registry): only the members this app calls. */
package com.vise.baseble.callback;

/**
 * 通道操作的回调（本应用只把它传给 DeviceMirror.bindChannel）。
 */
public interface IBleCallback {
}
