/*
 * Shows one device repair request for work-order cooperation: device, creation time, organisation,
 * work content, initiator name and phone, plus its images in a grid. createContentView builds the
 * views and showRepair fills them. Tapping the details text hands the stored repair's id to the
 * listener and closes the dialog. showRepair does not store its argument, so setRepair must also
 * be given the record whose id the tap should report.
 */
package com.calratro.iot.maintenance.activity.message.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.activity.home.repair.adapter.RepairImagesAdapter;
import com.calratro.iot.maintenance.util.DateUtil;
import com.calratro.iot.maintenance.vo.DeviceRepairVO;
import com.calratro.iot.maintenance.widget.dialog.BaseDialog;

/**
 * 工单协作
 */
public class OrderCooperationDialog extends BaseDialog implements View.OnClickListener {

    /**
     * Receives the id of the repair stored through setRepair when the details text is tapped.
     */
    public interface OnOrderIdSelectedListener {
        void onOrderIdSelected(String id);   //传递id
    }

    private TextView nameView;
    private TextView timeView;
    private TextView orgNameView;
    private TextView workContentView;
    private TextView peopleView;
    private TextView phoneView;
    private TextView detailsView;

    private RecyclerView imagesRecycler;
    private RepairImagesAdapter imagesAdapter;

    private DeviceRepairVO repair;

    private static OrderCooperationDialog instance;

    private OnOrderIdSelectedListener listener;

    public OrderCooperationDialog(Context context) {
        super(context);
    }

    public void setRepair(DeviceRepairVO repair) {
        this.repair = repair;
    }

    /**
     * Needs createContentView to have run, since every view is dereferenced. Images are replaced
     * only when the list is non-null, so a null list leaves the grid showing what it had before.
     */
    public void showRepair(DeviceRepairVO repair) {
        nameView.setText(repair.getDeviceName());
        timeView.setText(DateUtil.dateTimeFormat.format(repair.getCreateTime()));
        orgNameView.setText(repair.getOrgName());
        workContentView.setText(repair.getWorkContent());
        peopleView.setText(repair.getInitiatorName());
        phoneView.setText(repair.getInitiatorPhone());
        if (repair.getWorkPaths() != null ) {
            imagesAdapter.replaceData(repair.getWorkPaths());
        }
    }

    public DeviceRepairVO getRepair() {
        return repair;
    }

    @Override
    public void onClick(View v) {
        // Without a listener the tap does nothing and the dialog stays open; with one, getRepair
        // must not return null here.
        if (listener != null) {
            listener.onOrderIdSelected(getRepair().getId());
            dismiss();
        }
    }

    public OrderCooperationDialog(Context context, int themeResId) {
        super(context, themeResId);
    }


    public void setListener(OnOrderIdSelectedListener listener) {
        this.listener = listener;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_order_cooperation, null);

        nameView = view.findViewById(R.id.tvName);
        timeView = view.findViewById(R.id.tvTime);
        orgNameView = view.findViewById(R.id.tvOrgName);
        workContentView = view.findViewById(R.id.tvWorkContent);
        peopleView = view.findViewById(R.id.tvPeople);
        phoneView = view.findViewById(R.id.tvPhone);
        detailsView = view.findViewById(R.id.tvDetails);
        detailsView.setOnClickListener(this);

        imagesRecycler  = view.findViewById(R.id.recyclerView);

        // Two columns, so for example five images fill three rows.
        imagesRecycler.setLayoutManager(new GridLayoutManager(context, 2));
        imagesAdapter = new RepairImagesAdapter(context);
        imagesRecycler.setAdapter(imagesAdapter);

        return view;
    }

}
