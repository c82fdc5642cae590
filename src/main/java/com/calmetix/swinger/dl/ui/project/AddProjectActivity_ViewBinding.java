/*
 * Looks up AddProjectActivity's eight views against a root view, failing at once if any is missing
 * or of the wrong type, and fills its fields. The four clickable views are kept in fields so
 * unbind can remove their listeners after nulling the activity's fields; unbind may run only once.
 */
package com.calmetix.swinger.dl.ui.project;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

/**
 * Wires AddProjectActivity's fields and sends the back, camera, gallery and confirm clicks to
 * onViewClicked.
 */
public class AddProjectActivity_ViewBinding implements Unbinder {
  private AddProjectActivity target;

  /**
   * Holds the back button; the next three fields hold camera, gallery and confirm for the same
   * reason.
   */
  private View view2131230849;

  private View viewCamera;

  private View viewGallery;

  private View viewConfirm;

  @UiThread
  public AddProjectActivity_ViewBinding(AddProjectActivity target) {
    // Delegates with the decor view, so views anywhere in the activity's window are found.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AddProjectActivity_ViewBinding(final AddProjectActivity target, View source) {
    this.target = target;

    View view;
    // Throws IllegalStateException naming the field and method if the layout lacks this id.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230849 = view;
    // Debouncing drops further taps until a reset posted to the main thread has run, so a double
    // tap runs onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // The tapped view is passed so onViewClicked can switch on its id.
        target.onViewClicked(p0);
      }
    });
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    // The name field gets no listener here; its TextWatcher is added in onCreate.
    target.etAddProjectName = Utils.findRequiredViewAsType(source, R.id.et_addProject_name, "field 'etAddProjectName'", EditText.class);
    // The picture panel is only assigned; onCreate decides its visibility.
    target.llAddProjectPicture = Utils.findRequiredViewAsType(source, R.id.ll_addProject_picture, "field 'llAddProjectPicture'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.tv_addProject_camera, "field 'tvAddProjectCamera' and method 'onViewClicked'");
    target.tvAddProjectCamera = Utils.castView(view, R.id.tv_addProject_camera, "field 'tvAddProjectCamera'", TextView.class);
    viewCamera = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_addProject_gallery, "field 'tvAddProjectGallery' and method 'onViewClicked'");
    target.tvAddProjectGallery = Utils.castView(view, R.id.tv_addProject_gallery, "field 'tvAddProjectGallery'", TextView.class);
    viewGallery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.ivAddProjectPicture = Utils.findRequiredViewAsType(source, R.id.iv_addProject_picture, "field 'ivAddProjectPicture'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.tv_addProject_confirm, "field 'tvAddProjectConfirm' and method 'onViewClicked'");
    target.tvAddProjectConfirm = Utils.castView(view, R.id.tv_addProject_confirm, "field 'tvAddProjectConfirm'", TextView.class);
    viewConfirm = view;
    // While refreshConfirm keeps the confirm button disabled, Android delivers no taps to this
    // listener.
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
    AddProjectActivity target = this.target;
    // The first unbind nulls target, so a second one throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ivHeaderBack = null;
    target.tvHeaderTitle = null;
    target.etAddProjectName = null;
    target.llAddProjectPicture = null;
    target.tvAddProjectCamera = null;
    target.tvAddProjectGallery = null;
    target.ivAddProjectPicture = null;
    target.tvAddProjectConfirm = null;

    // Listeners are removed before the fields are cleared, since each anonymous listener holds the
    // activity.
    view2131230849.setOnClickListener(null);
    view2131230849 = null;
    viewCamera.setOnClickListener(null);
    viewCamera = null;
    viewGallery.setOnClickListener(null);
    viewGallery = null;
    viewConfirm.setOnClickListener(null);
    viewConfirm = null;
  }
}
