/*
 * Connects SearchActivity's annotated fields to the views in the given root. The one-argument
 * constructor uses the window's decor view as that root. Each required lookup throws when its id
 * is missing or has the wrong type, and the message names the field concerned. Five views get
 * click listeners that forward to onViewClicked, and their references are kept so unbind can
 * detach them. unbind may run once and clears the fields and listeners in turn.
 */
package com.calmetix.swinger.dl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

public class SearchActivity_ViewBinding implements Unbinder {
  private SearchActivity target;

  /**
   * Kept only so unbind can remove the listeners from these exact views.
   */
  private View view7f080081;

  private View view7f080096;

  private View view7f080095;

  private View view7f080182;

  private View view7f080183;

  @UiThread
  public SearchActivity_ViewBinding(SearchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SearchActivity_ViewBinding(final SearchActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view7f080081 = view;
    // A debouncing listener drops clicks that come before its queued re-enable runs on the main
    // thread, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, because no click handler is declared for this view.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_search_filter, "field 'ivSearchFilter' and method 'onViewClicked'");
    target.ivSearchFilter = Utils.castView(view, R.id.iv_search_filter, "field 'ivSearchFilter'", ImageView.class);
    view7f080096 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_search_clear, "field 'ivSearchClear' and method 'onViewClicked'");
    target.ivSearchClear = Utils.castView(view, R.id.iv_search_clear, "field 'ivSearchClear'", ImageView.class);
    view7f080095 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etSearch = Utils.findRequiredViewAsType(source, R.id.et_search, "field 'etSearch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_search_allDates, "field 'tvSearchAllDates' and method 'onViewClicked'");
    target.tvSearchAllDates = Utils.castView(view, R.id.tv_search_allDates, "field 'tvSearchAllDates'", TextView.class);
    view7f080182 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_search_dates, "field 'tvSearchDates' and method 'onViewClicked'");
    target.tvSearchDates = Utils.castView(view, R.id.tv_search_dates, "field 'tvSearchDates'", TextView.class);
    view7f080183 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rvSearch = Utils.findRequiredViewAsType(source, R.id.rv_search, "field 'rvSearch'", RecyclerView.class);
    target.tvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tvSearchEmpty'", TextView.class);
    target.ll_filter = Utils.findRequiredViewAsType(source, R.id.ll_search_filter, "field 'll_filter'", LinearLayout.class);
    target.ll_hasData = Utils.findRequiredViewAsType(source, R.id.ll_search_hasData, "field 'll_hasData'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SearchActivity target = this.target;
    // A second unbind throws instead of doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared first so that a repeated call fails at the check above.
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.ivSearchFilter = null;
    target.ivSearchClear = null;
    target.etSearch = null;
    target.tvSearchAllDates = null;
    target.tvSearchDates = null;
    target.rvSearch = null;
    target.tvSearchEmpty = null;
    target.ll_filter = null;
    target.ll_hasData = null;

    // The anonymous listeners capture target, so detaching them stops these views from holding on
    // to the activity.
    view7f080081.setOnClickListener(null);
    view7f080081 = null;
    view7f080096.setOnClickListener(null);
    view7f080096 = null;
    view7f080095.setOnClickListener(null);
    view7f080095 = null;
    view7f080182.setOnClickListener(null);
    view7f080182 = null;
    view7f080183.setOnClickListener(null);
    view7f080183 = null;
  }
}
