/*
 * Marker class carrying the BindingBuildInfo annotation for data binding.
 */
package com.calratro.iot.maintenance;

import androidx.databinding.BindingBuildInfo;

@BindingBuildInfo
public class DataBindingBuildInfo {

  public DataBindingBuildInfo() {
  }
}
