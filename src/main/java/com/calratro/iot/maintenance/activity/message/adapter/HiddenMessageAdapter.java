/*
 * Binds the rows of a paged list of hidden-danger notifications. Each row shows a time heading,
 * the device name, a fixed warning text, an optional measured value with its unit and an optional
 * point name. Its position, video and graph buttons can open a map or a video player in the row's
 * frame. The expansion state is held on each NotifiesVO. ExpandClickListener flips one flag,
 * clears the others, collapses the previously selected row and requests a redraw. On that redraw
 * convert calls bindExpandArea, which disposes of whatever view the frame holds and builds the
 * view for the flag that is now set.
 */
package com.calratro.iot.maintenance.activity.message.adapter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.android.third.util.StringUtils;
import com.chad.library.adapter.base.BaseViewHolder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.device.GSYVideoMonitorActivity;
import com.calratro.iot.maintenance.activity.home.device.callback.DeviceCallback;
import com.calratro.iot.maintenance.adapter.BasePagingQuickRecycleAdapter;
import com.calratro.iot.maintenance.util.ArchivesNavigator;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.util.TextCheck;
import com.calratro.iot.maintenance.vo.NotifiesVO;
import com.calratro.iot.maintenance.vo.enums.ArchivesType;
import com.calratro.iot.user.gsyvideoplayer.video.SampleVideo;
import com.mcxtzhang.swipemenulib.SwipeMenuLayout;
import com.shuyu.gsyvideoplayer.GSYVideoManager;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import lecho.lib.hellocharts.view.LineChartView;

public class HiddenMessageAdapter extends BasePagingQuickRecycleAdapter<NotifiesVO> {
    /**
     * Bundle handed to TextureMapView.onCreate each time a map is inflated. It is whatever the
     * constructor received, possibly null.
     */
    private Bundle savedState;
    /**
     * Data index (header count already subtracted) of the row last toggled through
     * ExpandClickListener, or -1 before any click. It is used to collapse that row when a
     * different row is toggled.
     */
    private int selectedPosition = -1;

    /**
     * Players created by the video branch are added here. Both teardown paths clear the whole list
     * whenever any player is disposed.
     */
    private List<SampleVideo> videoList = new ArrayList<>();

    /**
     * The saved-state bundle is kept only for the map views built later.
     */
    public HiddenMessageAdapter(Bundle savedInstanceState) {
        super(R.layout.listitem_msg_notice_danger);
        savedState = savedInstanceState;
    }

