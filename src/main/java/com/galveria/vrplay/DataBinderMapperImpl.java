/*
 * Turns a root view and a layout id into a data-binding object for three activity layouts. The
 * static block maps each layout id to a final local number, so the non-final LayoutRes ids can
 * still be switched on. getDataBinder then checks the root's tag against "layout/<name>_0" before
 * building the matching binding. getLayoutId runs the reverse lookup from tag to layout id, and
 * convertBrIdToString names the single variable id.
 */
package com.galveria.vrplay;

import android.util.SparseIntArray;
import android.view.View;
import android.widget.FrameLayout;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

import databinding.ActivityMainBinding;
import databinding.ActivityTestBinding;
import databinding.ActivityTransparentBinding;

import java.util.ArrayList;
import java.util.List;

public class DataBinderMapperImpl extends DataBinderMapper {
  /**
   * Local numbers start at 1 because SparseIntArray.get returns 0 for a missing key, and the > 0
   * tests read 0 as a layout this mapper does not handle.
   */
  private static final int LAYOUT_ACTIVITYMAIN = 1;

  private static final int LAYOUT_ACTIVITYTEST = 2;

  private static final int LAYOUT_ACTIVITYTRANSPARENT = 3;

  /**
   * The capacity of 3 matches the three puts in the static block below. A layout id absent from
   * this table never reaches a case.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(3);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_main, LAYOUT_ACTIVITYMAIN);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_test, LAYOUT_ACTIVITYTEST);
    INTERNAL_LAYOUT_ID_LOOKUP.put(LayoutRes.activity_transparent, LAYOUT_ACTIVITYTRANSPARENT);
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    // For example, LayoutRes.activity_test gives 2 and reaches the second case. An id not in the
    // table gives 0, and the method returns null without reading the tag.
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      final Object tag = view.getTag();
      // A known layout with no tag fails here. A tag that is set but names another layout fails
      // inside its case with IllegalArgumentException instead.
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
      switch(localizedLayoutId) {
        case  LAYOUT_ACTIVITYMAIN: {
          // Calling equals on the literal turns a non-String tag into a plain mismatch rather than
          // a cast error.
          if ("layout/activity_main_0".equals(tag)) {
            return new ActivityMainBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_main is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTEST: {
          if ("layout/activity_test_0".equals(tag)) {
            return new ActivityTestBinding(view);
          }
          throw new IllegalArgumentException("The tag for activity_test is invalid. Received: " + tag);
        }
        case  LAYOUT_ACTIVITYTRANSPARENT: {
          if ("layout/activity_transparent_0".equals(tag)) {
            // Map the bound views, attach the binding to the root and mark it dirty for the first rebind.
            Object[] bindings = new Object[1];
            bindings[0] = view;
            ActivityTransparentBinding binding = new ActivityTransparentBinding(view);
            binding.dirtyFlags = -1L;
            ((FrameLayout) bindings[0]).setTag(null);
            // Just before this, bindings[0] (the same root) is cast to FrameLayout so its tag can
            // be cleared, so a root of another type throws ClassCastException. Here the binding is
            // then stored on the root under the library's dataBinding key.
            view.setTag(androidx.databinding.library.R.id.dataBinding, binding);
            // dirtyFlags is rewritten from -1 to 1 under the binding's own lock before invalidateAll() runs.
            synchronized (binding) {
              binding.dirtyFlags = 1L;
            }
            binding.invalidateAll();
            return binding;
          }
          throw new IllegalArgumentException("The tag for activity_transparent is invalid. Received: " + tag);
        }
      }
    }
    return null;
  }

  @Override
  public final ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // An empty array returns null before views[0] is read, so no index error can occur.
    if(views.length == 0) {
      return null;
    }
    int localizedLayoutId = INTERNAL_LAYOUT_ID_LOOKUP.get(layoutId);
    if(localizedLayoutId > 0) {
      // Only the first view's tag is checked. A known layout whose first view has a tag still ends
      // at the null below.
      final Object tag = views[0].getTag();
      if(tag == null) {
        throw new RuntimeException("view must have a tag");
      }
    }
    return null;
  }

  @Override
  public final List<DataBinderMapper> collectDependencies() {
    // Capacity 1 fits one library mapper; the layouts here use none.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    return result;
  }

  @Override
  public int getLayoutId(String tag) {
    // A bound layout's root carries the tag "layout/<name>_0".
    if ("layout/activity_main_0".equals(tag)) return LayoutRes.activity_main;
    if ("layout/activity_test_0".equals(tag)) return LayoutRes.activity_test;
    if ("layout/activity_transparent_0".equals(tag)) return LayoutRes.activity_transparent;
    // Any other tag, null included, gives 0, the same value the lookup table reports for an
    // unknown layout.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // The layouts declare no variables, so only the id 0 ("_all") exists.
    return localId == 0 ? "_all" : null;
  }
}
