// Generated code from Butter Knife. Do not modify!
package com.calmetix.swinger.dl.ui.main;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;
import com.calmetix.swinger.dl.R;
import java.lang.IllegalStateException;
import java.lang.Override;

/**
 * Binds MainActivity's header title and buttons, list, arrow, panels, project count, type row and
 * add buttons to its fields, and routes all seven click listeners to onViewClicked with the tapped
 * view.
 */
public class MainActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a repeated unbind is detected.
   */
  private MainActivity target;

  /**
   * This and the next six fields keep each view that got a click listener, so unbind can detach
   * them.
   */
  private View view2131230951;

  private View view2131230979;

  private View view2131230975;

  private View view2131230974;

  private View view2131230984;

  private View view2131230987;

  private View view2131230981;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Looking up from the decor view finds views anywhere in the activity's window, so
    // setContentView must already have run.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(final MainActivity target, View source) {
    this.target = target;

    View view;
    // Butter Knife's Utils throws IllegalStateException naming this field when the id is absent
    // from the layout or the view has the wrong type.
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_header_title, "field 'tvHeaderTitle'", TextView.class);
    // The back button is looked up once, then cast into its field and given a listener.
    view = Utils.findRequiredView(source, R.id.iv_header_back, "field 'ivHeaderBack' and method 'onViewClicked'");
    target.ivHeaderBack = Utils.castView(view, R.id.iv_header_back, "field 'ivHeaderBack'", ImageView.class);
    view2131230951 = view;
    // DebouncingOnClickListener drops further taps until a reset it posts to the main thread has
    // run, so a double tap runs the handler once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Passing the view lets the single handler tell the buttons apart.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_header_ble, "field 'ivHeaderBle' and method 'onViewClicked'");
    target.ivHeaderBle = Utils.castView(view, R.id.iv_header_ble, "field 'ivHeaderBle'", ImageView.class);
    view2131230979 = view;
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
    // The view with id iv_header_right2 lands in the field iv_search.
    view = Utils.findRequiredView(source, R.id.iv_header_right2, "field 'iv_search' and method 'onViewClicked'");
    target.iv_search = Utils.castView(view, R.id.iv_header_right2, "field 'iv_search'", ImageView.class);
    view2131230974 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The list is only assigned; it gets no listener here.
    target.rvMain = Utils.findRequiredViewAsType(source, R.id.rv_main, "field 'rvMain'", RecyclerView.class);
    view = Utils.findRequiredView(source, R.id.iv_main_arrow, "field 'iv_arrow' and method 'onViewClicked'");
    target.iv_arrow = Utils.castView(view, R.id.iv_main_arrow, "field 'iv_arrow'", ImageView.class);
    view2131230984 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The two panels, the count text and the type row are plain fields without listeners.
    target.llMainEmpty = Utils.findRequiredViewAsType(source, R.id.ll_main_empty, "field 'llMainEmpty'", LinearLayout.class);
    target.llMianList = Utils.findRequiredViewAsType(source, R.id.ll_mian_list, "field 'llMianList'", LinearLayout.class);
    target.tvMainProjectNum = Utils.findRequiredViewAsType(source, R.id.tv_main_projectNum, "field 'tvMainProjectNum'", TextView.class);
    target.ll_projectType = Utils.findRequiredViewAsType(source, R.id.ll_main_projectType, "field 'll_projectType'", LinearLayout.class);
    view = Utils.findRequiredView(source, R.id.iv_main_addProject, "field 'ivMainAddProject' and method 'onViewClicked'");
    target.ivMainAddProject = Utils.castView(view, R.id.iv_main_addProject, "field 'ivMainAddProject'", ImageView.class);
    view2131230987 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // This add text has no field; only its view is kept, for unbind.
    view = Utils.findRequiredView(source, R.id.tv_main_empty_add, "method 'onViewClicked'");
    view2131230981 = view;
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
    MainActivity target = this.target;
    // A second unbind throws, because the first cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling every bound field lets the views be collected even if the activity object lives on.
    target.tvHeaderTitle = null;
    target.ivHeaderBack = null;
    target.ivHeaderBle = null;
    target.ivHeaderRight = null;
    target.iv_search = null;
    target.rvMain = null;
    target.iv_arrow = null;
    target.llMainEmpty = null;
    target.llMianList = null;
    target.tvMainProjectNum = null;
    target.ll_projectType = null;
    target.ivMainAddProject = null;

    // Each listener is removed before its view is forgotten, since the anonymous listeners hold
    // the activity and would otherwise keep it reachable from the views.
    view2131230951.setOnClickListener(null);
    view2131230951 = null;
    view2131230979.setOnClickListener(null);
    view2131230979 = null;
    view2131230975.setOnClickListener(null);
    view2131230975 = null;
    view2131230974.setOnClickListener(null);
    view2131230974 = null;
    view2131230984.setOnClickListener(null);
    view2131230984 = null;
    view2131230987.setOnClickListener(null);
    view2131230987 = null;
    view2131230981.setOnClickListener(null);
    view2131230981 = null;
  }
}
