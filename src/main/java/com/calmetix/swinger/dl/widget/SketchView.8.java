package com.calmetix.swinger.dl.widget;
import android.graphics.Paint;
import android.graphics.PointF;
import android.util.TypedValue;
import android.view.View;
import com.calmetix.swinger.dl.module.ArcEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.SketchEntity;
import com.calmetix.swinger.dl.module.returnEntity;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;

import java.util.ArrayList;

public class SketchView extends View {

    private ArrayList<ImageElement> mImageElement;
    /**
     * Given in dp, and converted with dp2px wherever it is used.
     */
    int circleRadius;//画圈圈的半径
    private float mostLeft;
    private float mostRight;
    private float mostTop;
    private float mostBottom;

    /**
     * Returns the touch-area points of an element, as x,y pairs. The type code chooses the layout:
     * 0 line, 1 rectangle, 2 arc, 3 sketch, 4 note. A type that does not match the element's class
     * throws on the cast.
     */
    protected float[] getBitmapPoints(ImageElement mImageElement) {
        switch (mImageElement.type) {
            case 0: {
                LineView doodle = (LineView) mImageElement;
                PointF startPoint = doodle.startPoint;
                PointF endPoint = doodle.endPoint;
                // Slopes in both directions fold into 0 to 90 degrees here. The sign test below
                // picks which way the offsets point, so the sin and cos terms never need a sign of
                // their own.
                double degrees = Math.abs(Math.atan2(Math.abs(endPoint.y - startPoint.y), Math.abs(endPoint.x - startPoint.x)));
                double sin = Math.sin(degrees);//画圈圈的部分（留给手指可以扩大点击的范围）
                double  a1 = dp2px(circleRadius);
                a1 *= sin;
                double cos = Math.cos(degrees);
                double  b1 = dp2px(circleRadius);
                b1 *= cos;
                // a2 and b2 equal a1 and b1. For example, if dp2px(circleRadius) returns 20 and
                // the line is horizontal, then a = 0 and b = 20, so the touch band reaches 20 px
                // above and below each end.
                double  sin1 = Math.sin(degrees),a2=dp2px(circleRadius)*sin1;
                double  cos1 = Math.cos(degrees),b2=dp2px(circleRadius)*cos1;
                a1=Math.abs(a1) ;
                b1=Math.abs(b1);
                a2=Math.abs(a2);
                b2=Math.abs(b2);
                // Ten points: two offsets at the start, two at the end, the two end points, then
                // the same four offsets again.
                float[] keys = new float[20];
                float[] dsts = new float[20];//画笔坐标映射也需要有四个点
                //选择有向左上向右下，还是向右上向左下画一条斜线
                if ((endPoint.y - startPoint.y) * (endPoint.x - startPoint.x) > 0) {
                    dsts[0] = (float) (startPoint.x-a1);//左上
                    dsts[1] = (float) (startPoint.y+b1);
                    dsts[2] = (float) (startPoint.x+a1);
                    dsts[3] = (float) (startPoint.y-b1);
                    dsts[4] = (float) (endPoint.x-a1);//右上
                    dsts[5] = (float) (endPoint.y+b1);
                    dsts[6] = (float) (endPoint.x+a1);
                    dsts[7] = (float) (endPoint.y-b1);

                    dsts[8] = (float) (startPoint.x);
                    dsts[9] = (float) (startPoint.y);
                    dsts[10] = (float) (endPoint.x);
                    dsts[11] = (float) (endPoint.y);

                    dsts[12] = (float) (startPoint.x-a2);
                    dsts[13] = (float) (startPoint.y+b2);
                    dsts[14] = (float) (startPoint.x+a2);
                    dsts[15] = (float) (startPoint.y-b2);
                    // These two pairs are swapped against the first block, so points 12 to 19 walk
                    // around the band as a closed quadrilateral.
                    dsts[16] = (float) (endPoint.x+a2);
                    dsts[17] = (float) (endPoint.y-b2);
                    dsts[18] = (float) (endPoint.x-a2);
                    dsts[19] = (float) (endPoint.y+b2);

                    doodle.matrix.mapPoints(keys, dsts);
                } else {
                    dsts[0] = (float) (startPoint.x+a1);
                    dsts[1] = (float) (startPoint.y+b1);
                    dsts[2] = (float) (startPoint.x-a1);
                    dsts[3] = (float) (startPoint.y-b1);
                    dsts[4] = (float) (endPoint.x+a1);
                    dsts[5] = (float) (endPoint.y+b1);
                    dsts[6] = (float) (endPoint.x-a1);
                    dsts[7] = (float) (endPoint.y-b1);

                    dsts[8] = (float) (startPoint.x);
                    dsts[9] = (float) (startPoint.y);
                    dsts[10] = (float) (endPoint.x);
                    dsts[11] = (float) (endPoint.y);

                    dsts[12] = (float) (startPoint.x+a2);
                    dsts[13] = (float) (startPoint.y+b2);
                    dsts[14] = (float) (startPoint.x-a2);
                    dsts[15] = (float) (startPoint.y-b2);
                    dsts[16] = (float) (endPoint.x-a2);
                    dsts[17] = (float) (endPoint.y-b2);
                    dsts[18] = (float) (endPoint.x+a2);
                    dsts[19] = (float) (endPoint.y+b2);

                    doodle.matrix.mapPoints(keys, dsts);
                }
                return keys;
            }
            case 4: {
                NoteView noteDoodle = ((NoteView) mImageElement);
                PointF addPoint = noteDoodle.getAddPoint();
                // Width is the measured text plus 5dp and height is fixed at 28dp, so
                // paint_note_text must be set before a note is tested.
                float width_text = paint_note_text.measureText(((NoteView) mImageElement).getText()) + dp2px(5);
                float height_text = dp2px(28);
                //四个位图顶点的坐标映射 与触摸坐标做用于
                float[] dst_bitmap = new float[]{
                        addPoint.x, addPoint.y, //p0
                        addPoint.x + width_text, addPoint.y, //p1
                        addPoint.x, addPoint.y + height_text, //p2
                        addPoint.x + width_text, addPoint.y + height_text,//p3
                };
                // Mapped in place, so the same array holds the result.
                mImageElement.matrix.mapPoints(dst_bitmap);
                return dst_bitmap;
            }
            case 1: {
                Rectangle rectangle = (Rectangle) mImageElement;
                // list_point must hold at least four points, or get(3) throws.
                PointF point1 = rectangle.list_point.get(0);
                PointF point2 = rectangle.list_point.get(1);
                PointF point3 = rectangle.list_point.get(2);
                PointF point4 = rectangle.list_point.get(3);
                int radius = dp2px(5); //5dp 大概数据肉眼的识别度
                // Layout: the four corners, then for each edge (1-2, 2-3, 3-4, 4-1) four points of
                // a 5dp-wide band around it, in that edge order.
                float[] dsts_rect = new float[40];//四个顶点加上每条边圈圈的部分
                dsts_rect[0] = point1.x;
                dsts_rect[1] = point1.y;
                dsts_rect[2] = point2.x;
                dsts_rect[3] = point2.y;
                dsts_rect[4] = point3.x;
                dsts_rect[5] = point3.y;
                dsts_rect[6] = point4.x;
                dsts_rect[7] = point4.y;

                //圈圈的部分
                double degrees1 = Math.abs(Math.atan2(Math.abs(point1.y - point2.y), Math.abs(point1.x - point2.x)));
                float sin1 = (float) Math.sin(degrees1) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围
                float cos1 = (float) Math.cos(degrees1) * dp2px(5);
                sin1 = Math.abs(sin1);
                cos1 = Math.abs(cos1);
                if ((point1.y - point2.y) * (point1.x - point2.x) > 0) {
                    dsts_rect[8] = point1.x + sin1;
                    dsts_rect[9] = point1.y - cos1;
                    dsts_rect[10] = point2.x + sin1;
                    dsts_rect[11] = point2.y - cos1;
                    dsts_rect[12] = point2.x - sin1;
                    dsts_rect[13] = point2.y + cos1;
                    dsts_rect[14] = point1.x - sin1;
                    dsts_rect[15] = point1.y + cos1;
                } else {
                    dsts_rect[8] = point1.x - sin1;
                    dsts_rect[9] = point1.y - cos1;
                    dsts_rect[10] = point2.x - sin1;
                    dsts_rect[11] = point2.y - cos1;
                    dsts_rect[12] = point2.x + sin1;
                    dsts_rect[13] = point2.y + cos1;
                    dsts_rect[14] = point1.x + sin1;
                    dsts_rect[15] = point1.y + cos1;
                }
                double degrees2 = Math.abs(Math.atan2(Math.abs(point2.y - point3.y), Math.abs(point2.x - point3.x)));
                float sin2 = (float) Math.sin(degrees2) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围
                float cos2 = (float) Math.cos(degrees2) * dp2px(5);
                sin2 = Math.abs(sin2);
                cos2 = Math.abs(cos2);

                if ((point2.y - point3.y) * (point2.x - point3.x) > 0) {
                    dsts_rect[16] = point2.x + sin2;
                    dsts_rect[17] = point2.y - cos2;
                    dsts_rect[18] = point3.x + sin2;
                    dsts_rect[19] = point3.y - cos2;
                    dsts_rect[20] = point3.x - sin2;
                    dsts_rect[21] = point3.y + cos2;
                    dsts_rect[22] = point2.x - sin2;
                    dsts_rect[23] = point2.y + cos2;
                } else {
                    dsts_rect[16] = point2.x - sin2;
                    dsts_rect[17] = point2.y - cos2;
                    dsts_rect[18] = point3.x - sin2;
                    dsts_rect[19] = point3.y - cos2;
                    dsts_rect[20] = point3.x + sin2;
                    dsts_rect[21] = point3.y + cos2;
                    dsts_rect[22] = point2.x + sin2;
                    dsts_rect[23] = point2.y + cos2;
                }

                double degrees3 = Math.abs(Math.atan2(Math.abs(point3.y - point4.y), Math.abs(point3.x - point4.x)));
                float sin3 = (float) Math.sin(degrees3) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围）
                float cos3 = (float) Math.cos(degrees3) * dp2px(5);
                sin3 = Math.abs(sin3);
                cos3 = Math.abs(cos3);

                if ((point3.y - point4.y) * (point3.x - point4.x) > 0) {
                    dsts_rect[24] = point3.x + sin3;
                    dsts_rect[25] = point3.y - cos3;
                    dsts_rect[26] = point4.x + sin3;
                    dsts_rect[27] = point4.y - cos3;
                    dsts_rect[28] = point4.x - sin3;
                    dsts_rect[29] = point4.y + cos3;
                    dsts_rect[30] = point3.x - sin3;
                    dsts_rect[31] = point3.y + cos3;
                } else {
                    dsts_rect[24] = point3.x - sin3;
                    dsts_rect[25] = point3.y - cos3;
                    dsts_rect[26] = point4.x - sin3;
                    dsts_rect[27] = point4.y - cos3;
                    dsts_rect[28] = point4.x + sin3;
                    dsts_rect[29] = point4.y + cos3;
                    dsts_rect[30] = point3.x + sin3;
                    dsts_rect[31] = point3.y + cos3;
                }

                double degrees4 = Math.abs(Math.atan2(Math.abs(point4.y - point1.y), Math.abs(point4.x - point1.x)));
                float sin4 = (float) Math.sin(degrees4) * dp2px(5);//画圈圈的部分（留给手指可以扩大点击的范围）
                float cos4 = (float) Math.cos(degrees4) * dp2px(5);
                sin4 = Math.abs(sin4);
                cos4 = Math.abs(cos4);

                if ((point4.y - point1.y) * (point4.x - point1.x) > 0) {
                    dsts_rect[32] = point4.x + sin4;
                    dsts_rect[33] = point4.y - cos4;
                    dsts_rect[34] = point1.x + sin4;
                    dsts_rect[35] = point1.y - cos4;
                    dsts_rect[36] = point1.x - sin4;
                    dsts_rect[37] = point1.y + cos4;
                    dsts_rect[38] = point4.x - sin4;
                    dsts_rect[39] = point4.y + cos4;
                } else {
                    dsts_rect[32] = point4.x - sin4;
                    dsts_rect[33] = point4.y - cos4;
                    dsts_rect[34] = point1.x - sin4;
                    dsts_rect[35] = point1.y - cos4;
                    dsts_rect[36] = point1.x + sin4;
                    dsts_rect[37] = point1.y + cos4;
                    dsts_rect[38] = point4.x + sin4;
                    dsts_rect[39] = point4.y + cos4;
                }

                //图片旋转和画笔坐标映射不同
                rectangle.matrix.setValues(dsts_rect);//设置画笔的matrix值。矩形框的文本渲染需要用到。
                return dsts_rect;
            }
            case 3: {
                SketchEntity sketchEntity = (SketchEntity) mImageElement;
                PointF startPoint1 = sketchEntity.getStartPoint();
                PointF endPoint1 = sketchEntity.getEndPoint();
                float[] keys_rect1 = new float[4];
                float[] dsts_rect1 = new float[]{
                        startPoint1.x, startPoint1.y, //p0
                        endPoint1.x, endPoint1.y, //p1
                };
                // Only the two end points are mapped, giving four floats.
                sketchEntity.matrix.mapPoints(keys_rect1,dsts_rect1);
                return keys_rect1;
            }
            case 2: {
                ArcEntity arcEntity = (ArcEntity) mImageElement;
                PointF startPoint2 = arcEntity.getStartPoint();
                PointF endPoint2 = arcEntity.getEndPoint();
                PointF arcPoint2 = arcEntity.getArcPoint();
                PointF centerPoint2 = arcEntity.getCenterPoint();
                // Both offsets are a plain 5dp, so each square is axis-aligned before mapping,
                // whatever the arc's shape.
                double sin2 = dp2px(5);
                double cos2 = dp2px(5);

                float[] keys_rect2 = new float[32];
                // Sixteen points: start, end and arc point, each followed by the four corners of a
                // square around it, then the center point.
                float[] dsts_rect2 = new float[32];
                //画圈圈部分的数据初始化
                dsts_rect2[0] = startPoint2.x;
                dsts_rect2[1] = startPoint2.y;
                dsts_rect2[2] = startPoint2.x - (float)sin2;
                dsts_rect2[3] = startPoint2.y + (float) cos2;

                dsts_rect2[4] = startPoint2.x + (float)sin2;
                dsts_rect2[5] = startPoint2.y + (float)cos2;

                dsts_rect2[6] = startPoint2.x + (float)sin2;
                dsts_rect2[7] = startPoint2.y - (float)cos2;

                dsts_rect2[8] = startPoint2.x - (float)sin2;
                dsts_rect2[9] = startPoint2.y - (float)cos2;

                dsts_rect2[10] = endPoint2.x;
                dsts_rect2[11] = endPoint2.y;
                dsts_rect2[12] = endPoint2.x - (float)sin2;
                dsts_rect2[13] = endPoint2.y + (float)cos2;

                dsts_rect2[14] = endPoint2.x + (float)sin2;
                dsts_rect2[15] = endPoint2.y + (float)cos2;

                dsts_rect2[16] = endPoint2.x + (float)sin2;
                dsts_rect2[17] = endPoint2.y - (float)cos2;

                dsts_rect2[18] = endPoint2.x - (float)sin2;
                dsts_rect2[19] = endPoint2.y - (float)cos2;

                dsts_rect2[20] = arcPoint2.x;
                dsts_rect2[21] = arcPoint2.y;
                dsts_rect2[22] = arcPoint2.x - (float)sin2;
                dsts_rect2[23] = arcPoint2.y + (float)cos2;

                dsts_rect2[24] = arcPoint2.x + (float)sin2;
                dsts_rect2[25] = arcPoint2.y + (float)cos2;

                dsts_rect2[26] = arcPoint2.x + (float)sin2;
                dsts_rect2[27] = arcPoint2.y - (float)cos2;

                dsts_rect2[28] = arcPoint2.x - (float)sin2;
                dsts_rect2[29] = arcPoint2.y - (float)cos2;

                dsts_rect2[30]= centerPoint2.x;
                dsts_rect2[31] = centerPoint2.y;

                arcEntity.matrix.mapPoints(keys_rect2, dsts_rect2);
                return keys_rect2;
            }
        }
        // Any other type code yields null, and callers must handle it.
        return null;
    }

