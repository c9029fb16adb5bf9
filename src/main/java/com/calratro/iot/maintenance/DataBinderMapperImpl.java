/*
 * Maps this app's data-binding layouts to their binding classes for the androidx DataBinding
 * library. A layout resource id is first turned into a small internal constant. The root view's
 * tag is then checked against the expected layout tag before the matching binding is built.
 * getLayoutId does the reverse lookup from tag to resource id, and collectDependencies chains in
 * the base adapters mapper so that its layouts resolve too.
 */
package com.calratro.iot.maintenance;

import android.util.SparseArray;
import android.util.SparseIntArray;
import android.view.View;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS = 1;

  private static final int LAYOUT_ACTIVITYRUNNINGENVIRONMENT = 2;

  /**
   * SparseIntArray.get returns 0 for unknown ids. That is why the constants start at 1 and the
   * lookups test for a value greater than 0.
   */
  private static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(2);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calratro.iot.maintenance.R.layout.activity_elec_optical_fiber_details, LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS);
    INTERNAL_LAYOUT_ID_LOOKUP.put(com.calratro.iot.maintenance.R.layout.activity_running_environment, LAYOUT_ACTIVITYRUNNINGENVIRONMENT);
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int internalId) {
    // Layout ids not in the table fall through and return null.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // For a known layout, a root view without a tag raises RuntimeException. A tag that differs
      // from the expected "_0" tag raises IllegalArgumentException instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYELECOPTICALFIBERDETAILS: {
          if ("layout/activity_elec_optical_fiber_details_0".equals(tag)) {
            return new com.calratro.iot.maintenance.bindings.ElecOpticalFiberDetailsBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_elec_optical_fiber_details is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYRUNNINGENVIRONMENT: {
          if ("layout/activity_running_environment_0".equals(tag)) {
            return new com.calratro.iot.maintenance.bindings.RunningEnvironmentBindingImpl(component, view);
          }
          throw new IllegalArgumentException("The tag for activity_running_environment is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int internalId) {
    // Multi-root variant: after the same tag check on the first view, it returns null for both
    // layouts.
    if(views == null || views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(internalId);
    if(localizedLayoutId > 0) {
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Unknown tags give 0 rather than null.
    Integer tmpVal = LayoutTagMap.tagToLayoutId.get(tag);
    return tmpVal == null ? 0 : tmpVal;
  }

  @Override
  public String convertBrIdToString(int localizedLayoutId) {
    // Only id 0 is named ("_all"); any other id yields null.
    return VariableNames.idToName.get(localizedLayoutId);
  }

  @Override
  public List<DataBinderMapper> collectDependencies() {
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  private static class LayoutTagMap {
    /**
     * Keyed by the same tag strings that getDataBinder compares against, so the two must stay in
     * step.
     */
    static final HashMap<String, Integer> tagToLayoutId = new HashMap<String, Integer>(2);

    static {
      tagToLayoutId.put("layout/activity_elec_optical_fiber_details_0", com.calratro.iot.maintenance.R.layout.activity_elec_optical_fiber_details);
      tagToLayoutId.put("layout/activity_running_environment_0", com.calratro.iot.maintenance.R.layout.activity_running_environment);
    }
  }

  private static class VariableNames {
    static final SparseArray<String> idToName = new SparseArray<String>(2);

    static {
      idToName.put(0, "_all");
    }
  }
}
