/*
 * Renders each transit route value as a list row with a title line and an optional content line.
 * getView reuses rows through a holder kept in the view tag, formats the route's duration and
 * distance, then picks one of four layouts: a taxi summary, the bare description for the real-time
 * entry, a plain summary when there are no step groups, or vehicle names joined into a title with
 * duration, distance, walking total and fare below. Same-city routes treat a group of several
 * steps as alternatives joined by " / ", while other routes chain every step with " > ".
 */
package com.calratro.iot.maintenance.msg.position.baidu.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.android.third.adapter.BaseListAdapter;
import com.baidu.mapapi.search.route.MassTransitRouteLine;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.BmapBusRouteVo;

import java.util.List;
import java.util.Locale;

/**
 * 公交路线适配器
 */
public class TransitRouteAdapter extends BaseListAdapter<BmapBusRouteVo> {

    /**
     * Cached in the row's tag so a recycled row skips the two view lookups.
     */
    static final class TransitRouteViewHolder {
        TextView titleView;//模块标题
        TextView contentView;//内容
    }

    public TransitRouteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TransitRouteViewHolder holder;
        if(null == convertView) {
            holder = new TransitRouteViewHolder();
            // Inflating with a null parent means the root's layout attributes from the XML are not
            // applied.
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_content,null);
            holder.titleView = convertView.findViewById(R.id.tvTitle);
            holder.contentView = convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        }else{
            // A recycled row always carries the holder stored by setTag when it was first created.
            holder = (TransitRouteViewHolder) convertView.getTag();
        }
        BmapBusRouteVo item = getItem(position);
        // The duration is divided by 60 with truncation into whole minutes, and hours appear only
        // above 60 minutes: 3600 gives 60 min, shown as "60分钟", while 5400 gives 90 min, shown as
        // "1小时30分钟".
        int min = item.getDuration() / 60;
        String duration;
        if(min <= 60) {
            duration = min + "分钟";
        }else{
            duration = (min / 60) + "小时" + (min % 60) + "分钟";
        }
        int distance = item.getDistance();
        // Below 1000 the distance is shown as whole metres, otherwise as kilometres with one
        // decimal: 850 gives "850米" and 12345 gives "12.3公里".
        String distanceStr = distance < 1000 ? distance + "米" : String.format("%.1f", (double)distance / 1000) + "公里";
        // A taxi route shows everything on the title line, and the content line is hidden.
        if(item.isTaxi()) {
            holder.titleView.setText(duration + " - " + distanceStr + " - 出租车");
            holder.contentView.setVisibility(View.GONE);
        }else if("实时公交".equals(item.getDescription())){
            holder.titleView.setText(item.getDescription());
            holder.contentView.setVisibility(View.GONE);
        }else{
            // newSteps is a list of step groups, and each group holds one or more steps.
            List<List<MassTransitRouteLine.TransitStep>> newSteps = item.getRouteLine().getNewSteps();
            if(null == newSteps || newSteps.isEmpty()){
                holder.titleView.setText(duration + " - " + distanceStr);
                holder.contentView.setVisibility(View.GONE);
            }else{
                // Set to visible on purpose, because a recycled row may have been hidden by one of
                // the branches above.
                holder.contentView.setVisibility(View.VISIBLE);
                StringBuffer titleBuffer = new StringBuffer();
                int walking = 0;
                // A one-step group adds its name followed by " > ", and a larger group adds each
                // alternative followed by " / ". Walk steps add only distance, and other vehicle
                // types add nothing. For example, groups [[bus A], [walk 300], [bus B, bus C]]
                // build "A > B / C / " and a walking total of 300.
                if(item.isSameCity()) {//每段可能有多条可选线路，用" / "分隔
                    for(List<MassTransitRouteLine.TransitStep> list : newSteps) {
                        if(list.size() == 1){
                            MassTransitRouteLine.TransitStep step = list.get(0);
                            if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS){
                                titleBuffer.append(step.getBusInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN){
                                titleBuffer.append(step.getTrainInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK){
                                walking += step.getDistance();
                            }
                        }else{
                            for(MassTransitRouteLine.TransitStep step : list) {
                                if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS){
                                    titleBuffer.append(step.getBusInfo().getName());
                                    titleBuffer.append(" / ");
                                }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN){
                                    titleBuffer.append(step.getTrainInfo().getName());
                                    titleBuffer.append(" / ");
                                }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK){
                                    walking += step.getDistance();
                                }
                            }
                        }
                    }
                }else{
                    // Routes outside the same city chain every step of every group with " > ", and
                    // this branch also names plane and coach steps.
                    for(List<MassTransitRouteLine.TransitStep> list : newSteps) {
                        for(MassTransitRouteLine.TransitStep step : list) {
                            if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS){
                                titleBuffer.append(step.getBusInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN){
                                titleBuffer.append(step.getTrainInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE){
                                titleBuffer.append(step.getPlaneInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH){
                                titleBuffer.append(step.getCoachInfo().getName());
                                titleBuffer.append(" > ");
                            }else if(step.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK){
                                walking += step.getDistance();
                            }
                        }
                    }
                }
                // Both separators are three characters long, so removing the last three characters
                // strips the trailing one. A route made only of walking leaves an empty title.
                if(titleBuffer.toString().endsWith(" / ") || titleBuffer.toString().endsWith(" > ")){
                    titleBuffer.delete(titleBuffer.length() - 3, titleBuffer.length());
                }
                holder.titleView.setText(titleBuffer);
                StringBuffer contentBuffer = new StringBuffer();
                contentBuffer.append(duration).append(" - ").append(distanceStr);
                // The walking total uses the same metre or kilometre rule as the overall distance.
                String walkingStr = walking < 1000 ? walking + "米" : String.format("%.1f", (double)walking / 1000) + "公里";
                contentBuffer.append(" - ").append("步行").append(walkingStr);
                double price = item.getPrice();
                // The fare is added only when it is positive. Locale.CHINA fixes the decimal
                // point, so 12.5 becomes "12.50元".
                if(price > 0) {
                    contentBuffer.append(" - ").append(String.format(Locale.CHINA, "%.2f元", price));
                }
                holder.contentView.setText(contentBuffer);
            }
        }
        return convertView;
    }
}
