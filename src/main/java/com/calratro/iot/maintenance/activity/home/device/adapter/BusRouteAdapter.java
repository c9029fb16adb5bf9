/*
 * Renders one list row per BmapBusRouteVo, turning the route's duration in seconds and distance in
 * meters into readable Chinese text. getView reuses rows through the RouteViewHolder kept in the
 * view's tag, then picks one of four row forms: taxi, the 实时公交 label, a route without steps, or a
 * full transit route. A full transit row joins the vehicle names of its steps into the title and
 * adds a second line with the totals, the summed walking distance and an optional fare. Same-city
 * routes name only bus and train steps and join the steps of a multi-step group with " / ".
 * Cross-city routes also name plane and coach steps and join every name with " > ".
 */
package com.calratro.iot.maintenance.activity.home.device.adapter;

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

public class BusRouteAdapter extends BaseListAdapter<BmapBusRouteVo> {

    public BusRouteAdapter(Context context) {
        super(context);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflation happens only when convertView is null, and the two TextViews are cached in the
        // tag so recycled rows skip findViewById. A recycled row keeps the previous item's
        // visibility, so each branch below sets the content view's visibility explicitly.
        RouteViewHolder holder;
        if (convertView == null) {
            holder = new RouteViewHolder();
            convertView = LayoutInflater.from(getContext()).inflate(R.layout.listitem_title_content, null);
            holder.title = convertView.findViewById(R.id.tvTitle);
            holder.content = convertView.findViewById(R.id.tvContent);
            convertView.setTag(holder);
        } else {
            holder = (RouteViewHolder) convertView.getTag();
        }

        BmapBusRouteVo item = getItem(position);
        // The value is divided by 60 and then labelled as minutes, so getDuration() is taken as
        // seconds; integer division drops leftover seconds, e.g. 119 shows as 1分钟.
        int duration = item.getDuration() / 60;
        String durationText;
        String distanceText;
        // Durations up to and including 60 minutes stay in minutes; above that, hours and
        // remaining minutes are shown, e.g. 125 minutes becomes 2小时5分钟.
        if (duration <= 60) {
            durationText = duration + "分钟";
        } else {
            durationText = duration / 60 + "小时" + duration % 60 + "分钟";
        }
        // Below 1000 whole meters are shown (850 gives 850米); from 1000 up, kilometers are shown
        // to one decimal, e.g. 2345 gives 2.3公里.
        int distance = item.getDistance();
        // 1KM=1000M
        if (1000 > distance) {
            // m
            distanceText = distance + "米";
        } else {
            // km
            distanceText = String.format("%.1f", distance / 1000.0) + "公里";
        }
        // A taxi row puts only the summary in the title and hides the second line.
        if (item.isTaxi()) {
            holder.title.setText(durationText + " - " + distanceText + " - 出租车");
            holder.content.setVisibility(View.GONE);
        } else {
            // A row whose description equals 实时公交 shows just that label, and no route line is
            // read.
            if ("实时公交".equals(item.getDescription())) {
                holder.title.setText(item.getDescription());
                holder.content.setVisibility(View.GONE);
            } else {
                // For rows that are neither taxi nor 实时公交, getRouteLine() must not be null.
                List<List<MassTransitRouteLine.TransitStep>> steps = item.getRouteLine().getNewSteps();
                // A route line without steps falls back to the same summary title as a taxi, minus
                // the taxi label.
                if (steps == null || steps.isEmpty()) {
                    holder.title.setText(durationText + " - " + distanceText);
                    holder.content.setVisibility(View.GONE);
                } else {
                    // 公交路线
                    holder.content.setVisibility(View.VISIBLE);
                    // title collects the vehicle names with their separators, and walkDist sums
                    // the distances of the walking steps for the second line.
                    StringBuffer title = new StringBuffer();
                    int walkDist = 0;
                    if (item.isSameCity()) {
                        for (List<MassTransitRouteLine.TransitStep> ts : steps) {
                            // A group with a single step adds its name followed by " > ". A group
                            // with several steps adds each name followed by " / ". Only bus and
                            // train steps are named here, walking steps only add distance, and any
                            // other step type is skipped.
                            if (ts.size() == 1) {
                                MassTransitRouteLine.TransitStep t = ts.get(0);
                                if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
                                    title.append(t.getBusInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
                                    title.append(t.getTrainInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
                                    walkDist += t.getDistance();
                                }
                            } else {
                                for (MassTransitRouteLine.TransitStep t : ts) {
                                    if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
                                        title.append(t.getBusInfo().getName());
                                        title.append(" / ");
                                    } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
                                        title.append(t.getTrainInfo().getName());
                                        title.append(" / ");
                                    } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
                                        walkDist += t.getDistance();
                                    }
                                }
                            }
                        }
                    } else {
                        // Cross-city routes ignore group size and flatten every group. Plane and
                        // coach steps are named as well, and every name is followed by " > ".
                        for (List<MassTransitRouteLine.TransitStep> ts : steps) {
                            for (MassTransitRouteLine.TransitStep t : ts) {
                                if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_BUS) {
                                    title.append(t.getBusInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_TRAIN) {
                                    title.append(t.getTrainInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_PLANE) {
                                    title.append(t.getPlaneInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_COACH) {
                                    title.append(t.getCoachInfo().getName());
                                    title.append(" > ");
                                } else if (t.getVehileType() == MassTransitRouteLine.TransitStep.StepVehicleInfoType.ESTEP_WALK) {
                                    walkDist += t.getDistance();
                                }
                            }
                        }
                    }
                    // Only one trailing separator is removed, and both separators are three
                    // characters long, e.g. "1路 > 2路 > " becomes "1路 > 2路".
                    if (title.toString().endsWith(" / ") || title.toString().endsWith(" > ")) {
                        title.delete(title.length() - 3, title.length());
                    }
                    holder.title.setText(title);
                    // The second line reads duration - route distance - 步行 walking distance, plus
                    // the fare when there is one.
                    StringBuffer content = new StringBuffer();
                    content.append(durationText);
                    content.append(" - ");
                    content.append(distanceText);
                    // 1KM=1000M
                    if (1000 > walkDist) {
                        // m
                        distanceText = walkDist + "米";
                    } else {
                        // km
                        distanceText = String.format("%.1f", walkDist / 1000.0) + "公里";
                    }
                    // distanceText now holds the walking distance under the same meter/kilometer
                    // rule (walkDist 1500 gives 步行1.5公里). The route distance was already appended
                    // above, so reusing the variable does not change it.
                    content.append(" - 步行");
                    content.append(distanceText);
                    // The fare is shown only when positive, formatted with Locale.CHINA to two
                    // decimals, e.g. 2.5 becomes 2.50元. A zero or negative price leaves the fare
                    // out.
                    double price = item.getPrice();
                    if (price > 0) {
                        content.append(" - ");
                        content.append(String.format(Locale.CHINA, "%.2f元", price));
                    }
                    holder.content.setText(content);
                }
            }
        }
        return convertView;
    }

    /**
     * Holds the title and content views found once per inflated row.
     */
    static final class RouteViewHolder {
        TextView title;
        TextView content;
    }
}
