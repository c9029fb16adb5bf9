/*
 * Turns a list of alarm notifications into two kinds of rows: group headers (NotifiesGroupVO) with
 * a select-all count and action buttons, and child rows (NotifiesVO) with time, reading, image and
 * action buttons. Both row kinds register child-click listeners, so the host list handles the
 * button taps. msgType and source are fixed when the adapter is built; they decide whether the
 * repairs button shows and how a reading's background is coloured. createValueDrawable maps a
 * reading within a per-type range to a blend of two fixed colour pairs. The adapter also holds
 * paging state (index starting at 1, size 50) that callers use to build paged queries.
 */
package com.calratro.iot.maintenance.msg.adapter;

import android.graphics.drawable.Drawable;

import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.adapter.listener.PicClickListener;
import com.calratro.iot.maintenance.util.ColorUtils;
import com.calratro.iot.maintenance.util.DensityUtil;
import com.calratro.iot.maintenance.util.DrawableUtil;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.NotifiesGroupVO;
import com.calratro.iot.maintenance.vo.NotifiesVO;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 设备报警
 * adapter
 */
public class DeviceMsgDetailAdapter extends BaseMultiItemQuickAdapter<MultiItemEntity, BaseViewHolder> {
    /**
     * Each item must report the view type that matches its class, because convert casts group
     * items to NotifiesGroupVO and child items to NotifiesVO.
     */
    public static final int TYPE_GROUP = 0;
    public static final int TYPE_CHILD = 1;

    private int pageIndex = initialPageIndex();
    private int pageSize = 50;

    private long msgType;//通知类型
    private String source;//消息中心来源
    /**
     * Pattern with no grouping separator and up to eleven optional fraction digits, so trailing
     * zeros are dropped: 1234.500 becomes "1234.5" and 3.0 becomes "3".
     */
    private final DecimalFormat numberFormat;

    /***
     *
     * @param type 通知类型
     * @param source 消息中心来源
     */
    public DeviceMsgDetailAdapter(long type, String source) {
        // Starts with no data; rows are supplied later through the base adapter.
        super(null);
        this.msgType = type;
        this.source = source;

        addItemType(TYPE_GROUP, R.layout.listitem_msg_device_group);
        addItemType(TYPE_CHILD, R.layout.listitem_msg_device_child);
        this.numberFormat = new DecimalFormat("###################.###########");

    }

