/*
 * A centred notice popup with an optional title, a body that may hold clickable spans, and either
 * one centre button or a left/right pair. The constructor inflates and binds the layout, so the
 * chained setters can be called on any order right after it. Click handlers hand taps to the two
 * listener interfaces. showPopupwindow dims the activity to half opacity and the dismiss listener
 * restores full opacity, so dimming and dismissal always come as a pair. Button visibility comes
 * only from the setters that were called, not from any reset.
 */
package com.calmetix.swinger.dl.widget;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.Utils;

public class PopupwindowNotice extends PopupWindow {
  /**
   * Values for setBtnType; any other value falls to the default branch and changes nothing, like
   * TYPE_NO_BUTTON.
   */
  public static final int TYPE_NO_BUTTON = 0;
  public static final int TYPE_ONE_BUTTON = 1;
  public static final int TYPE_TWO_BUTTON = 2;
  View view;
  /**
   * The host activity, used for inflation, screen width, the dim and undim, and the finishing
   * check before showing.
   */
  Activity context;
  LayoutInflater inflater;
  /**
   * These fields are filled from view by ButterKnife.bind in createPopupWindow, which the
   * constructor runs, so every setter can use them once construction returns.
   */
  @BindView(R.id.tv_ppw_notice_title)
  TextView tvPpwNoticeTitle;
  @BindView(R.id.tv_ppw_notice_text)
  TextView tvPpwNoticeText;
  @BindView(R.id.btn_ppw_notice_left)
  TextView btnPpwNoticeLeft;
  @BindView(R.id.btn_ppw_notice_right)
  TextView btnPpwNoticeRight;
  @BindView(R.id.ll_ppw_notice_btn)
  LinearLayout llPpwNoticeBtn;
  @BindView(R.id.btn_ppw_notice_center)
  TextView btnPpwNoticeCenter;
  /**
   * Stored listeners; the handlers from setBtnType read these fields at click time, so they see
   * whichever listener was stored last.
   */
  LeftRightBtnClickListener leftRightBtnClickListener;
  CenterBtnClickListener centerBtnClickListener;

  public PopupwindowNotice(Activity context) {
    this.context = context;
    inflater = LayoutInflater.from(context);
    createPopupWindow();
  }

  /**
   * Configures the window once: content, outside-touch dismissal, focus, size, animation and the
   * undim on dismiss.
   */
  private PopupwindowNotice createPopupWindow() {
    view = inflater.inflate(R.layout.ppw_notice, null);
    ButterKnife.bind(this, view);
    setContentView(view);
    setOutsideTouchable(true);
    setFocusable(true);
    // On older platform versions a PopupWindow dismisses on outside touches only when it has a
    // background, so an empty BitmapDrawable is set together with setOutsideTouchable.
    setBackgroundDrawable(new BitmapDrawable());
    // Multiplying before dividing keeps integer precision: a 1082 px screen gives 3246 / 4 = 811
    // px, where dividing first would give 270 * 3 = 810.
    setWidth(Utils.getScreanWidth(context) * 3 / 4);
    setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
    setAnimationStyle(R.style.pop_bottom);
    // Runs on every dismissal, including outside touches and back presses, undoing the 0.5 alpha
    // applied in showPopupwindow.
    setOnDismissListener(new OnDismissListener() {

      @Override
      public void onDismiss() {
        Utils.setBackgroundAlpha(1f, context);
      }
    });
    return this;
  }

  /**
   * Makes the title visible whatever its layout visibility was; the body is handled the same way
   * by setText.
   */
  public PopupwindowNotice setTitle(String title) {
    tvPpwNoticeTitle.setVisibility(View.VISIBLE);
    tvPpwNoticeTitle.setText(title);
    return this;
  }

  public PopupwindowNotice setText(CharSequence text) {
    tvPpwNoticeText.setVisibility(View.VISIBLE);
    // LinkMovementMethod lets clickable spans in the body get taps, and the transparent highlight
    // stops a tapped span from being shaded.
    tvPpwNoticeText.setMovementMethod(LinkMovementMethod.getInstance());
    tvPpwNoticeText.setHighlightColor(Color.TRANSPARENT);
    tvPpwNoticeText.setText(text);
    // Multi-line text is left-aligned and a single line is centred. The line count is known only
    // once the text is laid out, so the choice waits for the popup's layout and overrides any
    // gravity set through setGravity before then.
    tvPpwNoticeText.post(new Runnable() {

      @Override
      public void run() {
        if (tvPpwNoticeText.getLineCount() > 1) {
          tvPpwNoticeText.setGravity(Gravity.LEFT);
        } else {
          tvPpwNoticeText.setGravity(Gravity.CENTER_HORIZONTAL);
        }
      }
    });
    return this;
  }

