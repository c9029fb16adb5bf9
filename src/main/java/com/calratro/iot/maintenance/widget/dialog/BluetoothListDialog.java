/*
 * Shows a centered list of BLE devices with a title and a cancel button. The static create builds
 * the dialog; with a null cancel listener, neither the back key nor an outside touch closes it.
 * The owner pushes scan results through updateDevices, which refills the adapter and caps the list
 * height. Row taps and button clicks go to listeners set by the caller, and the cancel button
 * dismisses the dialog before forwarding its click.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.dialog.adapter.BluetoothDeviceAdapter;
import com.vise.baseble.model.BluetoothLeDevice;

import java.util.List;

public class BluetoothListDialog extends BaseDialog implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Holds the dialog last built by create; the fluent setters return this reference for
     * chaining.
     */
    private static BluetoothListDialog instance;

    private View.OnClickListener clickListener;
    private AdapterView.OnItemClickListener itemClickListener;

    private TextView titleView;
    private ListView listView;
    private BluetoothDeviceAdapter adapter;

    private Button cancelButton;

    public BluetoothListDialog(Context context) {
        super(context);
    }

    public BluetoothListDialog(Context context, int themeResId) {
        super(context, themeResId);
    }

    /**
     * A themeResId of 0 selects the constructor that uses the default dialog theme.
     */
    public static BluetoothListDialog create(Context context, int themeResId, DialogInterface.OnCancelListener onCancelListener) {
        if (themeResId != 0) {
            instance = new BluetoothListDialog(context, themeResId);
        } else {
            instance = new BluetoothListDialog(context);
        }

        // Without a cancel listener, the back key and outside touches are both ignored, so only an
        // explicit dismiss closes the dialog.
        if (onCancelListener == null){
            instance.setCanceledOnTouchOutside(false);
            instance.setCancelable(false);
        } else {
            instance.setOnCancelListener(onCancelListener);
        }
        return instance;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_list_bluetooth, null);
        titleView = view.findViewById(R.id.tvDialogTitle);
        listView = view.findViewById(R.id.listView);
        adapter = new BluetoothDeviceAdapter(context);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(this);
        cancelButton = view.findViewById(R.id.btnCancel);
        cancelButton.setOnClickListener(this);
        return view;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setItemClickListener(AdapterView.OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public BluetoothListDialog setTitleText(String str) {
        if (titleView != null) {
            titleView.setText(str);
        }
        return instance;
    }

    public BluetoothListDialog setCancelText(String str) {
        if (cancelButton != null) {
            cancelButton.setText(str);
        }
        return instance;
    }

    /**
     * A null devices list skips nothing in the adapter call and sets the list height to wrap
     * content. The list's layout params must be LinearLayout params, since they are cast here.
     */
    public BluetoothListDialog updateDevices(List<BluetoothLeDevice> devices, int windowHeight){
        if (adapter != null){
            adapter.clearAndAppendData(devices);
        }
        // 修改布局高度
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) listView.getLayoutParams();
        // The list is capped at half the window height once it has more than five entries.
        // Example: 6 devices with windowHeight 1920 gives 960 pixels; 5 devices wrap their
        // content.
        if (devices != null && devices.size() > 5){
            lp.height = (int) (windowHeight / 2f);
        } else {
            lp.height = LinearLayout.LayoutParams.WRAP_CONTENT;
        }
        return instance;
    }

    @Override
    protected int getGravity() {
        return Gravity.CENTER;
    }

    @Override
    public void onClick(View v) {
        // Cancel dismisses first, and the click listener still receives the cancel click
        // afterwards, as it does any other click routed here.
        if (v.getId() == R.id.btnCancel) {
            dismiss();
        }

        if (clickListener != null) {
            clickListener.onClick(v);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row taps are forwarded unchanged and the dialog stays open, so the listener must dismiss
        // it when a device is chosen.
        if (itemClickListener != null) {
            itemClickListener.onItemClick(parent, view, position, id);
        }
    }
}
