package com.calmetix.swinger.dl.widget;

import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;
import android.view.View;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.DoubleDoorEntity;
import com.calmetix.swinger.dl.module.HoleEntity;
import com.calmetix.swinger.dl.module.ImageElement;
import com.calmetix.swinger.dl.module.LineView;
import com.calmetix.swinger.dl.module.NoteView;
import com.calmetix.swinger.dl.module.Rectangle;
import com.calmetix.swinger.dl.module.RectangleLineEntity;
import com.calmetix.swinger.dl.module.SingleDoorEntity;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.WindowEntity;

import java.util.ArrayList;
import java.util.List;

public class SketchView extends View {

	/**
	 * Each callback reports what kind of element a selection landed on. onWidgetSelect also passes
	 * the widget's position and the widths beside it.
	 */
	public interface OnElementSelectListener{
		public void onWidgetSelect(SketchWidge widge,int position,int leftWidth,int rightWidth);
		public void onNoteSelect(String note);
		public void onLineSelect(double length);
		public void onNothingSelect();
		public void onRecSelect();
		public void onArcSelect();
		public void onRectLineSelect();
		public void onSketchSelect();// 草图被选中时
	}

	private int lineColor;
	private Paint paint; 
	private Paint paint_select_widge_line;
	private Paint paint_select_widge_angle;
	private Paint paint_widget_width;
	private Paint paint_grid;

	private int mCanvasHeight;
	private int mCanvasWidth;
	
	private int curMode;
	private int curDrawMode;
	
	private ArrayList<ImageElement> mImageElement;
	
	private int selectIndex;
	OnElementSelectListener OnElementSelectListener;

	Data data;
	private int unit;
	private int decimal;
	private int noteNum;
	private int gridWidth;

	private void drawWidgetWidth(Canvas canvas, float[] po, float start_x, float start_y, SketchWidge widge)
	{
		// A zero width gets no label, so data is not touched.
		if(widge.getLenghtWidth() == 0){
			return;
		}
		
		float widgetWidth = widge.getLenghtWidth();
		
		// data is shared. Unit and scale are set before the value on every call so the string
		// reflects this widget's settings.
		data.setUnit(unit);
		data.setScale(decimal);
		data.setValue(widgetWidth);
		
		String show = data.getStr();
		
		float wt = paint_widget_width.measureText(show);
	
		if(start_x>start_y)
		{
			// Rotating 180° about the origin maps (x, y) to (-x, -y). Negating the coordinates
			// places the flipped label centred on the span, 5dp beyond po[1]. The second rotate
			// restores the canvas so later drawing is upright.
			canvas.rotate(180);	
			canvas.drawText(show,
					-((po[0] + (po[2]-po[0])/2) + wt/2),-po[1]+ dp2px(5), paint_widget_width); 
			canvas.rotate(180);	
		}else{
			canvas.drawText(show, po[0] + (po[2]-po[0])/2 - wt/2, po[5] + dp2px(5), paint_widget_width);
		}
	}
	
	public ArrayList<ImageElement> getmImageElement(){
		return mImageElement;
	}
	
