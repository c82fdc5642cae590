/*
 * The window constructor delegates to the one taking a root view, which looks up the three views,
 * fails if any is missing, and keeps the back button for unbind. unbind nulls the three fields,
 * removes the listener and may run only once.
 */
package com.calmetix.swinger.dl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

/**
 * Binds VersionActivity's header back button, title and version text, and routes the back button
 * to onViewClicked().
 */
public class VersionActivity_ViewBinding implements Unbinder {
  private VersionActivity target;

  /**
   * Kept only so unbind can remove the back button's listener.
   */
  private View view2131230849;

  @UiThread
  public VersionActivity_ViewBinding(VersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public VersionActivity_ViewBinding(final VersionActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    // Debouncing drops further taps until a reset posted to the main thread has run, so a double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    // Utils throws IllegalStateException naming tvVersion if the layout lacks it or it is not a
    // TextView.
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    VersionActivity target = this.target;
    // The first unbind nulls target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.tvVersion = null;

    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
