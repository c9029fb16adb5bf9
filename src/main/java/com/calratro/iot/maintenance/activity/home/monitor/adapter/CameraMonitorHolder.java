/*
 * Binds one camera monitor record to a banner page. The name goes into a text view, and a state of
 * "0" picks the online icon while any other state picks the offline one. A tap anywhere on the
 * page is passed, with the bound record, to the callback set through setOnCameraClickListener.
 * updateUI relies on the views that initView caches.
 */
package com.calratro.iot.maintenance.activity.home.monitor.adapter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.convenientbanner.holder.Holder;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.CameraMonitorVO;

public class CameraMonitorHolder extends Holder<CameraMonitorVO> {
    private View rootView;

    private TextView nameText;
    private ImageView stateImage;

    public CameraMonitorHolder(View view) {
        super(view);
    }

    @Override
    protected void initView(View view) {
        rootView = view;
        nameText = view.findViewById(R.id.tvCameraName);
        stateImage = rootView.findViewById(R.id.ivOline);
    }

    @Override
    public void updateUI(CameraMonitorVO data) {
        nameText.setText(data.getName());
        if ("0".equals(data.getState())) {
            //在线
            stateImage.setImageResource(R.drawable.ic_fire_state_zaixian);
        } else {
            //离线
            stateImage.setImageResource(R.drawable.ic_camera_state_lixian);
        }
        // A new listener is built on every bind, so the tap reports the record now shown rather
        // than one from an earlier page.
        rootView.setOnClickListener(new CameraClickListener(data));
    }

    OnCameraClickListener listener;

    public void setOnCameraClickListener(OnCameraClickListener listener) {
        this.listener = listener;
    }

    public interface OnCameraClickListener {
        void onCameraClick(View view, CameraMonitorVO camera);
    }

    class CameraClickListener implements View.OnClickListener {
        CameraMonitorVO camera;

        public CameraClickListener(CameraMonitorVO camera) {
            this.camera = camera;
        }

        @Override
        public void onClick(View v) {
            // With no callback registered, the tap is ignored.
            if (listener != null) {
                listener.onCameraClick(v, camera);
            }
        }
    }
}
