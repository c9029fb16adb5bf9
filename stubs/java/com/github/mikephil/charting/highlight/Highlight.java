/* Stand-in for MPAndroidChart v3.0.x (com.github.mikephil.charting, not served by any registry): only the members this app calls. */
package com.github.mikephil.charting.highlight;

/**
 * 被选中的数据点；本应用只用它清除选中（传 null）。
 */
public class Highlight {
}
