/*
 * Binds a two-level notification list in a RecyclerView: group rows carry bulk-action buttons and
 * a count, and child rows show one notification's time, reading or text, action buttons and an
 * optional picture. The library picks the layout from each item's type, then calls convert, which
 * casts the item to the matching value class. Button visibility depends on the two constructor
 * values, userRole and pointCode, which setActionVisibility and createValueBackground both read.
 * createValueBackground turns a child's numeric value into a solid or two-stop background, and
 * formatCtime shortens the timestamp for today and yesterday.
 */
package com.calratro.iot.maintenance.activity.message.adapter;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.ColorUtils;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.DrawableUtil;
import com.calratro.iot.maintenance.vo.NotifiesGroupVO;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

public class DeviceMsgDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {

    public static final int TYPE_GROUP = 0;//分组布局

    public static final int TYPE_CHILD = 1;//子项布局

    /**
     * Chooses the value-range table in createValueBackground and, for role "1" or "2", hides
     * action buttons when it is 206 or 223; zero gives a single flat background.
     */
    private long pointCode;

    /**
     * Compared as a string: "8" swaps the child buttons, and "1" and "2" feed setActionVisibility;
     * null falls into the non-"8" branches.
     */
    private String userRole;

    /**
     * Shared by every child row: no grouping, no forced decimals and up to eleven fraction digits,
     * so 12.50 prints as "12.5" and 3.0 as "3".
     */
    private final DecimalFormat valueFormat;

