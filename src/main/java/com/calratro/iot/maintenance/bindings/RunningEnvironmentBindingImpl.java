/*
 * Builds the concrete binding for the running environment layout by walking the inflated tree once
 * into a 23-slot array. Slot 0 holds the root LinearLayout, and slots 1 to 22 hold the views whose
 * ids are listed in the static table. The constructor casts each slot to its view type and passes
 * it to the parent in the parent's parameter order, which differs from the table order. No value
 * is bound to any view, so executeBindings only clears the dirty flag that construction and
 * invalidateAll set.
 */
package com.calratro.iot.maintenance.bindings;

import android.util.SparseIntArray;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.ViewDataBinding;

import com.calratro.iot.maintenance.R;

public class RunningEnvironmentBindingImpl extends RunningEnvironmentBinding  {

    @Nullable
    private static final ViewDataBinding.IncludedLayouts sIncludes;
    @Nullable
    private static final SparseIntArray sViewsWithIds;
    // maps each view id to its index in the bindings array
    static {
        sIncludes = null;
        sViewsWithIds = new SparseIntArray();
        // Indices follow the order given here, not the field order. For example, vp_water_layout
        // gets 1, but it is the last constructor argument, while iv_full_humm gets 20 and is the
        // first.
        sViewsWithIds.put(R.id.vp_water_layout, 1);
        sViewsWithIds.put(R.id.vp_smoke_layout, 2);
        sViewsWithIds.put(R.id.vp_men_layout, 3);
        sViewsWithIds.put(R.id.vp_infra_red_layout, 4);
        sViewsWithIds.put(R.id.ll_cameras, 5);
        sViewsWithIds.put(R.id.tvCameraName, 6);
        sViewsWithIds.put(R.id.vp_camera_layout, 7);
        sViewsWithIds.put(R.id.spinner_run, 8);
        sViewsWithIds.put(R.id.tv_env_temp, 9);
        sViewsWithIds.put(R.id.tv_env_temp_unit, 10);
        sViewsWithIds.put(R.id.tv_env_humidity, 11);
        sViewsWithIds.put(R.id.tv_env_humidity_unit, 12);
        sViewsWithIds.put(R.id.tvWenDuTu, 13);
        sViewsWithIds.put(R.id.tvWenDuShu, 14);
        sViewsWithIds.put(R.id.llWenduDate, 15);
        sViewsWithIds.put(R.id.tvWenduDate, 16);
        sViewsWithIds.put(R.id.ivNoData1, 17);
        sViewsWithIds.put(R.id.iv_full_temp, 18);
        sViewsWithIds.put(R.id.ll_wenduData, 19);
        sViewsWithIds.put(R.id.iv_full_humm, 20);
        sViewsWithIds.put(R.id.ivNoData2, 21);
        sViewsWithIds.put(R.id.ll_shiduData, 22);
    }
    // views
    @NonNull
    private final android.widget.LinearLayout mboundView0;

    public RunningEnvironmentBindingImpl(@Nullable androidx.databinding.DataBindingComponent bindingComponent, @NonNull View root) {
        // The array size of 23 is the root plus the 22 mapped ids; it must exceed the largest
        // index used, which is 22.
        this(bindingComponent, root, mapBindings(bindingComponent, root, 23, sIncludes, sViewsWithIds));
    }
    private RunningEnvironmentBindingImpl(androidx.databinding.DataBindingComponent bindingComponent, View root, Object[] bindings) {
        // Each cast must match the slot from the table. For example, ivNoData1 reads bindings[17]
        // and ivNoData2 reads bindings[21], because R.id.ivNoData1 and R.id.ivNoData2 map to those
        // indices.
        super(bindingComponent, root, 0
            , (android.widget.ImageView) bindings[20]
            , (android.widget.ImageView) bindings[18]
            , (android.widget.ImageView) bindings[17]
            , (android.widget.ImageView) bindings[21]
            , (android.widget.LinearLayout) bindings[5]
            , (android.widget.LinearLayout) bindings[22]
            , (android.widget.LinearLayout) bindings[19]
            , (android.widget.LinearLayout) bindings[15]
            , (android.widget.Spinner) bindings[8]
            , (android.widget.TextView) bindings[6]
            , (android.widget.TextView) bindings[11]
            , (android.widget.TextView) bindings[12]
            , (android.widget.TextView) bindings[9]
            , (android.widget.TextView) bindings[10]
            , (android.widget.TextView) bindings[14]
            , (android.widget.TextView) bindings[13]
            , (android.widget.TextView) bindings[16]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[7]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[4]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[3]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[2]
            , (com.bigkoo.convenientbanner.ConvenientBanner) bindings[1]
            );
        this.mboundView0 = (android.widget.LinearLayout) bindings[0];
        // Clears the root's tag once mapping is done; setRootTag then stores this binding on the
        // root view.
        this.mboundView0.setTag(null);
        setRootTag(root);
        // The field initializer has already set every bit of mDirtyFlags, and this call lowers it
        // to 0x1 and schedules the first rebind.
        invalidateAll();
    }

    @Override
    public void invalidateAll() {
        synchronized(this) {
                // A single bit is enough because nothing finer-grained is tracked; any nonzero
                // value means a rebind is pending.
                mDirtyFlags = 0x1L;
        }
        requestRebind();
    }

    @Override
    public boolean hasPendingBindings() {
        synchronized(this) {
            // The check happens under the same lock that guards every write to mDirtyFlags.
            if (mDirtyFlags != 0) {
                return true;
            }
        }
        return false;
    }

    @Override
    public boolean setVariable(int variableId, @Nullable Object variable)  {
        // Returns true for every id without storing the value, so a variable set here has no
        // effect on the views.
        boolean variableSet = true;
        return variableSet;
    }

    @Override
    protected boolean onFieldChange(int localFieldId, Object object, int fieldId) {
        // No observable is registered, since super received a local field count of 0, so this
        // never requests a rebind.
        return false;
    }

    @Override
    protected void executeBindings() {
        synchronized(this) {
            // Resetting to 0 ends the pending state; nothing else needs to run because no view
            // depends on a bound value.
            mDirtyFlags = 0;
        }
    }
    // dirty flag
    private  long mDirtyFlags = 0xffffffffffffffffL;
}
