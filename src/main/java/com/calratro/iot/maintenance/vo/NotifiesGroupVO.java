/*
 * Groups a list of NotifiesVO items with an ids string and a size count, as an expandable item of
 * the BaseRecyclerViewAdapterHelper library; size is stored separately and is not computed from
 * the list.
 */
package com.calratro.iot.maintenance.vo;

import com.chad.library.adapter.base.entity.AbstractExpandableItem;
import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.util.List;

/**
 * 消息分组
 */
public class NotifiesGroupVO extends AbstractExpandableItem<NotifiesVO> implements MultiItemEntity {
    private String ids;
    private int size;

    private List<NotifiesVO> list;

    public String getIds() {
        return ids;
    }

    public List<NotifiesVO> getList() {
        return list;
    }

    public int getSize() {
        return size;
    }

    public void setIds(String ids) {
        this.ids = ids;
    }

    public void setList(List<NotifiesVO> list) {
        this.list = list;
    }

    public void setSize(int size) {
        this.size = size;
    }

    @Override
    public int getItemType() {
        // Always 0, so every instance reports the same view type; getLevel below likewise reports
        // level 0.
        return 0;
    }

    @Override
    public int getLevel() {
        return 0;
    }
}
