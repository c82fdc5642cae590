// Generated code from Butter Knife. Do not modify!
package com.calmetix.swinger.dl.ui.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.widget.ExcelView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Fills ExcelActivity's view fields from a root view and sends clicks on twelve of them to
 * onViewClicked(View), which has to tell them apart by view id. Five fields (rl_parent,
 * view_Bottom, rlImageEditMeasureEdit, etImageEditLengthEnter and excelView) are looked up without
 * a listener.
 */
public class ExcelActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind(); the null check there depends on it to
   * reject a second call.
   */
  private ExcelActivity target;

  /**
   * Each of the twelve View fields keeps one view that received a click listener, so unbind() can
   * remove that listener after the matching activity field has been nulled.
   */
  private View view2131230951;

  private View view2131230975;

  private View view2131230974;

  private View view2131231018;

  private View view2131231076;

  private View view2131231023;

  private View view2131231019;

  private View view2131231022;

  private View view2131231025;

  private View view2131231033;

  private View view2131231020;

  private View view2131230976;

  @UiThread
  public ExcelActivity_ViewBinding(ExcelActivity target) {
    // Uses the window's decor view as the search root, so setContentView must already have run or
    // the first required lookup throws.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ExcelActivity_ViewBinding(final ExcelActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredViewAsType throws IllegalStateException naming the field when the id is absent
    // or the view has another type; here the view must be a LinearLayout.
    target.rl_parent = Utils.findRequiredViewAsType(source, R.id.rl_parent, "field 'rl_parent'", LinearLayout.class);
    // Taken as a plain View, so no type check applies to view_Bottom.
    target.view_Bottom = Utils.findRequiredView(source, R.id.view_bottom, "field 'view_Bottom'");
    // The two-step findRequiredView plus castView form is used where the view also needs a
    // listener: the uncast View is kept in a field and given the listener.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230951 = view;
    // DebouncingOnClickListener ignores a click that arrives before the main thread has run the
    // re-enable it posts after the previous click; the flag is shared by all such listeners, so a
    // rapid second tap on any of these views is dropped.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_right, "field 'ivHeaderRight' and method 'onViewClicked'");
    target.ivHeaderRight = Utils.castView(view, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    view2131230975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id iv_header_right2 lands in the field iv_ble, so trace clicks on it by id
    // rather than by field name.
    view = Utils.findRequiredView(source, R.id.iv_header_right2, "field 'iv_ble' and method 'onViewClicked'");
    target.iv_ble = Utils.castView(view, R.id.iv_header_right2, "field 'iv_ble'", ImageView.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.rl_imageEdit_measure, "field 'rlImageEditMeasure' and method 'onViewClicked'");
    target.rlImageEditMeasure = Utils.castView(view, R.id.rl_imageEdit_measure, "field 'rlImageEditMeasure'", RelativeLayout.class);
    view2131231018 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound without a listener, unlike rlImageEditMeasure just above.
    target.rlImageEditMeasureEdit = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_measure_edit, "field 'rlImageEditMeasureEdit'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_delete, "field 'ivImageEditDelete' and method 'onViewClicked'");
    target.ivImageEditDelete = Utils.castView(view, R.id.iv_imageEdit_delete, "field 'ivImageEditDelete'", ImageView.class);
    view2131231076 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_confirm, "field 'ivImageEditConfirm' and method 'onViewClicked'");
    target.ivImageEditConfirm = Utils.castView(view, R.id.iv_imageEdit_confirm, "field 'ivImageEditConfirm'", ImageView.class);
    view2131231023 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser' and method 'onViewClicked'");
    target.ivImageEditLaser = Utils.castView(view, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser'", ImageView.class);
    view2131231019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etImageEditLengthEnter = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_lengthEnter, "field 'etImageEditLengthEnter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard' and method 'onViewClicked'");
    target.ivImageEditKeyboard = Utils.castView(view, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard'", ImageView.class);
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard' and method 'onViewClicked'");
    target.ivImageEditCloseKeyboard = Utils.castView(view, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard'", ImageView.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_confirm_edit, "field 'ivImageEditConfirmEdit' and method 'onViewClicked'");
    target.ivImageEditConfirmEdit = Utils.castView(view, R.id.iv_imageEdit_confirm_edit, "field 'ivImageEditConfirmEdit'", ImageView.class);
    view2131231033 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The view with id excelView must be the project's ExcelView widget, or the cast check throws.
    target.excelView = Utils.findRequiredViewAsType(source, R.id.excelView, "field 'excelView'", ExcelView.class);
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_length, "field 'tvImageEditLength' and method 'onViewClicked'");
    target.tvImageEditLength = Utils.castView(view, R.id.tv_imageEdit_length, "field 'tvImageEditLength'", TextView.class);
    view2131231020 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The only table-specific click target here; tvExcelAddRow reaches onViewClicked like every
    // other listener in this class.
    view = Utils.findRequiredView(source, R.id.tv_excel_addRow, "field 'tvExcelAddRow' and method 'onViewClicked'");
    target.tvExcelAddRow = Utils.castView(view, R.id.tv_excel_addRow, "field 'tvExcelAddRow'", TextView.class);
    view2131230976 = view;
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
    // Reading target into a local lets the field be cleared at once, so a second call sees null
    // and throws before touching any view.
    ExcelActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling all seventeen activity fields drops its references to the view tree; activity code
    // that reads these fields after unbind() gets null.
    target.rl_parent = null;
    target.view_Bottom = null;
    target.ivHeaderBack = null;
    target.ivHeaderRight = null;
    target.iv_ble = null;
    target.rlImageEditMeasure = null;
    target.rlImageEditMeasureEdit = null;
    target.ivImageEditDelete = null;
    target.ivImageEditConfirm = null;
    target.ivImageEditLaser = null;
    target.etImageEditLengthEnter = null;
    target.ivImageEditKeyboard = null;
    target.ivImageEditCloseKeyboard = null;
    target.ivImageEditConfirmEdit = null;
    target.excelView = null;
    target.tvImageEditLength = null;
    target.tvExcelAddRow = null;

    // Listeners are removed through the stored views because the target fields are already null at
    // this point; each anonymous listener captures the activity, so removing it ends that
    // reference.
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131231018.setOnClickListener(null);
    view2131231018 = null;
    view2131231076.setOnClickListener(null);
    view2131231076 = null;
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131231019.setOnClickListener(null);
    view2131231019 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131230976.setOnClickListener(null);
    view2131230976 = null;
  }
}
