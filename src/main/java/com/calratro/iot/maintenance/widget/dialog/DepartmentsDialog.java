/*
 * Lets the user pick one department from a bottom-anchored list and confirm it. Tapping a child
 * view in a row marks that row in the adapter. The confirm view reads the adapter's selection,
 * rejects -1 with a toast and passes the chosen item to the listener. selectedPosition remembers
 * the last confirmed row so show can restore it, which discards an unconfirmed tap from a
 * cancelled session. setDepartments swaps the list and forgets the remembered row.
 */
package com.calratro.iot.maintenance.widget.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.widget.dialog.adapter.DepartmentsDialogAdapter;

import java.util.List;

/**
 * 单位部门列表
 */
public class DepartmentsDialog extends BaseDialog implements View.OnClickListener {

    /**
     * This is assigned inside createContentView during the superclass constructor, which is why it
     * has no initializer.
     */
    private DepartmentsDialogAdapter adapter;

    /**
     * -1 means no confirmed choice; show pushes this value into the adapter each time.
     */
    private int selectedPosition = -1;

    public interface OnDepartmentSelectListener {
        void onDepartmentSelected(DepartmentsVo departmentsVo);
    }

    private OnDepartmentSelectListener departmentListener;

    public DepartmentsDialog(Context context) {
        super(context);
    }

    @Override
    protected int getGravity() {
        return Gravity.BOTTOM;
    }

    @Override
    protected View createContentView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_departments, null);
        RecyclerView recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        view.findViewById(R.id.tvCancel).setOnClickListener(this);
        view.findViewById(R.id.tvSure).setOnClickListener(this);

        adapter = new DepartmentsDialogAdapter();
        recyclerView.setAdapter(adapter);
        // Selection responds to item child clicks, not to plain item clicks on the row.
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                // A null entry at the tapped position leaves the current selection unchanged.
                DepartmentsVo departmentsVo = adapter.getData().get(i);
                if (departmentsVo != null) {
                    adapter.setSelectedPosition(i);
                }
            }
        });
        return view;
    }

    @Override
    public void show() {
        super.show();
        // Example: confirm row 2, reopen, tap row 4, then cancel; the next show resets the adapter
        // to 2, so the unconfirmed tap is dropped.
        adapter.setSelectedPosition(selectedPosition);
    }

    @Override
    public void onClick(View v) {
        final int vid = v.getId();
        if (vid == R.id.tvCancel) {
            dismiss();
        } else if (vid == R.id.tvSure) {
            // With no listener, the selection is not checked and confirm simply dismisses the
            // dialog.
            if (departmentListener != null) {
                int seletedIndex = adapter.getSelectedPosition();
                if (seletedIndex == -1) {
                    Toast.makeText(getContext(), "请选择单位", Toast.LENGTH_SHORT).show();
                    // Returning here keeps the dialog open so the user can still pick a row.
                    return;
                } else {
                    DepartmentsVo departmentsVo = adapter.getData().get(seletedIndex);
                    departmentListener.onDepartmentSelected(departmentsVo);
                    // Stored as a position. setDepartments clears it when the data is replaced.
                    selectedPosition = seletedIndex;
                }
            }
            dismiss();
        }
    }

    public void setDepartments(List<DepartmentsVo> departments) {
        adapter.replaceData(departments);
        selectedPosition = -1;
    }

    public void setDepartmentListener(OnDepartmentSelectListener departmentListener) {
        this.departmentListener = departmentListener;
    }

}