    @Override
    protected void convert(BaseViewHolder holder, MultiItemEntity item) {
        switch (holder.getItemViewType()) {
            case TYPE_GROUP:
                NotifiesGroupVO notifiesGroupVO = (NotifiesGroupVO) item;
                holder.setText(R.id.tvAll, "全选（" + notifiesGroupVO.getSize() + "）");
                holder.addOnClickListener(R.id.tvAll)
                        .addOnClickListener(R.id.tvCanel)
                        .addOnClickListener(R.id.tvFalse)
                        .addOnClickListener(R.id.tvHasSolve)
                        .addOnClickListener(R.id.tvRepairs)
                        .addOnClickListener(R.id.tvViolationCanel)
                        .addOnClickListener(R.id.tvViolationGot);

                // Shows or hides the repairs button per setGoneByType; in this library, setGone
                // with true makes the view visible and with false removes it from the layout.
                setGoneByType(holder, R.id.tvRepairs);
                break;
            case TYPE_CHILD:
                NotifiesVO notifiesVO = (NotifiesVO) item;
                String time = formatTime(notifiesVO);
                // A null or blank time from formatTime removes the time view instead of showing an
                // empty one.
                if (StringUtils.isNotBlank(time)) {
                    holder.setText(R.id.tvTime, time);
                    holder.setGone(R.id.tvTime, true);
                } else {
                    holder.setGone(R.id.tvTime, false);
                }
                
                // A record with no reading hides the reading box and shows its content in the name
                // view. Otherwise the value and unit are shown, the point name is used (or the
                // device name when the point name is blank), and the box gets a colour from
                // createValueDrawable.
                if(notifiesVO.getValue()==null)
                {
                    holder.setGone(R.id.rlValue, false);
                    holder.setText(R.id.tvPointName,notifiesVO.getContent());
                    holder.setBackgroundColor(R.id.btnFalseReport, ColorUtils.parseColor("#e29b4a"));//橘色
                }
                else
                {
                    holder.setBackgroundRes(R.id.btnFalseReport, R.drawable.bg_rc_radius_msg_sw_btn_false);
                    holder.setGone(R.id.rlValue, true);

                    holder.setText(R.id.tvValue,notifiesVO.getValue()==null?"0":numberFormat.format(notifiesVO.getValue()));
                    holder.setText(R.id.tvUnit, notifiesVO.getUnit()==null?"":notifiesVO.getUnit());

                    if(StringUtils.isNotBlank(notifiesVO.getPointName()))
                    {

                        holder.setText(R.id.tvPointName,notifiesVO.getPointName());
                    }
                    else
                    {
                        holder.setText(R.id.tvPointName,notifiesVO.getDeviceName());
                    }

                    //设置背景颜色
                    Drawable drawable = createValueDrawable(notifiesVO.getValue().doubleValue());
                    if (drawable != null)
                        holder.getView(R.id.rlValue).setBackground(drawable);
                }
                // The picture view appears only when an image path is present, although the click
                // listener below is attached either way.
                if(StringUtils.isNotBlank(notifiesVO.getImgPath()))
                {
                    holder.setGone(R.id.ivPic, true);
                }
                else
                {
                    holder.setGone(R.id.ivPic, false);
                }
                
                // These ids must match the child layout; the taps go to the adapter's
                // item-child-click listener.
                holder.addOnClickListener(R.id.btnFalseReport).addOnClickListener(R.id.btnResolved).addOnClickListener(R.id.btnRepair).addOnClickListener(R.id.btViolationGot);
                holder.getView(R.id.ivPic).setOnClickListener(new PicClickListener(mContext, notifiesVO.getImgPath()));
                break;
        }
    }

    public int getPageSize() {
        return pageSize;
    }

    /**
     * pageIndex getter
     *
     * @return the pageIndex
     */
    public int getPageIndex() {
        return pageIndex;
    }


    /**
     * Reset for pagination
     */
    public void resetPageIndex() {
        // Restores the index to initialPageIndex (1) so that the next query starts from the first
        // page again.
        this.pageIndex = initialPageIndex();
    }

    /**
     * Get the pageIndex to load the next page
     *
     * @return the pageIndex of next page
     */
    public int nextPage() {
        // Pre-increments, so it returns the new index: from 1 it returns 2 and keeps 2.
        return ++pageIndex;
    }

    //根据页面来源设置可视性
    private void setGoneByType(BaseViewHolder holder, int resId) {
        // The view stays visible for any other source; for source "1" or "2" it is hidden only
        // when msgType is 206 or 223.
        if ("1".equals(source) || "2".equals(source))  {
            if (206L != this.msgType && 223L != this.msgType) {
                holder.setGone(resId, true);
            } else {
                holder.setGone(resId, false);
            }
        } else {
            holder.setGone(resId, true);
        }
    }