    public DeviceMsgDetailAdapter(long pointCode,String userRole) {

        // Starts with no items; the list data is supplied later.
        super(null);

        this.pointCode = pointCode;

        this.userRole = userRole;
        //列表布局ID 关联条目类型
        addItemType(TYPE_GROUP, R.layout.listitem_msg_device_group);

        addItemType(TYPE_CHILD, R.layout.listitem_msg_device_child);

        valueFormat = new DecimalFormat("###################.###########");
    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {

        // The view type comes from the item's getItemType, so a group row must hold a
        // NotifiesGroupVO and a child row a NotifiesVO, or the casts below throw
        // ClassCastException.
        switch (holder.getItemViewType()) {

            case TYPE_GROUP:
                NotifiesGroupVO groupItem = (NotifiesGroupVO) item;
                // Shows the select-all label with the group's item count, e.g. 3 gives "全选（3）".
                holder.setText(R.id.tvAll, "全选（" + groupItem.getSize() + "）");

                // These only register the ids; taps reach the adapter's item-child click listener,
                // which must tell the buttons apart by view id.
                holder.addOnClickListener(R.id.tvAll)
                        .addOnClickListener(R.id.tvCanel)
                        .addOnClickListener(R.id.tvFalse)
                        .addOnClickListener(R.id.tvHasSolve)
                        .addOnClickListener(R.id.tvRepairs)
                        .addOnClickListener(R.id.tvViolationCanel)
                        .addOnClickListener(R.id.tvViolationGot);
                // The group's repair button follows the same role and pointCode rule as the child
                // btnRepair.
                setActionVisibility(holder, R.id.tvRepairs);
                break;

            case TYPE_CHILD:

                NotifiesVO childItem = (NotifiesVO) item;
                // 时间
                String ctime = formatCtime(childItem);
                // A null result, from a null item or a formatting exception, hides the time view
                // instead of leaving a recycled row's text.
                if (StringUtils.isNotBlank(ctime)) {
                    holder.setText(R.id.tvTime, ctime);
                    holder.setGone(R.id.tvTime, true);
                } else {
                    holder.setGone(R.id.tvTime, false);
                }

                // 无数值显示内容
                if (childItem.getValue() == null) {
                    // Rows are recycled, so each branch sets the value block's visibility and the
                    // false-report button's background again; a text-only row shows the
                    // notification content in the name view.
                    holder.setGone(R.id.rlValue, false);
                    holder.setText(R.id.tvPointName, childItem.getContent());
                    holder.setBackgroundColor(R.id.btnFalseReport, ColorUtils.parseColor("#e29b4a"));

                } else {
                    // A row with a reading gets the drawable back in case this view last showed a
                    // text-only row.
                    holder.setBackgroundRes(R.id.btnFalseReport, R.drawable.bg_rc_radius_msg_sw_btn_false);
                    holder.setGone(R.id.rlValue, true);

                    holder.setText(R.id.tvValue, childItem.getValue() == null ? "0" : valueFormat.format(childItem.getValue()));
                    holder.setText(R.id.tvUnit, childItem.getUnit() == null ? "" : childItem.getUnit());


                    // 点名称
                    if (StringUtils.isNotBlank(childItem.getPointName())) {
                        // Falls back to the device name when the point name is null, empty or
                        // blank.
                        holder.setText(R.id.tvPointName, childItem.getPointName());
                    } else {
                        holder.setText(R.id.tvPointName, childItem.getDeviceName());
                    }

                    // 数值 背景色

                    Drawable drawable = createValueBackground(childItem.getValue().doubleValue());
                    // The background is set on each bind because its colors depend on this row's
                    // value.
                    if (drawable != null) {
                        holder.getView(R.id.rlValue).setBackground(drawable);
                    }
                }

                // Role "8" sees only the violation button; every other role, including null, sees
                // the three handling buttons and not that one.
                if(userRole !=null && userRole.equals("8")){

                    holder.setGone(R.id.btnFalseReport, false);
                    holder.setGone(R.id.btnResolved, false);
                    holder.setGone(R.id.btnRepair, false);
                    holder.setGone(R.id.btViolationGot, true);
                }else{
                    holder.setGone(R.id.btnFalseReport, true);
                    holder.setGone(R.id.btnResolved, true);
                    holder.setGone(R.id.btnRepair, true);
                    holder.setGone(R.id.btViolationGot, false);
                }

                //图片
                if(StringUtils.isNotBlank(childItem.getImgPath())) {
                    // The picture view appears only for a non-blank path; the click listener below
                    // is attached either way.
                    holder.setGone(R.id.ivPic, true);
                } else {
                    holder.setGone(R.id.ivPic, false);
                }

                // Runs after the role branch, so it sets the final visibility of btnRepair: for
                // role "8" it shows the button again, since that role is not "1" or "2".
                setActionVisibility(holder, R.id.btnRepair);
                holder.addOnClickListener(R.id.btnFalseReport)
                        .addOnClickListener(R.id.btnResolved)
                        .addOnClickListener(R.id.btnRepair)
                        .addOnClickListener(R.id.btViolationGot);

                // A new listener on each bind, so a recycled view opens this row's image path
                // rather than the previous one.
                holder.getView(R.id.ivPic).setOnClickListener(new PicClickListener(mContext, childItem.getImgPath()));
                break;
        }
    }

    /**
     * Hides viewId only for role "1" or "2" together with pointCode 206 or 223; any other
     * combination shows it.
     */
    private void setActionVisibility(BaseViewHolder holder, int viewId) {
        if ("1".equals(userRole) || "2".equals(userRole)) {
            if (pointCode == 206 || pointCode == 223) {
                holder.setGone(viewId, false);
            } else {
                holder.setGone(viewId, true);
            }
        } else {
            holder.setGone(viewId, true);
        }
    }

    /**
     * Each listed code splits the value into three bands: solid, blended gradient inside an open
     * range, and the other solid. The bounds are strict, so a value equal to a bound, such as
     * exactly 500 for 201, lands in the last band.
     */
    private Drawable createValueBackground(double value) {
        int radius = DensityUtil.dip2px(mContext, 4.0F);
        // Eight values, one x/y pair per corner: the first and last pairs are zero and the middle
        // two use the 4 dp radius converted to pixels.
        float[] radiusArrays = new float[]{0, 0, radius, radius, radius, radius, 0, 0};
        int[] colors = new int[]{ColorUtils.parseColor("#F78A8A"), ColorUtils.parseColor("#D43131")};

        // Zero skips the table and gives a solid #F78A8A background.
        if (pointCode == 0) {
            return DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
        }

        GradientDrawable drawable;
        // Switches on the code's decimal text, so only the listed codes get value bands.
        switch ("" + pointCode) {
            case "201":
                if (value < 500) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 500 && value < 1800) {
                    // Maps the band to a ratio rounded to two places: value 1150 gives (1150 -
                    // 500) / 1300 = 0.5, passed as the blend ratio for both gradient stops.
                    double startColor = BigDecimal.valueOf((value - 500) / 1300).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), ((float) startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), ((float) startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "202":
                if (value < 70) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 70 && value < 140) {
                    double startColor = BigDecimal.valueOf((value - 70) / 70).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), ((float) startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), ((float) startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "610":
                if (value < 1500) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 1500 && value < 1800) {
                    double startColor = BigDecimal.valueOf((value - 1500) / 300).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), ((float) startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), ((float) startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "615":
                // Reversed direction: values above 2.6 get #F78A8A, while values at or below zero,
                // or exactly 2.6, get #D43131.
                if (value > 2.6) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 0 && value < 2.6) {
                    // The ratio grows with the value and is inverted before blending: value 1.3
                    // gives 1.3 / 2.6 = 0.5 and a blend ratio of 0.5, while 0.26 gives 0.1 and
                    // then 0.9.
                    double startColor = new BigDecimal(value / 2.6).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) (1 - startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) (1 - startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "605":
                if (value < 253) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 253 && value < 380) {
                    double startColor = BigDecimal.valueOf((value - 253) / 127).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), ((float) startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), ((float) startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "606":
                // Same reversed scheme as 615 with 187 as the limit: value 93.5 gives a ratio of
                // 0.5.
                if (value > 187) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 0 && value < 187) {
                    double startColor = new BigDecimal(value / 187).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) (1 - startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) (1 - startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "607":
                if (value < 50) {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#F78A8A"));
                } else if (value > 50 && value < 140) {
                    double startColor = BigDecimal.valueOf((value - 50) / 90).setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), ((float) startColor));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), ((float) startColor));
                    drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                } else {
                    drawable = DrawableUtil.solidBackground(radiusArrays, ColorUtils.parseColor("#D43131"));
                }
                break;
            default:
                // Unlisted codes keep the two-stop gradient from the unmodified colors array.
                drawable = DrawableUtil.gradientBackground(radiusArrays, colors);
                break;
        }

        return drawable;
    }

    /**
     * Formats the creation time with DateUtil.monthDayMinuteFormat, removing today's month-day
     * text or replacing yesterday's with "昨天"; returns null for a null item.
     */
    private String formatCtime(NotifiesVO childItem) {
        if (childItem == null) {
            return null;
        }

        String ctime = null;
        try {
            // 今天 昨天
            String yesterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            // Both reference strings use the same month-day pattern, so they can be found as
            // substrings of the longer timestamp text.
            String today = DateUtil.monthDayFormat.format(new Date());
            ctime = DateUtil.monthDayMinuteFormat.format(childItem.getCtime());

            // Today's text is removed outright, leaving the rest of the timestamp; only one of the
            // two replacements can run.
            if (ctime.contains(today)) {
                ctime = ctime.replace(today, "");
            } else if (ctime.contains(yesterday)) {
                ctime = ctime.replace(yesterday, "昨天");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ctime;
    }
}
