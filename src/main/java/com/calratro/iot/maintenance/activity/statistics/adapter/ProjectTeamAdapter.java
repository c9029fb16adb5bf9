/*
 * Shows each project team's name in item_project_team and registers the itemView child click that
 * ProjectTeamActivity uses to select a team, with paging counters taken from
 * BasePagingQuickRecycleAdapter.
 */
package com.calratro.iot.maintenance.activity.statistics.adapter;

import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.vo.ProjectTeamVO;

public class ProjectTeamAdapter extends BasePagingQuickRecycleAdapter<ProjectTeamVO> {

  public ProjectTeamAdapter() {
    super(R.layout.item_project_team);
  }

  @Override
  protected void convert(BaseViewHolder helper, ProjectTeamVO item) {
    helper.setText(R.id.tvName, item.getName());
    helper.addOnClickListener(R.id.itemView);
  }

}
