/*
 * Connects BleDeviceEditActivity's annotated fields to views in its layout and routes taps on the
 * back, delete and save views to onViewClicked. The constructor looks up each required view by id,
 * casts it to the field's type and keeps the three clickable views in their own fields. unbind
 * later nulls the activity's fields and removes those click listeners. The one-argument
 * constructor searches the window's decor view, so it finds the views only once the layout is set,
 * as onCreate does before ButterKnife.bind.
 */
package com.calmetix.swinger.dl.ui.bleScan;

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

public class BleDeviceEditActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, where a null value marks the bindings as already released.
   */
  private BleDeviceEditActivity target;

  /**
   * Holds the back view so that unbind can detach its click listener.
   */
  private View view2131230849;

  /**
   * Holds the delete view so that unbind can detach its click listener.
   */
  private View view2131231054;

  /**
   * Holds the save view so that unbind can detach its click listener.
   */
  private View view2131231056;

  @UiThread
  public BleDeviceEditActivity_ViewBinding(BleDeviceEditActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public BleDeviceEditActivity_ViewBinding(final BleDeviceEditActivity target, View source) {
    this.target = target;

    View view;
    // A missing id makes findRequiredView throw, naming the field and method in the message,
    // rather than leaving a null field.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    // After a first tap, the debouncing listener ignores further taps on any such view until the
    // main thread runs the re-enable it posts. A quick double tap on save or delete therefore
    // reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvBleDeviceEditName = Utils.findRequiredViewAsType(source, R.id.tv_bleDeviceEdit_name, "field 'tvBleDeviceEditName'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_bleDeviceEdit_delete, "field 'tvBleDeviceEditDelete' and method 'onViewClicked'");
    target.tvBleDeviceEditDelete = Utils.castView(view, R.id.tv_bleDeviceEdit_delete, "field 'tvBleDeviceEditDelete'", TextView.class);
    view2131231054 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_bleDeviceEdit_save, "field 'tvBleDeviceEditSave' and method 'onViewClicked'");
    target.tvBleDeviceEditSave = Utils.castView(view, R.id.tv_bleDeviceEdit_save, "field 'tvBleDeviceEditSave'", TextView.class);
    view2131231056 = view;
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
    BleDeviceEditActivity target = this.target;
    // A second unbind call fails here instead of touching fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.tvBleDeviceEditName = null;
    target.tvBleDeviceEditDelete = null;
    target.tvBleDeviceEditSave = null;

    // Removing the listeners drops the reference to the activity that each anonymous listener
    // holds through the captured target.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131231054.setOnClickListener(null);
    view2131231054 = null;
    view2131231056.setOnClickListener(null);
    view2131231056 = null;
  }
}