    @Override
    protected void convert(final BaseViewHolder helper, final NotifiesVO item) {
        // The heading is shown only when this item's label differs from the previous item's, so
        // consecutive notifications with equal labels share one heading. The first data row always
        // shows it.
        String time = formatTime(item);
        if (StringUtils.isNotBlank(time)) {
            // Layout positions count header views, so the header count is subtracted to index the
            // data. With one header, layout position 3 becomes data index 2 and is compared with
            // item 1.
            int currentPosition = helper.getLayoutPosition() - getHeaderLayoutCount();
            if (currentPosition > 0) {
                String priorTime = formatTime(getItem(currentPosition - 1));
                if (time.equals(priorTime)) {
                    helper.setGone(R.id.tvTime, false);
                } else {
                    helper.setGone(R.id.tvTime, true);
                }
            } else {
                helper.setGone(R.id.tvTime, true);
            }
            helper.setText(R.id.tvTime, time);
        } else {
            // This is reached when formatTime returned nothing. Raw strings longer than 16
            // characters are cut to characters 5..15; for example, a "yyyy-MM-dd HH:mm:ss" value
            // keeps its "MM-dd HH:mm" part. Shorter strings are shown whole.
            if (StringUtils.isBlank(item.getTime())) {
                helper.setText(R.id.tvTime, "");
            } else if (item.getTime().length() > 16) {
                helper.setText(R.id.tvTime, item.getTime().substring(5, 16));
            } else {
                helper.setText(R.id.tvTime, item.getTime());
            }
        }
        helper.setText(R.id.tvDevice, item.getDeviceName()); //标题
        helper.setText(R.id.tvContent, item.getDeviceName() + "存在隐患，请及时处理！");
        // A value of exactly 0 is treated like a missing one and hides the value row.
        if (item.getValue() != null && item.getValue().doubleValue() != 0.0) {
            helper.setGone(R.id.rlValue, true);
            helper.setText(R.id.tvValue, item.getValue() + ""); //测量参数值
            helper.setText(R.id.tvUnit, item.getUnit());//测量点单位
        } else {
            helper.setGone(R.id.rlValue, false);
        }

        if (StringUtils.isBlank(item.getPointName())) {
            helper.setVisible(R.id.tvCheckingPoint, false);
        } else {
            helper.setVisible(R.id.tvCheckingPoint, true);
            helper.setText(R.id.tvCheckingPoint, item.getPointName());//测量点名称
        }

        //监听控件
        helper.addOnClickListener(R.id.tvDetail)
                .addOnClickListener(R.id.btnUnsubscribe)
                .addOnClickListener(R.id.cbPosition)
                .addOnClickListener(R.id.cbVideo)
                .addOnClickListener(R.id.cbGraph);
        // Enabled states here come straight from the raw fields. The later bindExpandArea call
        // restyles the same buttons through setButtonEnabled, and because it runs afterwards its
        // result is what remains.
        if (TextUtils.isEmpty(item.getHlsAddr())) {
            helper.getView(R.id.cbVideo).setEnabled(false);
        } else {
            helper.getView(R.id.cbVideo).setEnabled(true);
        }
        if (TextUtils.isEmpty(item.getPointId())) {
            helper.getView(R.id.cbGraph).setEnabled(false);
        } else {
            helper.getView(R.id.cbGraph).setEnabled(true);
        }
        if (TextUtils.isEmpty(item.getPosition())) {
            helper.getView(R.id.cbPosition).setEnabled(false);
        } else {
            helper.getView(R.id.cbPosition).setEnabled(true);
        }
        bindExpandArea(helper, item);
        //禁用滑动
        ((SwipeMenuLayout) helper.getView(R.id.swipeMenuLayout)).setSwipeEnable(false);
    }

