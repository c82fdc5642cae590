/*
 * Fills the view fields of a BleScanActivity from a layout tree and routes clicks on four of those
 * views to the activity's onViewClicked(View), then undoes both in unbind. The constructor looks
 * up each id with Butter Knife's Utils helpers, which fail construction if a required id is absent
 * or has the wrong type. Only the clickable views are also kept in this object's own fields,
 * because unbind needs them to detach listeners after the activity's fields are nulled. unbind
 * must run at most once per binding.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.widget.WaveView;

public class BleScanActivity_ViewBinding implements Unbinder {
  /**
   * The activity being filled; unbind sets it to null, and that null is how a second unbind call
   * is detected.
   */
  private BleScanActivity target;

  /**
   * This and the next three fields keep the clicked views themselves, not the activity's copies,
   * so their listeners can still be removed after the activity's fields are cleared.
   */
  private View view2131230849;

  private View view2131231058;

  private View view2131231057;

  private View view2131231059;

  @UiThread
  public BleScanActivity_ViewBinding(BleScanActivity target) {
    // Uses the window's decor view as the search root, so every id is looked up across the whole
    // activity layout; this only works once setContentView has run, otherwise the first required
    // lookup fails.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleScanActivity_ViewBinding(final BleScanActivity target, View source) {
    this.target = target;

    View view;
    // The view is fetched untyped first because it is used twice: cast into the ImageView field
    // and, as a plain View, as the target of a click listener.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    // The debouncing listener drops a click that arrives while a previous click is still being
    // handled; the clicked view is passed on so one onViewClicked can tell the four sources apart
    // by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivHeaderBle = Utils.findRequiredViewAsType(source, R.id.iv_header_ble, "field 'ivHeaderBle'", ImageView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvHeaderRight = Utils.findRequiredViewAsType(source, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    target.ivHeaderAdd = Utils.findRequiredViewAsType(source, R.id.iv_header_add, "field 'ivHeaderAdd'", ImageView.class);
    target.ivHeaderRight = Utils.findRequiredViewAsType(source, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    target.ivHeaderRight2 = Utils.findRequiredViewAsType(source, R.id.iv_header_right2, "field 'ivHeaderRight2'", ImageView.class);
    // The try-again view goes through the same onViewClicked as the back arrow, so the activity
    // must branch on the view's id.
    view = Utils.findRequiredView(source, R.id.tv_bleScan_tryAgain, "field 'tvBleScanTryAgain' and method 'onViewClicked'");
    target.tvBleScanTryAgain = Utils.castView(view, R.id.tv_bleScan_tryAgain, "field 'tvBleScanTryAgain'", TextView.class);
    view2131231058 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_bleScan_cantconnect and tv_ble_scan_cantconnect, bound at 81, are two different ids, each
    // with its own field and listener, and both reach the same handler.
    view = Utils.findRequiredView(source, R.id.tv_bleScan_cantconnect, "field 'tvBleScanCantconnect' and method 'onViewClicked'");
    target.tvBleScanCantconnect = Utils.castView(view, R.id.tv_bleScan_cantconnect, "field 'tvBleScanCantconnect'", TextView.class);
    view2131231057 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlBleScanFirst = Utils.findRequiredViewAsType(source, R.id.rl_bleScan_first, "field 'rlBleScanFirst'", RelativeLayout.class);
    target.ivBleScanSearch = Utils.findRequiredViewAsType(source, R.id.iv_ble_scan_search, "field 'ivBleScanSearch'", ImageView.class);
    target.ivBleScanBleStatus = Utils.findRequiredViewAsType(source, R.id.iv_ble_scan_ble_status, "field 'ivBleScanBleStatus'", ImageView.class);
    target.rvBleScanMyDevices = Utils.findRequiredViewAsType(source, R.id.rv_bleScan_myDevices, "field 'rvBleScanMyDevices'", RecyclerView.class);
    target.rvBleScanAvaliableDevices = Utils.findRequiredViewAsType(source, R.id.rv_bleScan_avaliableDevices, "field 'rvBleScanAvaliableDevices'", RecyclerView.class);
    target.tv_myDevice = Utils.findRequiredViewAsType(source, R.id.tv_ble_scan_myDevice, "field 'tv_myDevice'", TextView.class);
    target.tv_deviceName = Utils.findRequiredViewAsType(source, R.id.tv_ble_scan_deviceName, "field 'tv_deviceName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_ble_scan_cantconnect, "field 'tv_cant' and method 'onViewClicked'");
    target.tv_cant = Utils.castView(view, R.id.tv_ble_scan_cantconnect, "field 'tv_cant'", TextView.class);
    view2131231059 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.sv_ble_scan, "field 'scrollView'", NestedScrollView.class);
    target.tv_scan_notice = Utils.findRequiredViewAsType(source, R.id.tv_ble_scan_notice, "field 'tv_scan_notice'", TextView.class);
    target.iv_search_small = Utils.findRequiredViewAsType(source, R.id.iv_ble_scan_search_small, "field 'iv_search_small'", ImageView.class);
    // WaveView is a project widget, so the cast fails if the layout declares this id with any
    // other class.
    target.waveView = Utils.findRequiredViewAsType(source, R.id.waveView, "field 'waveView'", WaveView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    BleScanActivity target = this.target;
    // A second unbind, or one after the target is gone, fails loudly here instead of touching null
    // fields.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is cleared before the work below, so a call that re-enters unbind hits the
    // guard above.
    this.target = null;

    target.ivHeaderBack = null;
    target.ivHeaderBle = null;
    target.tvHeaderTitle = null;
    target.tvHeaderRight = null;
    target.ivHeaderAdd = null;
    target.ivHeaderRight = null;
    target.ivHeaderRight2 = null;
    target.tvBleScanTryAgain = null;
    target.tvBleScanCantconnect = null;
    target.rlBleScanFirst = null;
    target.ivBleScanSearch = null;
    target.ivBleScanBleStatus = null;
    target.rvBleScanMyDevices = null;
    target.rvBleScanAvaliableDevices = null;
    target.tv_myDevice = null;
    target.tv_deviceName = null;
    target.tv_cant = null;
    target.scrollView = null;
    target.tv_scan_notice = null;
    target.iv_search_small = null;
    target.waveView = null;

    // Each listener captures the activity, so removing it keeps the activity from staying
    // reachable through a view that outlives it.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131231058.setOnClickListener(null);
    view2131231058 = null;
    view2131231057.setOnClickListener(null);
    view2131231057 = null;
    view2131231059.setOnClickListener(null);
    view2131231059 = null;
  }
}
