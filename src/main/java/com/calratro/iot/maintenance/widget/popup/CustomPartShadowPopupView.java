/*
 * Shows a drop-down list of departments headed by a synthetic entry with org id -1, highlights the
 * caller's current choice, and reports a tapped row through DepartmentSelectListener before
 * closing. The constructor only stores the list, the listener and the current choice. onCreate
 * builds the combined adapter data, finds the row to highlight and installs the click handling.
 */
package com.calratro.iot.maintenance.widget.popup;

import android.content.Context;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.vo.DepartmentsVo;
import com.calratro.iot.maintenance.widget.dialog.adapter.DepartmentsDialogAdapter;
import com.lxj.xpopup.impl.PartShadowPopupView;

import java.util.ArrayList;
import java.util.List;

public class CustomPartShadowPopupView extends PartShadowPopupView {

    RecyclerView recyclerView;
    DepartmentsDialogAdapter departmentAdapter;
    List<DepartmentsVo> departments;

    DepartmentSelectListener selectListener;

    /**
     * Matched against the combined list by getId in onCreate; null leaves the first row selected.
     */
    private DepartmentsVo selectedDepartment;

    public CustomPartShadowPopupView(@NonNull Context context, List<DepartmentsVo> departments, DepartmentSelectListener selectListener, DepartmentsVo selectedDepartment) {
        super(context);
        this.departments = departments;
        this.selectListener = selectListener;
        this.selectedDepartment = selectedDepartment;
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.custom_part_shadow_popup;
    }

    @Override
    protected void onCreate() {
        super.onCreate();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The synthetic entry always takes position 0, so each department from the caller sits one
        // position higher in the adapter than in the caller's list.
        DepartmentsVo departmentsVo = new DepartmentsVo();
        departmentsVo.setOrgId(-1L);
        departmentsVo.setName("全部");

        List<DepartmentsVo> data = new ArrayList<>();
        data.add(departmentsVo);

        // A null list leaves only the synthetic entry to show.
        if (departments != null) {
            data.addAll(departments);
        }

        departmentAdapter = new DepartmentsDialogAdapter(data);

        // Defaults to the synthetic entry when nothing matches; if ids repeat, the first match
        // wins.
        int selectPosition = 0;
        if (selectedDepartment != null) {
            for (int i = 0; i < data.size(); i++) {
                DepartmentsVo departmentsVo1 = data.get(i);
                if (departmentsVo1.getId() == selectedDepartment.getId()) {
                    selectPosition = i;
                    break;
                }
            }
        }
        recyclerView.setAdapter(departmentAdapter);
        // The index refers to the combined list built above, so it already counts the synthetic
        // entry.
        departmentAdapter.setSelectedPosition(selectPosition);

        departmentAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                // The position indexes the adapter's own data, which begins with the synthetic
                // entry.
                DepartmentsVo vo = departmentAdapter.getData().get(position);
                if (null != vo) {
                    // The row is selected before the listener is told, and the callback is
                    // skipped for a null row.
                    departmentAdapter.setSelectedPosition(position);
                    if (selectListener!=null) {
                        selectListener.onDepartmentSelected(vo);
                    }
                    dismiss();
                }
            }
        });

    }

    public interface DepartmentSelectListener {

        void onDepartmentSelected(DepartmentsVo vo);

    }
}