  /**
   * Only sets visibility and click handlers; the labels come from the layout or from the setters
   * that take text.
   */
  public PopupwindowNotice setBtnType(int type_btn) {
    switch (type_btn) {
      case TYPE_NO_BUTTON:
        break;
      case TYPE_ONE_BUTTON:
        // Shows the single centre button and hides the row that holds the left and right buttons.
        btnPpwNoticeCenter.setVisibility(View.VISIBLE);
        llPpwNoticeBtn.setVisibility(View.GONE);
        btnPpwNoticeCenter.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (centerBtnClickListener != null) {
              centerBtnClickListener.onCenterBtnClick();
            }
          }
        });
        break;
      case TYPE_TWO_BUTTON:
        // The centre button's visibility is left as it was, so after a TYPE_ONE_BUTTON call it
        // stays shown.
        llPpwNoticeBtn.setVisibility(View.VISIBLE);
        btnPpwNoticeLeft.setVisibility(View.VISIBLE);
        btnPpwNoticeRight.setVisibility(View.VISIBLE);
        btnPpwNoticeLeft.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (leftRightBtnClickListener != null) {
              leftRightBtnClickListener.onLeftBtnClick();
            }
          }
        });
        btnPpwNoticeRight.setOnClickListener(new OnClickListener() {

          @Override
          public void onClick(View v) {
            if (leftRightBtnClickListener != null) {
              leftRightBtnClickListener.onRightBtnClick();
            }
          }
        });
        break;
      default:
        break;
    }
    return this;
  }

  /**
   * Takes a resolved colour value, not a colour resource id, since it goes straight to
   * setTextColor.
   */
  public PopupwindowNotice setLeftButtonColor(int resourceColor) {
    btnPpwNoticeLeft.setTextColor(resourceColor);
    return this;
  }

  public PopupwindowNotice setRightButtonColor(int resourceColor) {
    btnPpwNoticeRight.setTextColor(resourceColor);
    return this;
  }

  /**
   * Applies to both title and body; a setText replaces the body gravity once the text is laid out.
   */
  public PopupwindowNotice setGravity(int gravity) {
    tvPpwNoticeTitle.setGravity(gravity);
    tvPpwNoticeText.setGravity(gravity);
    return this;
  }

  /**
   * The dim is applied only when the popup is actually shown, so it is never left on without a
   * dismissal to undo it. The popup is skipped on a null or finishing activity and when it is
   * already showing.
   */
  public PopupwindowNotice showPopupwindow(View parent) {
    if (null != context && !context.isFinishing() && !isShowing()) {
      Utils.setBackgroundAlpha(0.5f, context);
      showAtLocation(parent, Gravity.CENTER, 0, 0);
    }
    return this;
  }

  /**
   * The click handler captures the parameter, which hides the field, so taps go to the listener
   * passed here. The same listener is also stored for the setBtnType handlers. A null listener
   * leaves the button visible but taps do nothing.
   */
  public PopupwindowNotice setCenterBtnClickListener(final String centerText, final CenterBtnClickListener centerBtnClickListener) {
    btnPpwNoticeCenter.setVisibility(View.VISIBLE);
    llPpwNoticeBtn.setVisibility(View.GONE);
    btnPpwNoticeCenter.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (centerBtnClickListener != null) {
          centerBtnClickListener.onCenterBtnClick();
        }
      }
    });
    btnPpwNoticeCenter.setText(centerText);
    this.centerBtnClickListener = centerBtnClickListener;
    return this;
  }

  /**
   * Shows the two-button row and sets both labels; the centre button's visibility is not touched.
   * Taps go to the listener passed here, and it is also stored in the field.
   */
  public PopupwindowNotice setLeftRightBtnClickListener(String leftText, String rightText, final LeftRightBtnClickListener leftRightBtnClickListener) {
    llPpwNoticeBtn.setVisibility(View.VISIBLE);
    btnPpwNoticeLeft.setVisibility(View.VISIBLE);
    btnPpwNoticeRight.setVisibility(View.VISIBLE);
    btnPpwNoticeLeft.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (leftRightBtnClickListener != null) {
          leftRightBtnClickListener.onLeftBtnClick();
        }
      }
    });
    btnPpwNoticeRight.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (leftRightBtnClickListener != null) {
          leftRightBtnClickListener.onRightBtnClick();
        }
      }
    });
    btnPpwNoticeLeft.setText(leftText);
    btnPpwNoticeRight.setText(rightText);
    this.leftRightBtnClickListener = leftRightBtnClickListener;
    return this;
  }

  /**
   * Same as the overload with text, but the button keeps its current label.
   */
  public PopupwindowNotice setCenterBtnClickListener(final CenterBtnClickListener centerBtnClickListener) {
    btnPpwNoticeCenter.setVisibility(View.VISIBLE);
    llPpwNoticeBtn.setVisibility(View.GONE);
    btnPpwNoticeCenter.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (centerBtnClickListener != null) {
          centerBtnClickListener.onCenterBtnClick();
        }
      }
    });
    this.centerBtnClickListener = centerBtnClickListener;
    return this;
  }

  /**
   * Same as the overload with labels, but both buttons keep their current text.
   */
  public PopupwindowNotice setLeftRightBtnClickListener(final LeftRightBtnClickListener leftRightBtnClickListener) {
    llPpwNoticeBtn.setVisibility(View.VISIBLE);
    btnPpwNoticeLeft.setVisibility(View.VISIBLE);
    btnPpwNoticeRight.setVisibility(View.VISIBLE);
    btnPpwNoticeLeft.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (leftRightBtnClickListener != null) {
          leftRightBtnClickListener.onLeftBtnClick();
        }
      }
    });
    btnPpwNoticeRight.setOnClickListener(new OnClickListener() {

      @Override
      public void onClick(View v) {
        if (leftRightBtnClickListener != null) {
          leftRightBtnClickListener.onRightBtnClick();
        }
      }
    });
    this.leftRightBtnClickListener = leftRightBtnClickListener;
    return this;
  }

  public interface CenterBtnClickListener {
    void onCenterBtnClick();
  }

  public interface LeftRightBtnClickListener {
    void onLeftBtnClick();

    void onRightBtnClick();
  }
}
