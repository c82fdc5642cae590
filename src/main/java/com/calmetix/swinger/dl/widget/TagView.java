/*
 * Draws a tooltip bubble next to an anchor view: a stretched rounded-rectangle bitmap, a triangle
 * pointer on its left and a white line of text from a string resource. tagShow sets the anchor and
 * redraws, and tagDismiss clears it, so nothing is drawn while the anchor is null. init builds the
 * paints and turns both drawables into bitmaps once, so onDraw only positions and draws them.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;

public class TagView extends View {

  Paint paint_bm;
  Paint paint_tip;
  Bitmap bm_triangle;
  Bitmap bm_rectangle;
  View anchorView;

  public TagView(Context context) {
    super(context);
    init();
  }

  public TagView(Context context, @Nullable AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  public TagView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
    super(context, attrs, defStyleAttr);
    init();
  }

  public void init() {
    paint_tip = new Paint();
    paint_tip.setAntiAlias(true);
    paint_tip.setColor(0xFFFFFFFF);
    paint_tip.setTextSize(sp2px(12));

    paint_bm = new Paint();
    paint_bm.setAntiAlias(true);
    paint_bm.setColor(0xFF000000);
    paint_bm.setStyle(Paint.Style.FILL);

    bm_triangle = getBitmap(this.getContext(), R.drawable.shape_triangle);
    bm_rectangle = getBitmap(this.getContext(), R.drawable.shape_corner4_black);
  }

  /**
   * Above Lollipop, the drawable is drawn at its intrinsic size into a new ARGB_8888 bitmap. On
   * Lollipop and below, the resource is decoded directly as a bitmap.
   */
  private static Bitmap getBitmap(Context context, int vectorDrawableId) {
    Bitmap bitmap;
    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP) {
      Drawable vectorDrawable = context.getDrawable(vectorDrawableId);
      bitmap = Bitmap.createBitmap(vectorDrawable.getIntrinsicWidth(),
          vectorDrawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
      Canvas canvas = new Canvas(bitmap);
      vectorDrawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
      vectorDrawable.draw(canvas);
    } else {
      bitmap = BitmapFactory.decodeResource(context.getResources(), vectorDrawableId);
    }
    return bitmap;
  }

  public void tagShow(View view) {
    this.anchorView = view;
    invalidate();
  }

  public void tagDismiss() {
    this.anchorView = null;
    invalidate();
  }

  @Override
  protected void onDraw(Canvas canvas) {
    super.onDraw(canvas);
    if (anchorView != null) {
      // The left edge is the anchor's x plus 88 dp plus 20 raw pixels. The top uses the y of the
      // anchor's parent, which must be a LinearLayout or the cast throws.
      float bubbleLeft = anchorView.getX() + Dp2pxUtil.dip2px(getContext(), 88) + 20;
      float height = Dp2pxUtil.dip2px(getContext(), 35);
      float topY = ((LinearLayout) anchorView.getParent()).getY() + dp2px(4);
      String text = getContext().getResources().getString(R.string.Doubleclicktotry);
      float width = paint_tip.measureText(text, 0, text.length());
      // Text starts 15 dp in and the bubble adds 30 dp, giving equal padding on each side. At
      // density 2 with 100 px of text the bubble is 160 px wide and 70 px tall.
      RectF rect = new RectF(bubbleLeft, topY, bubbleLeft + width + dp2px(30), topY + height);
      canvas.drawBitmap(bm_rectangle, null, rect, paint_bm);

      // The pointer is a 12 dp square just left of the bubble, spanning 12 to 24 dp below its top,
      // near the middle of the 35 dp height.
      RectF rectF_triangle = new RectF(bubbleLeft - dp2px(12), topY + dp2px(12),
          bubbleLeft, topY + dp2px(24));
      Rect rect_triangle = new Rect(0, 0, bm_triangle.getWidth(), bm_triangle.getHeight());
      canvas.drawBitmap(bm_triangle, rect_triangle, rectF_triangle, paint_bm);

      canvas.drawText(text, bubbleLeft + dp2px(15), topY + dp2px(20), paint_tip);
    }
  }

  /**
   * Converts sp using the display metrics and truncates to an int: 12 sp at a scaled density of
   * 2.75 gives 33 px for the text size.
   */
  private int sp2px(float spVal) {
    return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spVal, getResources().getDisplayMetrics());
  }

  public int dp2px(float dp) {
    return Dp2pxUtil.dip2px(this.getContext(), dp);
  }

}