    /**
     * Returns a background for the reading box. For types 201, 202, 605, 607 and 610, values below
     * the lower bound get solid #F78A8A, values strictly inside the range get a two-stop gradient
     * blended by the value's position, and the rest, including exactly the lower bound, get solid
     * #D43131. Types 606 and 615 run the other way.
     */
    private Drawable createValueDrawable(double value) {

        int radius = DensityUtil.dip2px(mContext, 4.0F);
        // Eight radius entries: the first and last pairs are 0 and the middle four are 4dp
        // converted to pixels.
        float[] outerR = new float[]{0, 0, radius, radius, radius, radius, 0, 0};

        Drawable drawableBg = null;

        int[] colors = new int[]{ColorUtils.parseColor("#F78A8A"), ColorUtils.parseColor("#D43131")};
        // msgType 0 always gets the solid #F78A8A background, whatever the value.
        if (msgType == 0L) {
            drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));
            return drawableBg;
        }
        // Matches on the decimal text of msgType; unlisted types get a gradient of the two base
        // colours, whatever the value.
        switch(msgType + "") {
            case "201":
                // Range 500 to 1800: value 1150 gives (1150 - 500) / 1300 = 0.5, rounded to 0.50,
                // which is the blend ratio for both gradient stops.
                if (value < 500) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 500 && value < 1800) {

                    BigDecimal b = BigDecimal.valueOf((value - 500) / 1300);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) v);
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) v);

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);

                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "202":
                // Range 70 to 140: value 105 gives (105 - 70) / 70 = 0.50.
                if (value < 70) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 70 && value < 140) {
                    BigDecimal b = BigDecimal.valueOf((value - 70) / 70);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) v);
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) v);

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "605":
                // Range 253 to 380: value 316.5 gives (316.5 - 253) / 127 = 0.50.
                if (value < 253) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 253 && value < 380) {
                    BigDecimal b = BigDecimal.valueOf((value - 253) / 127);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) v);
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) v);

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "606":
                // Reversed scale: above 187 is solid #F78A8A. Between 0 and 187 the ratio is 1
                // minus value / 187, so 46.75 gives 0.25 and a blend ratio of 0.75. Zero,
                // negatives and exactly 187 get solid #D43131.
                if (value > 187) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 0 && value < 187) {
                    BigDecimal b = new BigDecimal(value / 187);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) (1 - v));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) (1 - v));

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "607":
                // Range 50 to 140: value 95 gives (95 - 50) / 90 = 0.50.
                if (value < 50) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 50 && value < 140) {
                    BigDecimal b = BigDecimal.valueOf((value - 50) / 90);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) v);
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) v);

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            case "610":
                // Range 1500 to 1800: value 1650 gives (1650 - 1500) / 300 = 0.50.
                if (value < 1500) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 1500 && value < 1800) {
                    BigDecimal b = BigDecimal.valueOf((value - 1500) / 300);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) v);
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) v);

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;

            case "615":
                // Reversed like 606 with bound 2.6: value 0.65 gives 0.65 / 2.6 = 0.25 and a blend
                // ratio of 0.75.
                if (value > 2.6) {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#F78A8A"));

                } else if (value > 0 && value < 2.6) {
                    BigDecimal b = new BigDecimal(value / 2.6);
                    double v = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                    colors[0] = ColorUtils.blendColors(ColorUtils.parseColor("#E7F78A"), ColorUtils.parseColor("#F78A8A"), (float) (1 - v));
                    colors[1] = ColorUtils.blendColors(ColorUtils.parseColor("#D4A331"), ColorUtils.parseColor("#D43131"), (float) (1 - v));

                    drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                } else {
                    drawableBg = DrawableUtil.solidBackground(outerR, ColorUtils.parseColor("#D43131"));
                }
                break;
            default:
                drawableBg = DrawableUtil.gradientBackground(outerR, colors);
                break;

        }
        return drawableBg;
    }

    //格式化时分，已处理时间
    private String formatTime(NotifiesVO notify) {
        // Returns null for a null record, and also when formatting throws before result is
        // assigned.
        String result = null;
        if (null == notify) {
            return result;
        }
        try {
            // The creation time is formatted with month, day and minutes. If it contains today's
            // month-day text, that text is removed, leaving only the time; if it contains
            // yesterday's, that text is replaced by "昨天".
            String yesterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String now = DateUtil.monthDayFormat.format(new Date());
            result = DateUtil.monthDayMinuteFormat.format(notify.getCtime());

            if (result.contains(now)) {
                result = result.replace(now, "");
            } else if (result.contains(yesterday)) {
                result = result.replace(yesterday, "昨天");
            }
        } catch (Exception e) {
            // Errors are only printed; the caller then gets null or the unreplaced formatted
            // string.
            e.printStackTrace();
        }
        return result;
    }

    /**
     * get offset of paged
     */
    public int getOffset() {
        // Offset is size times index, not size times (index - 1): with the defaults, 50 × 1 = 50,
        // and after one nextPage 50 × 2 = 100.
        return pageSize * pageIndex;
    }

    /**
     * set pageSize
     */
    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    /**
     * Get the initial page index
     * of paged query
     */
    public int initialPageIndex() {
        return 1;
    }
}
