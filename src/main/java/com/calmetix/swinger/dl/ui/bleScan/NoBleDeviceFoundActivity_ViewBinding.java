/*
 * Connects NoBleDeviceFoundActivity to its layout: the back-arrow image and the header title text
 * are written into the activity's annotated fields. A click on the back arrow is forwarded to the
 * activity's no-argument onViewClicked. The back-arrow view is also kept here, so unbind can
 * remove its listener after clearing the activity's fields. Lookups fail at construction if either
 * id is missing or the view has the wrong type. A binding can be unbound once only.
 */
package com.calmetix.swinger.dl.ui.bleScan;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

public class NoBleDeviceFoundActivity_ViewBinding implements Unbinder {
  /**
   * Non-null until unbind runs; that state is what the guard in unbind checks.
   */
  private NoBleDeviceFoundActivity target;

  /**
   * Holds the only view given a listener, so unbind can detach it after target.ivHeaderBack has
   * been set to null.
   */
  private View view2131230849;

  @UiThread
  public NoBleDeviceFoundActivity_ViewBinding(NoBleDeviceFoundActivity target) {
    // Searches the window's decor view, so the activity's content view must already be set when
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public NoBleDeviceFoundActivity_ViewBinding(final NoBleDeviceFoundActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The clicked view is not passed on, because the activity's handler takes no arguments.
        target.onViewClicked();
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NoBleDeviceFoundActivity target = this.target;
    // Unbinding twice throws instead of failing later on a null field.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;

    // Drops the listener that holds the activity, so a view that outlives the activity does not
    // keep it alive.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
