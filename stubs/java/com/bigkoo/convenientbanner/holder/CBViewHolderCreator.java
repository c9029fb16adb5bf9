/* Stand-in for ConvenientBanner 2.1.x (com.bigkoo.convenientbanner, not served by any registry): only the members this app calls. */
package com.bigkoo.convenientbanner.holder;

import android.view.View;

/**
 * 提供每页的布局和视图持有者。
 */
public interface CBViewHolderCreator {
    Holder createHolder(View itemView);

    int getLayoutId();
}
