package com.calmetix.swinger.dl.ui.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

/**
 * Binds the header views and decimal list of DecimalSettingActivity, and routes the back button
 * to onViewClicked().
 */
public class DecimalSettingActivity_ViewBinding implements Unbinder {
  private DecimalSettingActivity target;

  private View view2131230849;

  @UiThread
  public DecimalSettingActivity_ViewBinding(DecimalSettingActivity target) {
    // The content view must be set before this runs, because the lookups search the decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DecimalSettingActivity_ViewBinding(final DecimalSettingActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Calls the no-argument onViewClicked(). The back button is the only view routed to it, so
        // no view needs to be passed.
        target.onViewClicked();
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.llDecimalSetting = Utils.findRequiredViewAsType(source, R.id.ll_decimalSetting, "field 'llDecimalSetting'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DecimalSettingActivity target = this.target;
    // A second unbind() throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.llDecimalSetting = null;

    // Detached through the stored view, since ivHeaderBack was nulled above. The listener holds
    // the activity until this runs.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
  }
}
