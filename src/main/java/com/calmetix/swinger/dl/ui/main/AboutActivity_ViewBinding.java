/*
 * Binds AboutActivity's back-arrow image and header title to fields on the activity, and forwards
 * back-arrow clicks to its no-argument onViewClicked through a debouncing listener. The clicked
 * view is stored here as well as on the activity, because unbind clears the activity's fields
 * before it detaches the listener. Construction fails if either id is absent from the view tree or
 * has an unexpected type. unbind may be called only once.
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

public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  /**
   * The view whose click listener unbind must remove.
   */
  private View view2131230849;

  @UiThread
  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor-view root covers the entire window, so this constructor is only valid after the
    // layout has been inflated.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AboutActivity_ViewBinding(final AboutActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AboutActivity target = this.target;
    // A null target means the bindings were already cleared; repeating the call throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;

    // Removing the listener releases its captured reference to the activity.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
