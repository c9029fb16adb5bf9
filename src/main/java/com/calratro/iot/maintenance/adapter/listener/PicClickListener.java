/*
 * Click handler that opens a full-screen picture viewer for one image URL, fixed when the listener
 * is constructed.
 */
package com.calratro.iot.maintenance.adapter.listener;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.android.third.util.StringUtils;
import com.calratro.iot.maintenance.activity.home.device.PicMultiTouchActivity;
import com.calratro.iot.maintenance.util.toast.ToastUtils;
import com.calratro.iot.maintenance.vo.ThumbVo;

public class PicClickListener implements View.OnClickListener {
	private Context context;
	private String url;

	public PicClickListener(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	@Override
	public void onClick(View v) {
		// A null context or blank URL only shows a "缺少图片地址" toast and starts nothing.
		if (context == null || StringUtils.isBlank(url)) {
			ToastUtils.showToast(context, "缺少图片地址");
		} else {
			Intent intent = new Intent(context, PicMultiTouchActivity.class);
			// The viewer activity receives the URL wrapped in a ThumbVo under the "extra_data"
			// key.
			intent.putExtra("extra_data", new ThumbVo(url));
			// Android throws when an activity is started from a non-Activity context without
			// FLAG_ACTIVITY_NEW_TASK, so the context passed in is expected to be an Activity.
			context.startActivity(intent);
		}
	}
}
