package com.calratro.iot.maintenance.widget;

import android.content.Context;
import android.util.Log;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * LinearLayoutManager that survives an adapter whose data changed without the matching notify
 * call: RecyclerView then throws IndexOutOfBoundsException ("Inconsistency detected") during
 * layout. The exception is logged and that layout pass is skipped; the next notify lays the list
 * out again.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {

    private static final String TAG = "WrapContentLLM";

    public WrapContentLinearLayoutManager(Context context) {
        super(context);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            super.onLayoutChildren(recycler, state);
        } catch (IndexOutOfBoundsException e) {
            Log.e(TAG, "onLayoutChildren: adapter data out of sync", e);
        }
    }

    /**
     * Predictive animations replay the old positions, which is where an out-of-sync adapter
     * fails first, so they are off.
     */
    @Override
    public boolean supportsPredictiveItemAnimations() {
        return false;
    }
}
