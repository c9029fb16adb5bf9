/*
 * Binds each important-part record to one list row, filling in its name, part type, install
 * position and area. It also makes the whole row clickable.
 */
package com.calratro.iot.maintenance.activity.home.imppartmanager.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePageQuickAdapter;
import com.calratro.iot.maintenance.vo.ImportantPartVo;

public class ImpPartManagerAdapter extends BasePageQuickAdapter<ImportantPartVo, BaseViewHolder> {

  public ImpPartManagerAdapter() {
    super(R.layout.item_imppart_manager);
  }

  @Override
  protected void convert(final BaseViewHolder helper, final ImportantPartVo item) {
    helper.setText(R.id.tvName, item.getName())
        .setText(R.id.tvImpPartType, item.getImportantPartTypeName())
        .setText(R.id.tvInstallPlace, item.getPosition())
        .setText(R.id.tvArea, item.getBelongsName());
    // The row's itemView id is registered as a child click, so a tap on the row is reported to the
    // item-child click listener of whatever screen hosts this adapter.
    helper.addOnClickListener(R.id.itemView);
  }


}
