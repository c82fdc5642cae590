/*
 * Connects EditNameActivity's annotated view fields to views found under a root view and forwards
 * clicks on the back and save views to its onViewClicked(View). The one-argument constructor uses
 * the window's decor view as that root, so the content view must already be set. Each required
 * lookup throws if its id is missing, naming the field in the message. unbind() reverses the work
 * once: it nulls the four fields, removes both click listeners and throws if called again.
 */
package com.calmetix.swinger.dl.ui.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

/**
 * Wires EditNameActivity's fields and sends the back and save clicks to onViewClicked.
 */
public class EditNameActivity_ViewBinding implements Unbinder {
  private EditNameActivity target;

  private View view2131230849;

  /**
   * Kept so unbind() can still reach the save view and detach its listener after tvEditNameSave
   * has been nulled.
   */
  private View viewSave;

  @UiThread
  public EditNameActivity_ViewBinding(EditNameActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EditNameActivity_ViewBinding(final EditNameActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passes the tapped view on because onViewClicked switches on its id; the save listener
        // below does the same.
        target.onViewClicked(p0);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.etEditName = Utils.findRequiredViewAsType(source, R.id.et_editName, "field 'etEditName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_editName_save, "field 'tvEditNameSave' and method 'onViewClicked'");
    target.tvEditNameSave = Utils.castView(view, R.id.tv_editName_save, "field 'tvEditNameSave'", TextView.class);
    viewSave = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    EditNameActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.etEditName = null;
    target.tvEditNameSave = null;

    // Each anonymous listener holds the activity, so removing both here stops the views from
    // keeping it reachable through them.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    viewSave.setOnClickListener(null);
    viewSave = null;
  }
}
