/*
 * Binds the views of a SketchActivity layout to the activity's fields, sends their clicks back to
 * it, and undoes both when asked. The constructor looks up each id under a root view and fails at
 * once when one is missing. It casts the view to the field's declared type and, for clickable
 * views, installs a debouncing listener that passes the clicked view to target.onViewClicked. The
 * same clickable views are also kept in private fields, so unbind can detach their listeners after
 * the activity's fields are cleared. unbind may run only once per binding; a second call throws.
 */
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
import com.calmetix.swinger.dl.widget.SketchView;

/**
 * Implements Unbinder, so the owner can release every binding through one unbind call; one
 * instance serves one activity for as long as its views live.
 */
public class SketchActivity_ViewBinding implements Unbinder {
  /**
   * Activity that receives the views; set in the constructor and nulled by unbind, which treats
   * that null as the sign that bindings were already cleared.
   */
  private SketchActivity target;

  /**
   * Back-button view kept for unbind. Each view field in this group holds one of the 17 clickable
   * views, so its listener can still be removed after the matching activity field has been set to
   * null.
   */
  private View view2131230849;

  private View view2131230852;

  private View view2131230853;

  private View view2131230873;

  private View view2131230874;

  private View view2131230875;

  private View view2131230872;

  private View view2131230859;

  private View view2131230856;

  private View view2131230860;

  /**
   * Holds the length TextView, which takes clicks even though most TextViews bound here do not.
   */
  private View view2131231079;

  private View view2131230857;

  private View view2131230854;

  private View view2131231078;

  private View view2131231077;

  private View view2131230876;

  private View view2131231110;

