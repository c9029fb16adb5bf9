/*
 * Abstract RecyclerView row holder for risk-check lists; each subclass fills its views from one
 * data item of type T, using a given Context.
 */
package com.calratro.iot.maintenance.activity.home.repair.adapter.holder;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public abstract class BaseRiskHolder<T> extends RecyclerView.ViewHolder {
    public BaseRiskHolder(View itemView) {
        super(itemView);
    }

    public abstract void bind(T data, Context context);
}
