/*
 * Binds each DepartmentsVo's name into a listitem_project row and registers llItem as a child
 * click target, so taps reach the adapter's item-child click listener.
 */
package com.calratro.iot.maintenance.activity.mine.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.DepartmentsVo;

public class ProjectAdapter extends BaseQuickAdapter<DepartmentsVo, BaseViewHolder> {

    public ProjectAdapter() {
        super(R.layout.listitem_project);
    }

    @Override
    protected void convert(BaseViewHolder holder, DepartmentsVo vo) {
        holder.setText(R.id.tvName, vo.getName());
        holder.addOnClickListener(R.id.llItem);
    }
}