    /**
     * Prefers ctime, read as epoch milliseconds and formatted with monthDayMinuteFormat. When
     * ctime is null or not positive it falls back to characters 5..15 of time, but only if time is
     * longer than 16 characters. In both cases today's month-day text is removed and yesterday's
     * is replaced by "昨天". It returns null for a null item, when neither field is usable, or when
     * formatting throws (the exception is only printed).
     */
    private String formatTime(NotifiesVO item) {
        String timeStr = null;
        if (item == null) {
            return timeStr;
        }
        Long ctime = item.getCtime();//推送时间
        try {
            // Today and yesterday are computed on every call, so the labels follow the current
            // date. Matching is a plain substring test, so it works only where
            // monthDayMinuteFormat output contains the monthDayFormat text.
            String yesterday = DateUtil.monthDayFormat.format(DateUtil.millisDaysAgo(1));
            String today = DateUtil.monthDayFormat.format(new Date());

            if (ctime != null && ctime > 0) {
                timeStr = DateUtil.monthDayMinuteFormat.format(new Date(ctime));
                if (timeStr.contains(today)) {
                    timeStr = timeStr.replace(today, "");
                } else if (timeStr.contains(yesterday)) {
                    timeStr = timeStr.replace(yesterday, "昨天");
                }
            } else {
                // A time of 16 characters or fewer leaves timeStr null, which makes convert show
                // the raw string instead.
                if (StringUtils.isNotBlank(item.getTime())) {
                    if (item.getTime().length() > 16) {
                        timeStr = item.getTime().substring(5, 16);
                        if (timeStr.contains(today)) {
                            timeStr = timeStr.replace(today, "");
                        } else if (timeStr.contains(yesterday)) {
                            timeStr = timeStr.replace(yesterday, "昨天");
                        }
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return timeStr;
    }

    /**
     * The holder may be recycled from another row, so every bind first disposes of the view left
     * in frameLayout and then rebuilds from this item's flags. Each branch requires exactly one
     * flag to be set, which ExpandClickListener ensures by clearing the other two.
     */
    private void bindExpandArea(final BaseViewHolder helper, final NotifiesVO notifies) {
        SwipeMenuLayout swipeMenuLayout = helper.getView(R.id.swipeMenuLayout);
        final Button cbPosition = helper.getView(R.id.cbPosition);
        final Button cbVideo = helper.getView(R.id.cbVideo);
        final Button cbGraph = helper.getView(R.id.cbGraph);
        // The row container and its button toggle the same state. A fresh listener on each bind
        // captures the current holder and item.
        helper.getView(R.id.llPosition).setOnClickListener(new ExpandClickListener(helper, notifies));
        cbPosition.setOnClickListener(new ExpandClickListener(helper, notifies));
        helper.getView(R.id.llVideo).setOnClickListener(new ExpandClickListener(helper, notifies));
        cbVideo.setOnClickListener(new ExpandClickListener(helper, notifies));
        // The graph button is treated as optional in the layout; when it is absent, llGraph gets
        // no listener.
        if(cbGraph!=null){
            helper.getView(R.id.llGraph).setOnClickListener(new ExpandClickListener(helper, notifies));
            cbGraph.setOnClickListener(new ExpandClickListener(helper, notifies));
        }
        FrameLayout frameLayout = helper.getView(R.id.frameLayout);
        //释放地图和视频播放器
        int childCount = frameLayout.getChildCount();
        // Only the first child is disposed of. A map gets onDestroy. A player is paused, released,
        // stripped of its cache and callbacks, and then all GSY videos are released. A chart is
        // simply removed.
        if (childCount > 0) {
            View view = frameLayout.getChildAt(0);
            if (view instanceof TextureMapView) {
                ((TextureMapView) view).onDestroy();
            } else if (view instanceof SampleVideo) {
                SampleVideo sampleVideo = (SampleVideo) view;
                sampleVideo.onVideoPause();
                sampleVideo.release();
                sampleVideo.clearCurrentCache();
                sampleVideo.setVideoAllCallBack(null);
                GSYVideoManager.releaseAllVideos();
                if (videoList.size() > 0) {
                    videoList.clear();
                }
            } else if (view instanceof LineChartView) {
            }
            frameLayout.removeView(view);
        }

        if (notifies.isPositionExpand() || notifies.isVideoExpand() || notifies.isGraphExpand()) {//查看位置状态或者查看视频状态
            // This is the position-only state. cbPosition is highlighted, the other two buttons
            // are re-evaluated from their data, and item_map is inflated into the frame.
            if (notifies.isPositionExpand() && !notifies.isVideoExpand() && !notifies.isGraphExpand()) {//设置组件样式
                cbPosition.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
                cbPosition.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_pre, 0, 0, 0);
                setButtonEnabled(cbVideo, TextCheck.isNotBlank(notifies.getHlsAddr()));
                if (cbGraph != null) {
                    // In this branch the graph button needs a point id that is not blank, not the
                    // text "null" and not "0". The video branch below excludes only "null".
                    setButtonEnabled(cbGraph, TextCheck.isNotBlank(notifies.getPointId()) && !notifies.getPointId().equals("null") && !notifies.getPointId().equals("0"));
                }
                //生成地图，加载位置信息
                View mapView = LayoutInflater.from(mContext).inflate(R.layout.item_map, null, false);
                final TextureMapView map = mapView.findViewById(R.id.mapBaidu);
                // The map is created with the saved bundle and resumed once it is attached. The
                // next bind of this holder destroys it.
                map.onCreate(savedState);
                LinearLayout llTransparent = mapView.findViewById(R.id.llTransparent);
                helper.setGone(R.id.frameLayout, true);
                frameLayout.addView(mapView);
                map.onResume();
                // The position is read as "lng,lat": index 0 is the longitude and index 1 the
                // latitude, so "120.1,30.2" gives LatLng(30.2, 120.1). Without a comma the map is
                // shown with no marker and no camera move. Non-numeric parts make Double.valueOf
                // throw here.
                if (notifies.getPosition().contains(",")) {//经纬度
                    String[] locations = notifies.getPosition().split(",");
                    double lat = Double.valueOf(locations[1]);
                    double lng = Double.valueOf(locations[0]);
                    LatLng mLatLng = new LatLng(lat, lng);
                    AMap aMap = map.getMap();
                    UiSettings mUiSettings = aMap.getUiSettings();
                    // 隐藏缩放按钮
                    mUiSettings.setZoomControlsEnabled(false);
                    MarkerOptions markerOption = new MarkerOptions()
                            .position(mLatLng)
                            .setFlat(true)
                            .icon(BitmapDescriptorFactory
                                    .fromResource(R.drawable.icon_position_red));
                    aMap.addMarker(markerOption);
                    aMap.moveCamera(CameraUpdateFactory.changeLatLng(mLatLng));
                    // The transparent overlay catches taps on the map and passes the device id and
                    // part id to ArchivesNavigator.loadInstallPosition. Every callback method is
                    // empty.
                    llTransparent.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ArchivesNavigator.loadInstallPosition(mContext, notifies.getDeviceId(), notifies.getPartId(), ArchivesType.DEVICE, new DeviceCallback() {
                                @Override
                                public void onStart() {
                                }

                                @Override
                                public void onSuccess(String result) {
                                }

                                @Override
                                public void onFinish() {
                                }
                            });
                        }
                    });
                }
            } else if (notifies.isVideoExpand() && !notifies.isPositionExpand() && !notifies.isGraphExpand()) {
                // This is the video-only state: cbVideo is highlighted and the position and graph
                // buttons are re-evaluated.
                cbVideo.setTextColor(ContextCompat.getColor(mContext, R.color.button_blue));
                cbVideo.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_pre, 0, 0, 0);
                setButtonEnabled(cbPosition, TextCheck.isNotBlank(notifies.getPosition()));
                if (cbGraph != null) {
                    setButtonEnabled(cbGraph, TextCheck.isNotBlank(notifies.getPointId()) && !notifies.getPointId().equals("null"));
                }

                // A new player is built on every bind. It shows a default thumbnail, has touch
                // gestures turned off and hides its back button. Its fullscreen button opens
                // GSYVideoMonitorActivity with the HLS address in "extra_data" instead of going
                // fullscreen in place.
                SampleVideo videoPlayer = new SampleVideo(mContext);
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                imageView.setImageResource(R.drawable.ic_video_default);
                videoPlayer.setThumbImageView(imageView);
                videoPlayer.getBackButton().setVisibility(View.GONE);
                videoPlayer.getFullscreenButton().setVisibility(View.VISIBLE);
                videoPlayer.setIsTouchWiget(false);
                videoPlayer.getFullscreenButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (StringUtils.isNotBlank(notifies.getHlsAddr())) {
                            Intent intent = new Intent(mContext, GSYVideoMonitorActivity.class);
                            intent.putExtra("extra_data", notifies.getHlsAddr());
                            mContext.startActivity(intent);
                        }
                    }
                });
                videoPlayer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                frameLayout.setVisibility(View.VISIBLE);
                frameLayout.addView(videoPlayer);
                videoPlayer.onVideoResume();
                videoList.add(videoPlayer);
                // Without an address the player is attached but never set up, so it shows only the
                // thumbnail.
                if (StringUtils.isNotBlank(notifies.getHlsAddr())) {
                    videoPlayer.setUp(notifies.getHlsAddr(), true, null);
                }
            }else if (notifies.isGraphExpand() && !notifies.isPositionExpand()) {
                if(!notifies.isVideoExpand()){
                }
            }
        } else {//设置组件样式
            // In the collapsed state all three buttons are restyled from their data and the frame
            // is hidden.
            setButtonEnabled(cbPosition, TextCheck.isNotBlank(notifies.getPosition()));
            setButtonEnabled(cbVideo, TextCheck.isNotBlank(notifies.getHlsAddr()));
            if (cbGraph != null) {
                setButtonEnabled(cbGraph, TextCheck.isNotBlank(notifies.getPointId()) && !notifies.getPointId().equals("null") && !notifies.getPointId().equals("0"));
            }
            frameLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Enables or disables the button and its direct parent. The parent is cast to LinearLayout, so
     * a button with any other parent type throws ClassCastException. The "nor" or "dis" icon is
     * picked by button id; any other id gets only the text colour.
     */
    private void setButtonEnabled(Button button, Boolean flag) {
        if (flag) {
            button.setEnabled(true);
            ((LinearLayout) button.getParent()).setEnabled(true);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.list_content));
            if (button.getId()==R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_nor, 0, 0, 0);
            } else if (button.getId()==R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_nor, 0, 0, 0);
            }else if (button.getId()==R.id.cbGraph) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_nor, 0, 0, 0);
            }
        } else {
            button.setEnabled(false);
            ((LinearLayout) button.getParent()).setEnabled(false);
            button.setTextColor(ContextCompat.getColor(mContext, R.color.btnUnabled));
            if (button.getId()==R.id.cbPosition) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_dingwei_dis, 0, 0, 0);
            } else if (button.getId()==R.id.cbVideo) {
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_shipin_dis, 0, 0, 0);
            }else if (button.getId()==R.id.cbGraph){
                button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.icon_msg_quxian_dis, 0, 0, 0);
            }
        }
    }

    /**
     * Click handler bound per row in bindExpandArea. It mutates the item's flags and relies on a
     * rebind to rebuild the frame.
     */
    class ExpandClickListener implements View.OnClickListener {
        NotifiesVO notifies;
        BaseViewHolder holder;

        public ExpandClickListener(BaseViewHolder holder, NotifiesVO notifies) {
            this.holder = holder;
            this.notifies = notifies;
        }

        @Override
        public void onClick(View v) {
            // Each case toggles its own flag and forces the other two to false, so after a click
            // at most one flag is set on this item.
            switch (v.getId()) {
                case R.id.cbPosition:
                case R.id.llPosition:
                    if (!notifies.isPositionExpand()) {
                        notifies.setPositionExpand(true);
                    } else {
                        notifies.setPositionExpand(false);
                    }
                    notifies.setVideoExpand(false);
                    notifies.setGraphExpand(false);
                    break;
                case R.id.cbVideo:
                case R.id.llVideo:
                    if (!notifies.isVideoExpand()) {
                        notifies.setVideoExpand(true);
                    } else {
                        notifies.setVideoExpand(false);
                    }
                    notifies.setPositionExpand(false);
                    notifies.setGraphExpand(false);
                    break;
                case R.id.cbGraph:
                case R.id.llGraph:
                    if (!notifies.isGraphExpand()) {
                        notifies.setGraphExpand(true);
                    } else {
                        notifies.setGraphExpand(false);
                    }
                    notifies.setVideoExpand(false);
                    notifies.setPositionExpand(false);
                    break;
            }
            // The holder's adapter position is turned into a data index the same way convert does
            // it.
            int mAdapterPosition = holder.getAdapterPosition() - getHeaderLayoutCount();
            // If a different, still-valid row was selected before, its flags are cleared so that
            // only one row stays expanded across the list.
            if (selectedPosition != -1 && selectedPosition < mData.size() && selectedPosition != mAdapterPosition) {
                NotifiesVO item = mData.get(selectedPosition);
                item.setVideoExpand(false);
                item.setPositionExpand(false);
                item.setGraphExpand(false);
                mData.set(selectedPosition, item);
                notifyItemChanged(selectedPosition + 1);
            }
            // The same object is written back. The following notifyDataSetChanged rebinds every
            // row, so bindExpandArea rebuilds this row from its new flags.
            if (mAdapterPosition != -1) {
                mData.set(mAdapterPosition, notifies);
            }
            notifyDataSetChanged();
            selectedPosition = mAdapterPosition;
            // The frame's current child is also torn down immediately, using the same steps as in
            // bindExpandArea.
            FrameLayout frameLayout = holder.getView(R.id.frameLayout);
            if (frameLayout.getChildCount() > 0) {
                View view = frameLayout.getChildAt(0);
                if (view instanceof TextureMapView) {
                    ((TextureMapView) view).onDestroy();
                } else if (view instanceof SampleVideo) {
                    SampleVideo sampleVideo = (SampleVideo) view;
                    sampleVideo.onVideoPause();
                    sampleVideo.release();
                    sampleVideo.clearCurrentCache();
                    sampleVideo.setVideoAllCallBack(null);
                    GSYVideoManager.releaseAllVideos();
                    if (videoList.size() > 0) {
                        videoList.clear();
                    }
                }
                frameLayout.removeView(view);
            }
        }
    }
}
