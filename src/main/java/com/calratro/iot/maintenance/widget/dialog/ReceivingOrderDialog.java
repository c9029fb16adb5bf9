/*
 * Asks the user to accept or decline in a centered two-option dialog. Either option dismisses it
 * first, and only the confirm option then reaches the click listener, so declining produces no
 * callback.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;

public class ReceivingOrderDialog extends BaseDialog implements View.OnClickListener {

    private View.OnClickListener clickListener;

    private TextView sureView;

    private TextView cancelView;

    public ReceivingOrderDialog(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_receiving_order, null);
        sureView = view.findViewById(R.id.tvSure);
        sureView.setOnClickListener(this);
        cancelView = view.findViewById(R.id.tvCancel);
        cancelView.setOnClickListener(this);
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public void onClick(View v) {
        // Dismissing before the callback means the listener runs with the dialog already closed.
        dismiss();
        if(v.getId() == R.id.tvSure){
            if(clickListener != null) {
                clickListener.onClick(v);
            }
        }
    }

}