  /**
   * Binds against the window's decor view, so ids are searched through the whole window content;
   * call it only after the content view is set, otherwise the lookups find nothing and throw.
   */
  @UiThread
  public SketchActivity_ViewBinding(SketchActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  /**
   * For each required id, findRequiredView throws IllegalStateException naming the field when the
   * view is missing, and castView throws when the view is not of the expected class. A layout
   * change therefore fails here instead of leaving a null field for later.
   */
  @UiThread
  public SketchActivity_ViewBinding(final SketchActivity target, View source) {
    this.target = target;

    // Scratch variable reused for every clickable view: it is found once so the same reference can
    // be cast into the activity field, stored for unbind and given a listener.
    View view;
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    // DebouncingOnClickListener ignores further clicks until its reset has run on the main thread,
    // so a quick double tap on back forwards one click. Every clickable view here calls the same
    // onViewClicked with itself as the argument, so the activity must tell them apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler use findRequiredViewAsType, which finds and casts in one step;
    // they need no stored reference because unbind only clears their field.
    target.ivHeaderBle = Utils.findRequiredViewAsType(source, R.id.iv_header_ble, "field 'ivHeaderBle'", ImageView.class);
    target.ivHeaderCenter = Utils.findRequiredViewAsType(source, R.id.iv_header_center, "field 'ivHeaderCenter'", ImageView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    target.tvHeaderRight = Utils.findRequiredViewAsType(source, R.id.tv_header_right, "field 'tvHeaderRight'", TextView.class);
    target.ivHeaderAdd = Utils.findRequiredViewAsType(source, R.id.iv_header_add, "field 'ivHeaderAdd'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_header_right, "field 'ivHeaderRight' and method 'onViewClicked'");
    target.ivHeaderRight = Utils.castView(view, R.id.iv_header_right, "field 'ivHeaderRight'", ImageView.class);
    view2131230852 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The id iv_header_right2 feeds the field iv_ble, and the error text names iv_ble, so a
    // missing view is reported under the field name, not the id.
    view = Utils.findRequiredView(source, R.id.iv_header_right2, "field 'iv_ble' and method 'onViewClicked'");
    target.iv_ble = Utils.castView(view, R.id.iv_header_right2, "field 'iv_ble'", ImageView.class);
    view2131230853 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.header = Utils.findRequiredViewAsType(source, R.id.header, "field 'header'", RelativeLayout.class);
    target.llSketchFuncBar = Utils.findRequiredViewAsType(source, R.id.ll_sketch_funcBar, "field 'llSketchFuncBar'", LinearLayout.class);
    target.llSketchColor = Utils.findRequiredViewAsType(source, R.id.ll_sketch_color, "field 'llSketchColor'", LinearLayout.class);
    target.llSketchLine = Utils.findRequiredViewAsType(source, R.id.ll_sketch_line, "field 'llSketchLine'", LinearLayout.class);
    // The view with this id must be a SketchView or a subclass; a plain View here makes the cast
    // throw.
    target.sketchView = Utils.findRequiredViewAsType(source, R.id.sketchView, "field 'sketchView'", SketchView.class);
    target.etSketchViewNoteEnter = Utils.findRequiredViewAsType(source, R.id.et_sketchView_noteEnter, "field 'etSketchViewNoteEnter'", EditText.class);
    view = Utils.findRequiredView(source, R.id.iv_sketchView_noteEnter, "field 'ivSketchViewNoteEnter' and method 'onViewClicked'");
    target.ivSketchViewNoteEnter = Utils.castView(view, R.id.iv_sketchView_noteEnter, "field 'ivSketchViewNoteEnter'", ImageView.class);
    view2131230873 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlSketchViewNote = Utils.findRequiredViewAsType(source, R.id.rl_sketchView_note, "field 'rlSketchViewNote'", RelativeLayout.class);
    // Redo, undo and delete use sketchView ids but fill ivImageEdit fields; when renaming, the id,
    // the field and the description string must change together to keep error messages accurate.
    view = Utils.findRequiredView(source, R.id.iv_sketchView_redo, "field 'ivImageEditRedo' and method 'onViewClicked'");
    target.ivImageEditRedo = Utils.castView(view, R.id.iv_sketchView_redo, "field 'ivImageEditRedo'", ImageView.class);
    view2131230874 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sketchView_undo, "field 'ivImageEditUndo' and method 'onViewClicked'");
    target.ivImageEditUndo = Utils.castView(view, R.id.iv_sketchView_undo, "field 'ivImageEditUndo'", ImageView.class);
    view2131230875 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_sketchView_delete, "field 'ivImageEditDelete' and method 'onViewClicked'");
    target.ivImageEditDelete = Utils.castView(view, R.id.iv_sketchView_delete, "field 'ivImageEditDelete'", ImageView.class);
    view2131230872 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The colour view is bound without a listener, unlike its neighbours undo, delete and
    // keyboard.
    target.ivImageEditColor = Utils.findRequiredViewAsType(source, R.id.iv_sketchView_color, "field 'ivImageEditColor'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard' and method 'onViewClicked'");
    target.ivImageEditKeyboard = Utils.castView(view, R.id.iv_imageEdit_keyboard, "field 'ivImageEditKeyboard'", ImageView.class);
    view2131230859 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_confirm, "field 'ivImageEditConfirm' and method 'onViewClicked'");
    target.ivImageEditConfirm = Utils.castView(view, R.id.iv_imageEdit_confirm, "field 'ivImageEditConfirm'", ImageView.class);
    view2131230856 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser' and method 'onViewClicked'");
    target.ivImageEditLaser = Utils.castView(view, R.id.iv_imageEdit_laser, "field 'ivImageEditLaser'", ImageView.class);
    view2131230860 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_imageEdit_length is a TextView that takes clicks; it passes itself to the same
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_length, "field 'tvImageEditLength' and method 'onViewClicked'");
    target.tvImageEditLength = Utils.castView(view, R.id.tv_imageEdit_length, "field 'tvImageEditLength'", TextView.class);
    view2131231079 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.rlImageEditMeasure = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_measure, "field 'rlImageEditMeasure'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_confirm_edit, "field 'ivImageEditConfirmEdit' and method 'onViewClicked'");
    target.ivImageEditConfirmEdit = Utils.castView(view, R.id.iv_imageEdit_confirm_edit, "field 'ivImageEditConfirmEdit'", ImageView.class);
    view2131230857 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard' and method 'onViewClicked'");
    target.ivImageEditCloseKeyboard = Utils.castView(view, R.id.iv_imageEdit_closeKeyboard, "field 'ivImageEditCloseKeyboard'", ImageView.class);
    view2131230854 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvImageEditUnit = Utils.findRequiredViewAsType(source, R.id.tv_imageEdit_unit, "field 'tvImageEditUnit'", TextView.class);
    // These EditTexts, and the feet and inch ones below, get no listener from this binding; only
    // their fields are filled.
    target.etImageEditLengthEnter = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_lengthEnter, "field 'etImageEditLengthEnter'", EditText.class);
    target.rlImageEditInputMInchFeet = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_input_m_inch_feet, "field 'rlImageEditInputMInchFeet'", RelativeLayout.class);
    target.etImageEditInchOnly = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_inchOnly, "field 'etImageEditInchOnly'", EditText.class);
    // The 8-inch and 8-feet TextViews are clickable and stored for unbind like the image buttons.
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_8_inch, "field 'tvImageEdit8Inch' and method 'onViewClicked'");
    target.tvImageEdit8Inch = Utils.castView(view, R.id.tv_imageEdit_8_inch, "field 'tvImageEdit8Inch'", TextView.class);
    view2131231078 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImageEditInputInch8 = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_input_inch_8, "field 'llImageEditInputInch8'", LinearLayout.class);
    target.etImageEditFeet = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_feet, "field 'etImageEditFeet'", EditText.class);
    target.etImageEditInch = Utils.findRequiredViewAsType(source, R.id.et_imageEdit_inch, "field 'etImageEditInch'", EditText.class);
    view = Utils.findRequiredView(source, R.id.tv_imageEdit_8_feet, "field 'tvImageEdit8Feet' and method 'onViewClicked'");
    target.tvImageEdit8Feet = Utils.castView(view, R.id.tv_imageEdit_8_feet, "field 'tvImageEdit8Feet'", TextView.class);
    view2131231077 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.llImageEditInputFeet8 = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_input_feet_8, "field 'llImageEditInputFeet8'", LinearLayout.class);
    target.rlImageEditMeasureEdit = Utils.findRequiredViewAsType(source, R.id.rl_imageEdit_measure_edit, "field 'rlImageEditMeasureEdit'", RelativeLayout.class);
    target.llImageEditColor = Utils.findRequiredViewAsType(source, R.id.ll_imageEdit_color, "field 'llImageEditColor'", LinearLayout.class);
    target.ll_widge = Utils.findRequiredViewAsType(source, R.id.ll_sketchView_widge, "field 'll_widge'", LinearLayout.class);
    // A second SketchView, sketchView_invisble, is bound separately from sketchView; both casts
    // require the SketchView type.
    target.sketchView_invisble = Utils.findRequiredViewAsType(source, R.id.sketchView_invisible, "field 'sketchView_invisble'", SketchView.class);
    view = Utils.findRequiredView(source, R.id.iv_sketch_flip, "field 'ivSketchFlip' and method 'onViewClicked'");
    target.ivSketchFlip = Utils.castView(view, R.id.iv_sketch_flip, "field 'ivSketchFlip'", ImageView.class);
    view2131230876 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // tv_sketch_properties is the last clickable view; its reference goes into its own view field
    // for unbind.
    view = Utils.findRequiredView(source, R.id.tv_sketch_properties, "field 'tvSketchProperties' and method 'onViewClicked'");
    target.tvSketchProperties = Utils.castView(view, R.id.tv_sketch_properties, "field 'tvSketchProperties'", TextView.class);
    view2131231110 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // If any earlier lookup threw, the constructor never completes, so no Unbinder exists to clear
    // the activity fields already set.
    target.llSketchPropertise = Utils.findRequiredViewAsType(source, R.id.ll_sketch_propertise, "field 'llSketchPropertise'", LinearLayout.class);
  }

  /**
   * Clears every activity field first, then detaches and drops each stored listener view, so
   * neither this binding nor the activity keeps the views reachable. A second call throws
   * IllegalStateException because target is already null.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Reads target into a local before nulling the field, so the clearing below still has the
    // activity while any later call sees null.
    SketchActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // From here on the activity's fields are null; activity code that uses them after unbind gets
    // a NullPointerException.
    target.ivHeaderBack = null;
    target.ivHeaderBle = null;
    target.ivHeaderCenter = null;
    target.tvHeaderTitle = null;
    target.tvHeaderRight = null;
    target.ivHeaderAdd = null;
    target.ivHeaderRight = null;
    target.iv_ble = null;
    target.header = null;
    target.llSketchFuncBar = null;
    target.llSketchColor = null;
    target.llSketchLine = null;
    target.sketchView = null;
    target.etSketchViewNoteEnter = null;
    target.ivSketchViewNoteEnter = null;
    target.rlSketchViewNote = null;
    target.ivImageEditRedo = null;
    target.ivImageEditUndo = null;
    target.ivImageEditDelete = null;
    target.ivImageEditColor = null;
    target.ivImageEditKeyboard = null;
    target.ivImageEditConfirm = null;
    target.ivImageEditLaser = null;
    target.tvImageEditLength = null;
    target.rlImageEditMeasure = null;
    target.ivImageEditConfirmEdit = null;
    target.ivImageEditCloseKeyboard = null;
    target.tvImageEditUnit = null;
    target.etImageEditLengthEnter = null;
    target.rlImageEditInputMInchFeet = null;
    target.etImageEditInchOnly = null;
    target.tvImageEdit8Inch = null;
    target.llImageEditInputInch8 = null;
    target.etImageEditFeet = null;
    target.etImageEditInch = null;
    target.tvImageEdit8Feet = null;
    target.llImageEditInputFeet8 = null;
    target.rlImageEditMeasureEdit = null;
    target.llImageEditColor = null;
    target.ll_widge = null;
    target.sketchView_invisble = null;
    target.ivSketchFlip = null;
    target.tvSketchProperties = null;
    target.llSketchPropertise = null;

    // Listeners are removed through the stored references because the activity fields are already
    // null at this point; clearing each listener also drops the anonymous class that captured
    // target.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    view2131230852.setOnClickListener(null);
    view2131230852 = null;
    view2131230853.setOnClickListener(null);
    view2131230853 = null;
    view2131230873.setOnClickListener(null);
    view2131230873 = null;
    view2131230874.setOnClickListener(null);
    view2131230874 = null;
    view2131230875.setOnClickListener(null);
    view2131230875 = null;
    view2131230872.setOnClickListener(null);
    view2131230872 = null;
    view2131230859.setOnClickListener(null);
    view2131230859 = null;
    view2131230856.setOnClickListener(null);
    view2131230856 = null;
    view2131230860.setOnClickListener(null);
    view2131230860 = null;
    view2131231079.setOnClickListener(null);
    view2131231079 = null;
    view2131230857.setOnClickListener(null);
    view2131230857 = null;
    view2131230854.setOnClickListener(null);
    view2131230854 = null;
    view2131231078.setOnClickListener(null);
    view2131231078 = null;
    view2131231077.setOnClickListener(null);
    view2131231077 = null;
    view2131230876.setOnClickListener(null);
    view2131230876 = null;
    view2131231110.setOnClickListener(null);
    view2131231110 = null;
  }
}
