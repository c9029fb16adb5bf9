/*
 * Window-based toast whose view is inflated from a layout with one message text view, shared
 * through a single lazily created instance.
 */
package com.calratro.iot.maintenance.util.toast;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;

public class DefaultToast extends ToastBase {
    private static DefaultToast instance;
    /**
     * Assigned in createView, which runs inside the ToastBase constructor. It has no initializer,
     * so field setup does not reset it after super returns.
     */
    private TextView textView;

    public DefaultToast(Context context) {
        super(context);
    }

    @Override
    protected View createView() {
        View view = LayoutInflater.from(context).inflate(R.layout.widget_default_toast, null);
        textView = view.findViewById(R.id.tv_toast_msg);
        return view;
    }

    @Override
    public void setText(String text) {
        textView.setText(text);
    }

    public synchronized static ToastApi makeText(Context context, String text, int duration) {
        // The first caller's context builds the instance. Later calls reuse the same view with new
        // text and duration.
        if (instance == null) {
            instance = new DefaultToast(context);
        }
        instance.setText(text);
        instance.setDuration(duration);
        return instance;
    }
}
