/*
 * Provides typed access to the views of the activity_elec_optical_fiber_details layout, and static
 * entry points that either inflate that layout or wrap a view tree that was already inflated. Each
 * overload without a component argument fills in DataBindingUtil's default component and forwards
 * to its deprecated counterpart. That counterpart hands the layout id to ViewDataBinding's shared
 * inflateInternal or bind. The six view fields are set once, in the protected constructor, which a
 * concrete subclass calls after it has located the views.
 */
package com.calratro.iot.maintenance.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import com.calratro.iot.maintenance.R;
import com.calratro.iot.maintenance.widget.ImprovedSwipeLayout;

public abstract class ElecOpticalFiberDetailsBinding extends ViewDataBinding {
  @NonNull public final ImageView ivDeviceState;

  @NonNull public final RecyclerView recyclerView;

  @NonNull public final ImprovedSwipeLayout swipeLayout;

  @NonNull public final TextView tvDeviceName;

  @NonNull public final TextView tvDeviceState;

  @NonNull public final ImageView viewDataNull;

  /**
   * Stores each view in the order it is passed, so the subclass must keep this order: two
   * ImageViews and two TextViews share a type, and swapping one pair would still compile but bind
   * the wrong view.
   */
  protected ElecOpticalFiberDetailsBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivDeviceState, RecyclerView recyclerView, ImprovedSwipeLayout swipeLayout,
      TextView tvDeviceName, TextView tvDeviceState, ImageView viewDataNull) {
    super(_bindingComponent, _root, _localFieldCount);
    this.ivDeviceState = ivDeviceState;
    this.recyclerView = recyclerView;
    this.swipeLayout = swipeLayout;
    this.tvDeviceName = tvDeviceName;
    this.tvDeviceState = tvDeviceState;
    this.viewDataNull = viewDataNull;
  }

  @NonNull
  public static ElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains to the component overload, which inflates with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static ElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static ElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup root,
      boolean attachToRoot, @Nullable Object component) {
    // This is the only inflating path with a parent: root supplies the layout parameters, and when
    // attachToRoot is true it also receives the inflated tree.
    return ViewDataBinding.<ElecOpticalFiberDetailsBinding>inflateInternal(inflater, R.layout.activity_elec_optical_fiber_details, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static ElecOpticalFiberDetailsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // With a null parent and false, the returned root is detached, so the caller must add it to a
    // view hierarchy itself.
    return ViewDataBinding.<ElecOpticalFiberDetailsBinding>inflateInternal(inflater, R.layout.activity_elec_optical_fiber_details, null, false, component);
  }

  public static ElecOpticalFiberDetailsBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ElecOpticalFiberDetailsBinding bind(@NonNull View view,
      @Nullable Object component) {
    // The shared bind returns the base ViewDataBinding type, so its result is cast to this
    // layout's binding.
    return (ElecOpticalFiberDetailsBinding)bind(component, view, R.layout.activity_elec_optical_fiber_details);
  }
}