    /**
     * A stored 0 counts as unset for the left and top edges, so the next point replaces it. Right
     * and bottom start from 0 and never go below it.
     */
    private void refreshBorder(PointF point) {
        if (mostLeft == 0) {
            mostLeft = point.x;
        } else {
            mostLeft = Math.min(mostLeft, point.x);
        }
        mostRight = Math.max(mostRight, point.x);
        if (mostTop == 0) {
            mostTop = point.y;
        } else {
            mostTop = Math.min(mostTop, point.y);
        }
        mostBottom = Math.max(mostBottom, point.y);
    }

    public float getMostLeft() {
        return mostLeft;
    }

    public float getMostRight() {
        return mostRight;
    }

    public float getMostTop() {
        return mostTop;
    }

    public float getMostBottom() {
        return mostBottom;
    }

    private PointF startPoint;

    private Paint paint_note_text;
    /**
     * -1 means nothing is selected. The field starts at 0, so element 0 is checked first until
     * clearSelectIndex runs.
     */
    private int selectIndex;
    returnEntity returnEntity;

    public int dp2px(float dipValue) {
        return Dp2pxUtil.dip2px(getContext(), dipValue);
    }

    public int sp2px(float spValue) {
        // The result is cut to an int, so fractions of a pixel are dropped.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, spValue, getResources().getDisplayMetrics());

    }

