/*
 * Maps four layout resources to internal ids and names the base adapters mapper as its one
 * dependency. Every binder, layout-tag and id-name lookup in it answers null or 0 whatever it is
 * given.
 */
package com.melriria.radiopopular923fm;

import android.util.SparseIntArray;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import androidx.databinding.DataBinderMapper;
import androidx.databinding.DataBindingComponent;
import androidx.databinding.ViewDataBinding;

public class DataBinderMapperImpl extends DataBinderMapper {

  private static final int LAYOUT_ADAPTERCATEGORY = 1;

  private static final int LAYOUT_ADAPTERCATEGORYITEM = 2;

  private static final int LAYOUT_FRAGMENTCATEGORY = 3;

  private static final int LAYOUT_FRAGMENTCATEGORYDETAIL = 4;

  /**
   * Sized for the four entries that the static block below puts in. Each entry maps a layout
   * resource to its constant above, numbered 1 to 4.
   */
  public static final SparseIntArray INTERNAL_LAYOUT_ID_LOOKUP = new SparseIntArray(4);

  static {
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_category, LAYOUT_ADAPTERCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.adapter_category_item, LAYOUT_ADAPTERCATEGORYITEM);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category, LAYOUT_FRAGMENTCATEGORY);
    INTERNAL_LAYOUT_ID_LOOKUP.put(R.layout.fragment_category_detail, LAYOUT_FRAGMENTCATEGORYDETAIL);
  }


  @Override
  public List<DataBinderMapper> collectDependencies() {
    // Capacity 1 matches the single mapper added next.
    ArrayList<DataBinderMapper> result = new ArrayList<DataBinderMapper>(1);
    result.add(new androidx.databinding.library.baseAdapters.DataBinderMapperImpl());
    return result;
  }

  /**
   * The four layouts are plain layouts with no generated binding classes, so no binder exists.
   */
  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View view, int layoutId) {
    return null;
  }

  @Override
  public ViewDataBinding getDataBinder(DataBindingComponent component, View[] views, int layoutId) {
    // The multi-view variant also yields null for every layout id.
    return null;
  }

  @Override
  public int getLayoutId(String tag) {
    // Every tag, including null, maps to 0.
    return 0;
  }

  @Override
  public String convertBrIdToString(int localId) {
    // No id has a name here, so any localId gives null.
    return null;
  }
}
