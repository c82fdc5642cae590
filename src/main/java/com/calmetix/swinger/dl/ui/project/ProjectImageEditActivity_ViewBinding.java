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
import com.calmetix.swinger.dl.widget.ImageEditView;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Finds ProjectImageEditActivity's 32 view fields under a root view and attaches click listeners
 * to 18 views, all forwarding to onViewClicked(View), which must switch on view id. Fifteen fields
 * are lookups only. The view with id iv_imageEdit_noteEnter is clickable but has no field in the
 * activity, so the listener field kept here is the only reference this class holds to it.
 */
public class ProjectImageEditActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared by the first unbind(); a null value marks the bindings as
   * already released.
   */
  private ProjectImageEditActivity target;

  /**
   * Holds the back view; like the seventeen View fields after it, it exists so unbind() can detach
   * a listener once the matching activity field, if there is one, has been cleared.
   */
  private View view2131230951;

  private View view2131231018;

  private View view2131231025;

  private View view2131230990;

  private View view2131230991;

  private View view2131230996;

  private View view2131231076;

  private View view2131231023;

  private View view2131231020;

  private View view2131231033;

  private View view2131230975;

  private View view2131231019;

  private View view2131231022;

  private View view2131231032;

  private View view2131231029;

  private View view2131230974;

  private View view2131230992;

  private View view2131230998;

  @UiThread
  public ProjectImageEditActivity_ViewBinding(ProjectImageEditActivity target) {
    // Uses the decor view as the search root, so the activity's content view must be set before
    // this runs.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ProjectImageEditActivity_ViewBinding(final ProjectImageEditActivity target, View source) {
    this.target = target;

    View view;
    // Lookups run in this order, and the first missing or mistyped view throws, leaving every
    // later field unset; the layout must contain each id used in this constructor.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230951 = view;
    // Debounced, so a second tap arriving before the main thread re-enables clicks is ignored
    // across all these listeners.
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
    // The measure-edit container is only found, not made clickable, while rlImageEditMeasure above
    // is.
    target.rlImageEditMeasureEdit = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_measure_edit, "field 'rlImageEditMeasureEdit'", RelativeLayout.class);
    target.llImageEditFuncBar = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_funcBar, "field 'llImageEditFuncBar'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard' and method 'onViewClicked'");
    target.ivImageEditCloseKeyboard = Utils.castView(view, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard'", ImageView.class);
    view2131231025 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The field ll_color maps to id ll_imageEdit_color and must be a LinearLayout; iv_color
    // further down maps to iv_imageEdit_color, a separate ImageView.
    target.ll_color = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_color, "field 'll_color'", LinearLayout.class);
    // The id imgeEditView must resolve to the project's ImageEditView widget for the cast to pass.
    target.imageEditView = Utils.findRequiredViewAsType(source, R.id.imgeEditView, "field 'imageEditView'", ImageEditView.class);
    // Undo and redo both call the same onViewClicked, so the handler separates them only by view
    // id.
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_undo, "field 'ivImageEditUndo' and method 'onViewClicked'");
    target.ivImageEditUndo = Utils.castView(view, R.id.iv_imageEdit_undo, "field 'ivImageEditUndo'", ImageView.class);
    view2131230990 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_redo, "field 'ivImageEditRedo' and method 'onViewClicked'");
    target.ivImageEditRedo = Utils.castView(view, R.id.iv_imageEdit_redo, "field 'ivImageEditRedo'", ImageView.class);
    view2131230991 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // rl_note, a RelativeLayout, is both a stored field and a click target.
    view = Utils.findRequiredView(source, R.id.rl_imageEdit_note, "field 'rl_note' and method 'onViewClicked'");
    target.rl_note = Utils.castView(view, R.id.rl_imageEdit_note, "field 'rl_note'", RelativeLayout.class);
    view2131230996 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The note text field is found without a listener; its text is read elsewhere, not through
    // this class.
    target.et_note_enter = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_noteEnter, "field 'et_note_enter'", EditText.class);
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
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_length, "field 'tvImageEditLength' and method 'onViewClicked'");
    target.tvImageEditLength = Utils.castView(view, R.id.tv_imageEdit_length, "field 'tvImageEditLength'", TextView.class);
    view2131231020 = view;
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
    view = Utils.findRequiredView(source, R.id.iv_header_right, "field 'ivHeaderRight' and method 'onViewClicked'");
    target.ivHeaderRight = Utils.castView(view, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    view2131230975 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tvImageEditUnit gets no listener, unlike tvImageEditLength bound just above.
    target.tvImageEditUnit = Utils.findRequiredViewAsType(source, R.id.tv_imageEdit_unit, "field 'tvImageEditUnit'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser' and method 'onViewClicked'");
    target.ivImageEditLaser = Utils.castView(view, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser'", ImageView.class);
    view2131231019 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard' and method 'onViewClicked'");
    target.ivImageEditKeyboard = Utils.castView(view, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard'", ImageView.class);
    view2131231022 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etImageEditLengthEnter = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_lengthEnter, "field 'etImageEditLengthEnter'", EditText.class);
    // This and the next four lookups (through etImageEditInch) are plain finds with no listener;
    // of the nearby views only tvImageEdit8Feet and tvImageEdit8Inch get click handling.
    target.rlImageEditInputMInchFeet = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_input_m_inch_feet, "field 'rlImageEditInputMInchFeet'", RelativeLayout.class);
    target.llImageEditInputFeet8 = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_input_feet_8, "field 'llImageEditInputFeet8'", LinearLayout.class);
    target.llImageEditInputInch8 = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_input_inch_8, "field 'llImageEditInputInch8'", LinearLayout.class);
    target.etImageEditFeet = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_feet, "field 'etImageEditFeet'", EditText.class);
    target.etImageEditInch = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_inch, "field 'etImageEditInch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_8_feet, "field 'tvImageEdit8Feet' and method 'onViewClicked'");
    target.tvImageEdit8Feet = Utils.castView(view, R.id.tv_imageEdit_8_feet, "field 'tvImageEdit8Feet'", TextView.class);
    view2131231032 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_8_inch, "field 'tvImageEdit8Inch' and method 'onViewClicked'");
    target.tvImageEdit8Inch = Utils.castView(view, R.id.tv_imageEdit_8_inch, "field 'tvImageEdit8Inch'", TextView.class);
    view2131231029 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etImageEditInchOnly = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_inchOnly, "field 'etImageEditInchOnly'", EditText.class);
    // iv_center comes from id iv_header_center and, unlike the other header images, has no
    // listener.
    target.iv_center = Utils.findRequiredViewAsType(source, R.id.iv_header_center, "field 'iv_center'", ImageView.class);
    // Field iv_ble is bound to id iv_header_right2, the same pairing as in the Excel screen's
    // binding.
    view = Utils.findRequiredView(source, R.id.iv_header_right2, "field 'iv_ble' and method 'onViewClicked'");
    target.iv_ble = Utils.castView(view, R.id.iv_header_right2, "field 'iv_ble'", ImageView.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_color, "field 'iv_color' and method 'onViewClicked'");
    target.iv_color = Utils.castView(view, R.id.iv_imageEdit_color, "field 'iv_color'", ImageView.class);
    view2131230992 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Only the method is bound for iv_imageEdit_noteEnter, so the description names just
    // 'onViewClicked' and the view is never cast or stored on the activity; view2131230998 is its
    // only holder.
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_noteEnter, "method 'onViewClicked'");
    view2131230998 = view;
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
    // Copying target to a local before clearing it lets the fields below be nulled while any later
    // call fails at the null check.
    ProjectImageEditActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // All 32 activity fields are nulled, including the fifteen that never had listeners, so the
    // activity keeps no view references after unbind().
    target.tvHeaderTitle = null;
    target.ivHeaderBack = null;
    target.rlImageEditMeasure = null;
    target.rlImageEditMeasureEdit = null;
    target.llImageEditFuncBar = null;
    target.ivImageEditCloseKeyboard = null;
    target.ll_color = null;
    target.imageEditView = null;
    target.ivImageEditUndo = null;
    target.ivImageEditRedo = null;
    target.rl_note = null;
    target.et_note_enter = null;
    target.ivImageEditDelete = null;
    target.ivImageEditConfirm = null;
    target.tvImageEditLength = null;
    target.ivImageEditConfirmEdit = null;
    target.ivHeaderRight = null;
    target.tvImageEditUnit = null;
    target.ivImageEditLaser = null;
    target.ivImageEditKeyboard = null;
    target.etImageEditLengthEnter = null;
    target.rlImageEditInputMInchFeet = null;
    target.llImageEditInputFeet8 = null;
    target.llImageEditInputInch8 = null;
    target.etImageEditFeet = null;
    target.etImageEditInch = null;
    target.tvImageEdit8Feet = null;
    target.tvImageEdit8Inch = null;
    target.etImageEditInchOnly = null;
    target.iv_center = null;
    target.iv_ble = null;
    target.iv_color = null;

    // Listener removal goes through the eighteen stored views, since the activity fields were
    // nulled above; each removed listener had captured the activity.
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
    view2131231018.setOnClickListener(null);
    view2131231018 = null;
    view2131231025.setOnClickListener(null);
    view2131231025 = null;
    view2131230990.setOnClickListener(null);
    view2131230990 = null;
    view2131230991.setOnClickListener(null);
    view2131230991 = null;
    view2131230996.setOnClickListener(null);
    view2131230996 = null;
    view2131231076.setOnClickListener(null);
    view2131231076 = null;
    view2131231023.setOnClickListener(null);
    view2131231023 = null;
    view2131231020.setOnClickListener(null);
    view2131231020 = null;
    view2131231033.setOnClickListener(null);
    view2131231033 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131231019.setOnClickListener(null);
    view2131231019 = null;
    view2131231022.setOnClickListener(null);
    view2131231022 = null;
    view2131231032.setOnClickListener(null);
    view2131231032 = null;
    view2131231029.setOnClickListener(null);
    view2131231029 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230992.setOnClickListener(null);
    view2131230992 = null;
    // The field-less note-enter view is detached too; leaving it would keep a listener that still
    // holds the activity.
    view2131230998.setOnClickListener(null);
    view2131230998 = null;
  }
}
