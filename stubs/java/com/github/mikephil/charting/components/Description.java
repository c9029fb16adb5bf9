/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.components;

/**
 * 图表描述文字；本应用只把它关掉。
 */
public class Description extends ComponentBase {
}
