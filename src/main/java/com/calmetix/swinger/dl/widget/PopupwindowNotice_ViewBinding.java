/*
 * Fills the notice popup's six view fields from its inflated layout when ButterKnife.bind creates
 * this binder, and clears them again in unbind.
 */
package com.calmetix.swinger.dl.widget;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.calmetix.swinger.dl.R;

public class PopupwindowNotice_ViewBinding implements Unbinder {
  private PopupwindowNotice target;

  /**
   * findRequiredViewAsType throws when an id is missing from source or the view has another type.
   * The quoted field name is used only in that error message.
   */
  @UiThread
  public PopupwindowNotice_ViewBinding(PopupwindowNotice target, View source) {
    this.target = target;

    target.tvPpwNoticeTitle = Utils.findRequiredViewAsType(source, R.id.tv_ppw_notice_title, "field 'tvPpwNoticeTitle'", TextView.class);
    target.tvPpwNoticeText = Utils.findRequiredViewAsType(source, R.id.tv_ppw_notice_text, "field 'tvPpwNoticeText'", TextView.class);
    target.btnPpwNoticeLeft = Utils.findRequiredViewAsType(source, R.id.btn_ppw_notice_left, "field 'btnPpwNoticeLeft'", TextView.class);
    target.btnPpwNoticeRight = Utils.findRequiredViewAsType(source, R.id.btn_ppw_notice_right, "field 'btnPpwNoticeRight'", TextView.class);
    target.llPpwNoticeBtn = Utils.findRequiredViewAsType(source, R.id.ll_ppw_notice_btn, "field 'llPpwNoticeBtn'", LinearLayout.class);
    target.btnPpwNoticeCenter = Utils.findRequiredViewAsType(source, R.id.btn_ppw_notice_center, "field 'btnPpwNoticeCenter'", TextView.class);
  }

  /**
   * Subclasses that override this must call it. target is cleared before the fields, so a second
   * unbind throws instead of nulling the fields again.
   */
  @Override
  @CallSuper
  public void unbind() {
    PopupwindowNotice target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvPpwNoticeTitle = null;
    target.tvPpwNoticeText = null;
    target.btnPpwNoticeLeft = null;
    target.btnPpwNoticeRight = null;
    target.llPpwNoticeBtn = null;
    target.btnPpwNoticeCenter = null;
  }
}