	// 画构件选择背景
	private void drawWidgeSelectedBg(Canvas canvas, float[] po,float start_x, float start_y,SketchWidge widge) {
		
		if(start_x>start_y)
		{
			//顶线
			canvas.drawLine(po[0], po[1], po[0] + dp2px(1), po[1], paint_select_widge_angle);
			canvas.drawLine(po[2] - dp2px(1), po[1], po[2], po[1], paint_select_widge_angle);
			//底线
			canvas.drawLine(po[2] - dp2px(1), po[5], po[2], po[5], paint_select_widge_angle);
			
			canvas.drawLine(po[0] + dp2px(4), po[1], po[2] - dp2px(4), po[1], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(5), po[5], po[2] - dp2px(4), po[5], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(0.75f), po[1] + dp2px(3), po[0] + dp2px(0.75f), po[5] - dp2px(5), paint_select_widge_line);
			canvas.drawLine(po[2] - dp2px(0.75f), po[1] + dp2px(3), po[2] - dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			
			// draw arrow
			RectF dst_rectf = new RectF(po[4] - dp2px(0.75f), po[5] - dp2px(4), po[4] + dp2px(4), po[5] + dp2px(0.75f));
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.module_selected_arrow), null, dst_rectf, paint);
			
		}else{
			//顶线
			canvas.drawLine(po[0], po[1], po[0] + dp2px(1), po[1], paint_select_widge_angle);
			//底线
			canvas.drawLine(po[0], po[5], po[0] + dp2px(1), po[5], paint_select_widge_angle);
			canvas.drawLine(po[2] - dp2px(1), po[5], po[2], po[5], paint_select_widge_angle);
			
			canvas.drawLine(po[0] + dp2px(4), po[1], po[2] - dp2px(5), po[1], paint_select_widge_line);
			canvas.drawLine(po[0] + dp2px(4), po[5], po[2] - dp2px(4), po[5], paint_select_widge_line);
			
			canvas.drawLine(po[0] + dp2px(0.75f), po[1] + dp2px(3), po[0] + dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			canvas.drawLine(po[2] - dp2px(0.75f), po[1] + dp2px(5), po[2] - dp2px(0.75f), po[5] - dp2px(3), paint_select_widge_line);
			
			RectF dst_rectf = new RectF(po[2] - dp2px(4), po[1] - dp2px(0.75f), po[2] + dp2px(0.75f), po[1] + dp2px(4));
			canvas.drawBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.module_selected_arrow), null, dst_rectf, paint);
		}
		
	}

	private void drawGrid(Canvas canvas) {
		// gridWidth must be positive, otherwise these loops never end.
		for (int i = 0; i < mCanvasWidth; i += gridWidth) {
			canvas.drawLine(i, 0, i, mCanvasHeight, paint_grid);
		}
		for (int i = 0; i < mCanvasHeight; i += gridWidth) {
			canvas.drawLine(0, i, mCanvasWidth, i, paint_grid);
		}
	}

	public int getmCanvasHeight() {
		return mCanvasHeight;
	}

	public int getmCanvasWidth() {
		return mCanvasWidth;
	}

	public void setCurDrawMode(int mMode) {
		this.curDrawMode = mMode;
	}

	// 设置画图模式
	public void setMode(int mode) {
			curMode = mode;
	}
	/**
	 * 添加流线
	 */
	public void addLine(PointF linePoint) {
		PointF startPoint = new PointF(linePoint.x, linePoint.y);
		// Start and end are the same PointF object, so the new line has zero length until
		// refreshLine sets its end.
		LineView line = new LineView(startPoint, startPoint, lineColor);
		line.matrix = new Matrix();
		mImageElement.add(line);
		invalidate();
	}

	public void addNote(String note,float x,float y){
		NoteView nv = new NoteView(note,new PointF(x, y));
		nv.matrix = new Matrix();
		mImageElement.add(nv);
		noteNum ++;
		// The new note is always marked selected, but selectIndex follows it only when a listener
		// is set.
		mImageElement.get(mImageElement.size()-1).setSelect(true);
		if(OnElementSelectListener != null){			
			OnElementSelectListener.onNoteSelect(note);
			selectIndex = mImageElement.size() -1;
		}
		addHistory();
		invalidate();
	}
	
	public List<String> getNoteList(){
		List<String> note_list = new ArrayList<String>();
		for(int i = 0;i < mImageElement.size();i ++){
			if(mImageElement.get(i) instanceof NoteView){
				// Note text is trimmed, so notes differing only in outer spaces come back equal.
				note_list.add(((NoteView)mImageElement.get(i)).getText().trim());
			}
		}
		return note_list;
	}
	
	public List<SketchWidge> getWidgetList(){
		List<SketchWidge> widgeList = new ArrayList<SketchWidge>();
		for(int i = 0;i < mImageElement.size();i ++){
			// 类型 0 为线段，1 为矩形
			if(mImageElement.get(i).type == 0){
				for(SketchWidge widge : ((LineView)mImageElement.get(i)).getList_widge()){
					widgeList.add(widge);
				}
			}else if(mImageElement.get(i).type == 1){
				for(RectangleLineEntity line : ((Rectangle)mImageElement.get(i)).getList_line()){
					for(SketchWidge widge : line.getList_widge()){
						widgeList.add(widge);
					}
				}
			}
		}
		return widgeList;
	}
	/**
	 * 添加构件
	 * @param type 构件类型
	 */
	public void addWidge(int type){
		SketchWidge widget;
		// selectIndex must index an existing element here. A value of -1 throws before any widget
		// is made.
		ImageElement imageElement = mImageElement.get(selectIndex);
		switch (type) {
		case 0:
			widget = new WindowEntity();
			break;
		case 1:
			widget = new SingleDoorEntity();
			break;
		case 2:
			widget = new DoubleDoorEntity();
			break;
		case 3:
			widget = new HoleEntity();
			break;
		default:
			widget = new SketchWidge();
			break;
		}
		widget.setType(type);
		if(imageElement instanceof LineView){
			LineView lineView = (LineView)imageElement;
			double length = Math.sqrt(Math.pow(lineView.startPoint.x - lineView.endPoint.x, 2) + Math.pow(lineView.startPoint.y - lineView.endPoint.y, 2));
			// A new widget starts at the middle of its line. For example, a 300-unit line gives a
			// distance of 150 to the left.
			widget.setToLeft((float)length/2);
			lineView.addWidge(widget);
		}else if(imageElement instanceof Rectangle){
			Rectangle rec = (Rectangle)imageElement;
			PointF startPoint = rec.list_point.get(rec.getSelectLine());
			PointF endPoint = rec.list_point.get(rec.getSelectLine() == rec.list_point.size() - 1 ? 0 : rec.getSelectLine() + 1);
			double len = Math.sqrt(Math.pow(startPoint.x - endPoint.x,2) + Math.pow(startPoint.y - endPoint.y, 2));
			widget.setToLeft((float)len/2);
			rec.list_line.get(rec.getSelectLine()).addWidge(widget);
		}
		addHistory();
		invalidate();
	}
	
	public void removeLine() {
		// This always drops the last element and throws on an empty list.
		mImageElement.remove(mImageElement.size() - 1);
	}

	public void refreshLine(PointF x, PointF y) {
		LineView line;
		if(selectIndex != -1){
			// With a selection, both ends are replaced by copies, and the selected element must be
			// a LineView. With no selection, only the end of the last element moves.
			line = (LineView) mImageElement.get(selectIndex);
			line.startPoint = new PointF(x.x,x.y);
			line.endPoint = new PointF(y.x,y.y);
		}else{
			line = (LineView) mImageElement.get(mImageElement.size() - 1);
			line.endPoint = y;	
		}
		
		invalidate();
	}
}
