/*
 * Gives typed access to the 22 named views of the activity_running_environment layout: image
 * views, linear layouts, a spinner, text views and five ConvenientBanner carousels. Static
 * factories either inflate that layout or attach to a view tree that is already inflated. Each
 * overload without a component fills in DataBindingUtil's default component and forwards to its
 * deprecated counterpart, which passes the layout id to ViewDataBinding's inflateInternal or bind.
 * A concrete subclass finds the views and hands them to the protected constructor, which assigns
 * each field exactly once.
 */
package com.calratro.iot.maintenance.bindings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.calratro.iot.maintenance.R;

public abstract class RunningEnvironmentBinding extends ViewDataBinding {
  /**
   * The fields are public and final, so callers reach a view directly, as in binding.spinnerRun,
   * without a lookup; none can be reassigned after construction.
   */
  @NonNull public final ImageView ivFullHumm;

  @NonNull public final ImageView ivFullTemp;

  @NonNull public final ImageView ivNoData1;

  @NonNull public final ImageView ivNoData2;

  @NonNull public final LinearLayout llCameras;

  @NonNull public final LinearLayout llShiduData;

  @NonNull public final LinearLayout llWenduData;

  @NonNull public final LinearLayout llWenduDate;

  @NonNull public final Spinner spinnerRun;

  @NonNull public final TextView tvCameraName;

  @NonNull public final TextView tvEnvHumidity;

  @NonNull public final TextView tvEnvHumidityUnit;

  @NonNull public final TextView tvEnvTemp;

  @NonNull public final TextView tvEnvTempUnit;

  @NonNull public final TextView tvWenDuShu;

  @NonNull public final TextView tvWenDuTu;

  @NonNull public final TextView tvWenduDate;

  /**
   * This class only holds references to the banners; it sets up no pages or adapters for them.
   */
  @NonNull public final ConvenientBanner vpCameraLayout;

  @NonNull public final ConvenientBanner vpInfraRedLayout;

  @NonNull public final ConvenientBanner vpMenLayout;

  @NonNull public final ConvenientBanner vpSmokeLayout;

  @NonNull public final ConvenientBanner vpWaterLayout;

  /**
   * Parameters are grouped by type, then ordered by name. Groups of 4 ImageViews, 4 LinearLayouts,
   * 8 TextViews and 5 banners each share a type, so swapping two arguments within a group compiles
   * but binds the wrong view.
   */
  protected RunningEnvironmentBinding(Object _bindingComponent, View _root, int _localFieldCount,
      ImageView ivFullHumm, ImageView ivFullTemp, ImageView ivNoData1, ImageView ivNoData2,
      LinearLayout llCameras, LinearLayout llShiduData, LinearLayout llWenduData,
      LinearLayout llWenduDate, Spinner spinnerRun, TextView tvCameraName, TextView tvEnvHumidity,
      TextView tvEnvHumidityUnit, TextView tvEnvTemp, TextView tvEnvTempUnit, TextView tvWenDuShu,
      TextView tvWenDuTu, TextView tvWenduDate, ConvenientBanner vpCameraLayout,
      ConvenientBanner vpInfraRedLayout, ConvenientBanner vpMenLayout,
      ConvenientBanner vpSmokeLayout, ConvenientBanner vpWaterLayout) {
    // The local field count is handed to ViewDataBinding before any view field is assigned.
    super(_bindingComponent, _root, _localFieldCount);
    this.ivFullHumm = ivFullHumm;
    this.ivFullTemp = ivFullTemp;
    this.ivNoData1 = ivNoData1;
    this.ivNoData2 = ivNoData2;
    this.llCameras = llCameras;
    this.llShiduData = llShiduData;
    this.llWenduData = llWenduData;
    this.llWenduDate = llWenduDate;
    this.spinnerRun = spinnerRun;
    this.tvCameraName = tvCameraName;
    this.tvEnvHumidity = tvEnvHumidity;
    this.tvEnvHumidityUnit = tvEnvHumidityUnit;
    this.tvEnvTemp = tvEnvTemp;
    this.tvEnvTempUnit = tvEnvTempUnit;
    this.tvWenDuShu = tvWenDuShu;
    this.tvWenDuTu = tvWenDuTu;
    this.tvWenduDate = tvWenduDate;
    this.vpCameraLayout = vpCameraLayout;
    this.vpInfraRedLayout = vpInfraRedLayout;
    this.vpMenLayout = vpMenLayout;
    this.vpSmokeLayout = vpSmokeLayout;
    this.vpWaterLayout = vpWaterLayout;
  }

  @NonNull
  public static RunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Chains through the component overload, which ends with a null parent and attachToRoot false.
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  public static RunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // Supplies the default component so that callers with a parent avoid the deprecated overload.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  @NonNull
  public static RunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Only this path uses a parent: root provides the layout parameters and, when attachToRoot is
    // true, also receives the inflated tree.
    return ViewDataBinding.<RunningEnvironmentBinding>inflateInternal(inflater, R.layout.activity_running_environment, root, attachToRoot, component);
  }

  @Deprecated
  @NonNull
  public static RunningEnvironmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // The null parent and false flag leave the inflated tree detached, so the caller must add its
    // root to a hierarchy.
    return ViewDataBinding.<RunningEnvironmentBinding>inflateInternal(inflater, R.layout.activity_running_environment, null, false, component);
  }

  public static RunningEnvironmentBinding bind(@NonNull View view) {
    // Wraps a view tree that is already inflated instead of creating a new one.
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static RunningEnvironmentBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast narrows the base ViewDataBinding returned by the shared bind to this layout's type.
    return (RunningEnvironmentBinding)bind(component, view, R.layout.activity_running_environment);
  }
}
