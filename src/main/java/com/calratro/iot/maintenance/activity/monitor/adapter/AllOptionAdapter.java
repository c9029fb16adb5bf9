/*
 * Renders option tabs with BaseQuickAdapter and marks which are already selected by matching ids
 * held as strings.
 */
package com.calratro.iot.maintenance.activity.monitor.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.TabVo;

import java.util.ArrayList;
import java.util.List;

public class AllOptionAdapter extends BaseQuickAdapter<TabVo, BaseViewHolder> {
    // 判断如果是已选中菜单，无需列表显示删除和增加按钮
    private List<String> selectedIds = new ArrayList<>();

    public AllOptionAdapter() {
        super(R.layout.listitem_option);
    }

    @Override
    protected void convert(BaseViewHolder helper, TabVo item) {
        helper.setText(R.id.tvMenuTitle, item.getId());

        // Ids are compared as strings, so both setters convert with + "". A selected row hides the
        // icon, and an unselected row shows it as an add button.
        if (selectedIds.contains(item.getId() + "")) {// 已选中
            helper.setGone(R.id.ivDelete, false);
        } else {// 未选中
            helper.setGone(R.id.ivDelete, true);
            helper.setImageResource(R.id.ivDelete, R.drawable.ic_add);
        }
        helper.addOnClickListener(R.id.tvMenuTitle);
    }

    /**
     * Both setters replace the whole selected id set and redraw every row; setSelectedItems
     * expects every element to be a TabVo.
     */
    public void setSelectedTabs(List<TabVo> items) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(items.get(i).getId() + "");
        }

        selectedIds.clear();
        selectedIds.addAll(ids);
        notifyDataSetChanged();
    }

    public void setSelectedItems(List<Object> items) {
        List<String> ids = new ArrayList<>();
        for (int i = 0; i < items.size(); i++) {
            ids.add(((TabVo) items.get(i)).getId() + "");
        }

        selectedIds.clear();
        selectedIds.addAll(ids);
        notifyDataSetChanged();
    }
}