    //清除选中便签
    public void clearSelectIndex() {
        // Every element is deselected, not only the one at selectIndex.
        for (int i = 0; i < mImageElement.size(); i++) {
            mImageElement.get(i).setSelect(false);
        }
        selectIndex = -1;
        invalidate();
    }

    //判断触摸位置是否在图片区域内(此处的bitmap是映射后的数据
    public returnEntity checkInner(PointF point) {
        //如果在已经选中某个View下优先查找选中的View
        returnEntity entity = new returnEntity();
        // The selected element is tested first, so it wins over anything that overlaps it.
        // selectIndex must be a valid index into the list.
        if (selectIndex != -1) {
            returnEntity found = checkInner(mImageElement.get(selectIndex), entity, point, selectIndex);
            if (found != null)
                return found;
            else
                entity = new returnEntity();
        }
        //搜寻图片
        for (int i = mImageElement.size() - 1; i >= 0; i--) { //i index
            ImageElement mView = mImageElement.get(i);
            returnEntity found = checkInner(mView,entity,point,i);
            if (found!=null){
                return found;
            }
            else {
                // Each test gets a fresh entity, so whatever a failed test left in it does not
                // carry over.
                entity = new returnEntity();
            }
        }
        // A miss returns an empty entity, never null.
        return new returnEntity();//返回false参数
    }

}
