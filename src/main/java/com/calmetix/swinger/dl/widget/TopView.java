/*
 * Shows a spreadsheet-like grid: a vertical LinearLayout whose children are horizontal row layouts
 * of seven TextViews, with row 0 holding column letters and column 0 holding row numbers. On the
 * first measure pass, addRow builds one row per entry of mData, or 13 rows when no data was set,
 * and pads each mData row to seven strings so mData and the views stay index-aligned. Each cell is
 * tagged with int[]{row, column}. Clicking a header cell selects its whole row or column, records
 * it in selectLine or selectColumn and in lastPosition, and clearSelect repaints the previous
 * selection before the new one is drawn. valueEnter and insertRow change mData and pass the whole
 * list to the OnDataChangeListener, so that listener must be set before those calls, and
 * onGridSelectListener before any header click.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;

import java.util.ArrayList;
import java.util.List;

public class TopView extends LinearLayout {

    View view;
    private String TAG = "ExcelView";

    /**
     * 最后选中表格的位置
     **/
    int[] lastPosition = {0, 0};
    /**
     * Notified through onLineColumnClick after each header click.
     */
    OnGridSelectListener onGridSelectListener;
    /***被选中的行数*/
    int selectLine = -1;
    /**
     * 被选中的列*
     */

    int selectColumn = -1;

    /**
     * 第一次进行显示
     */
    boolean isFirstShow = true;

    Paint paint_tip, paint_bm;
    OnDataChangeListener onDataChangeListener;
    OnLineClickListener onLineClickListener;
    OncolumnClickListener oncolumnClickListener;
    /**
     * 表格显示数据
     **/
    List<List<String>> mData = new ArrayList<List<String>>();
    View.OnTouchListener onTouchListener;
    /**
     * Hold the raw MeasureSpec values passed to onMeasure, mode bits included, not pixel sizes.
     */
    int mHeight, mWidth;


    public TopView(Context context) {
        super(context);
        init();
    }

    public TopView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TopView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Default number of rows, header row included, used when setData supplied no rows.
        int rowCount = 13;
        mHeight = heightMeasureSpec;
        mWidth = widthMeasureSpec;
        // Rows are built only on the first measure, and later passes keep the existing views, so
        // data set afterwards does not rebuild the grid. For example, setData with five rows
        // before layout gives five rows; with no data, thirteen rows are built and addRow appends
        // thirteen padded empty rows to mData.
        if (getChildCount() != 0)
            return;
        if (mData.size() > 0)
            rowCount = mData.size();
        if (getChildCount() < rowCount) {
            for (int i = 0; i < rowCount; i++) {
                addRow();
            }
        }

        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
    }

    private void init() {
        // LinearLayout skips onDraw by default; clearing this flag lets onDraw run.
        setWillNotDraw(false);
        view = getRootView();

        setOrientation(LinearLayout.VERTICAL);

        onLineClickListener = new OnLineClickListener();
        oncolumnClickListener = new OncolumnClickListener();

        paint_tip = new Paint();
        paint_tip.setAntiAlias(true);
        paint_tip.setColor(0XFFFFFFFF);
        paint_tip.setTextSize(12f);

        paint_bm = new Paint();
        paint_bm.setAntiAlias(true);
        paint_bm.setColor(0XFF000000);
        paint_bm.setStyle(Paint.Style.FILL);
    }

    /**
     * Appends one row after those already built and reports the grown mData; onDataChangeListener
     * must be set first.
     */
    public void insertRow() {
        addRow();
        onDataChangeListener.onDataChange(mData);
    }

    /**
     * 增加一行
     */
    private void addRow() {
        // The new row's index equals the number of rows already built, which is also the number
        // its header cell shows.
        int rowPos = getChildCount();
        LinearLayout linearLayout = new LinearLayout(getContext());
        linearLayout.setOrientation(HORIZONTAL);
        linearLayout.setGravity(Gravity.LEFT);

        List<String> row = new ArrayList<>();
        boolean addRow = true;
        // An existing mData entry at this index supplies the cell texts, and the padded row takes
        // its place (a null entry included) rather than being appended, so rows given via setData
        // are not duplicated.
        if (mData.size() > rowPos) {
            addRow = false;
            if (mData.get(rowPos) != null)
                row.addAll(mData.get(rowPos));
            mData.set(rowPos, row);
        }

        // Seven cells per row: the number column plus columns A to F, since getColumnLabel is only
        // asked for 1 to 6. A shorter row gains one empty string per pass until it holds seven, so
        // a row of three strings reaches seven after four passes.
        for (int i = 0; i < 7; i++) {
            if (row.size() != 7)
                row.add("");
            TextView textView = new TextView(getContext());
            textView.setGravity(Gravity.CENTER);
            textView.setTag(new int[]{rowPos, i});
            textView.setEllipsize(TextUtils.TruncateAt.END);
            textView.setSingleLine(true);
            textView.setPadding(10, 0, 10, 0);
            textView.setTextSize(20);
            // Only the header cells get click listeners. The top-left corner has none, and body
            // cells have no listener here; they show the row's text.
            if (i == 0 && rowPos == 0) {
                // 左上角单元格

                textView.setBackgroundResource(R.drawable.shape_excel_gray);
                textView.setWidth(Dp2pxUtil.dip2px(getContext(), 24));
                textView.setHeight(Dp2pxUtil.dip2px(getContext(), 24));
            } else if (i == 0 && rowPos != 0) {
                // 第0列序号
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setText("" + rowPos);
                textView.setBackgroundResource(R.drawable.shape_excel_gray);
                textView.setLayoutParams(new LayoutParams(Dp2pxUtil.dip2px(getContext(), 24), Dp2pxUtil.dip2px(getContext(), 48)));

                textView.setOnClickListener(onLineClickListener);
            } else if (rowPos == 0 && i != 0) {
                // 第一行字母
                textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
                textView.setText(getColumnLabel(i));
                textView.setLayoutParams(new LayoutParams(Dp2pxUtil.dip2px(getContext(), 88), Dp2pxUtil.dip2px(getContext(), 24)));
                textView.setBackgroundResource(R.drawable.shape_excel_gray);

                textView.setOnClickListener(oncolumnClickListener);
            } else {
                // Body cells size to their text. The mData entries of row 0 and column 0 are never
                // shown, because header cells do not read them.
                textView.setText(row.get(i));
            }
            linearLayout.addView(textView);
        }
        if (addRow)
            mData.add(row);
        addView(linearLayout);
    }

    /**
     * 清除选择的单元格
     */
    public void clearSelectIndex() {
        // Only repaints. After a row or column selection, selectLine and selectColumn keep their
        // values.
        clearSelect();
    }

    /**
     * 设置被选中的数据
     *
     * @param str
     */
    public void valueEnter(String str) {
        // Writes into the cell recorded by the last header click: (row, 0) after a row-number
        // click, (0, column) after a column-letter click.
        setGridData(lastPosition[0], lastPosition[1], str);
        onDataChangeListener.onDataChange(mData);
    }

    /**
     * Updates both the model and the view. row and column must address a built cell, because the
     * TextView is found by its position in the child hierarchy.
     */
    public void setGridData(int row, int colum, String str) {
        mData.get(row).set(colum, str);
        ((TextView) (((LinearLayout) getChildAt(row)).getChildAt(colum))).setText(str);
    }

    public void setData(List<List<String>> data) {
        if (data == null) {
            return;
        }
        // Only the outer list is copied. The inner row lists are shared with the caller until
        // addRow puts a padded copy of each in its place.
        mData.clear();
        mData.addAll(data);
    }

    public List<List<String>> getData() {
        // Returns the live list, not a copy, so a caller's edits change mData without updating the
        // cells.
        return mData;
    }

    /**
     * 清除被选中的状态
     */
    private void clearSelect() {
        // Undoes one kind of selection per call, and selectLine takes precedence if both are set.
        // The first two branches leave the indices unchanged; the click listeners reset them right
        // after calling this.
        if (selectLine != -1) {
            for (int i = 0; i < ((LinearLayout) getChildAt(selectLine)).getChildCount(); i++) {
                ((LinearLayout) getChildAt(selectLine)).getChildAt(i).setBackgroundResource(R.drawable.shape_excel_white);
            }
            ((LinearLayout) getChildAt(selectLine)).getChildAt(0).setBackgroundResource(R.drawable.shape_excel_gray);
        } else if (selectColumn != -1) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i == 0) {
                    ((LinearLayout) getChildAt(0)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_excel_gray);
                } else {
                    ((LinearLayout) getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_excel_white);
                }
            }
        } else {
            // With no row or column selected, the row header and column header of lastPosition
            // return to gray and the cell itself to white, then both indices are reset.
            int row = lastPosition[0];
            int colum = lastPosition[1];
            ((LinearLayout) getChildAt(row)).getChildAt(0).setBackgroundResource(R.drawable.shape_excel_gray);
            ((LinearLayout) getChildAt(0)).getChildAt(colum).setBackgroundResource(R.drawable.shape_excel_gray);
            ((LinearLayout) getChildAt(row)).getChildAt(colum).setBackgroundResource(R.drawable.shape_excel_white);
            selectColumn = -1;
            selectLine = -1;
        }
    }

    /**
     * 选中状态的单元格监听
     *
     * @param onGridSelectListener
     */
    public void setOnGridSelectListener(OnGridSelectListener onGridSelectListener) {
        this.onGridSelectListener = onGridSelectListener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void initView() {
    }

    class OncolumnClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // Clears before resetting the indices, because clearSelect reads them to know what to
            // repaint.
            clearSelect();
            selectColumn = -1;
            selectLine = -1;
            int[] position = (int[]) view.getTag();
            int rowPos = position[0];
            int columPos = position[1];

            lastPosition[0] = rowPos;
            lastPosition[1] = columPos;
            selectColumn = columPos;
            // Fired after the selection state is updated but before the column is painted.
            onGridSelectListener.onLineColumnClick();
            // The header cell gets the top cap, the last row the bottom cap and the rest the
            // middle piece. With 13 rows that is row 0 top, rows 1 to 11 middle and row 12 bottom.
            for (int i = 0; i < getChildCount(); i++) {
                if (i == 0) {
                    ((LinearLayout) getChildAt(0)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_top);
                } else if (i == (getChildCount() - 1)) {
                    ((LinearLayout) getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_bottom);
                } else {
                    ((LinearLayout) getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_center);
                }
            }
        }
    }


    public interface OnGridSelectListener {
        void onGridClick(View v, int line, int column, String str);

        void onGridDoubleClick(View v, int line, int column, String str);

        void onLineColumnClick();
    }

    /**
     * Receives the live mData after insertRow or valueEnter.
     */
    public interface OnDataChangeListener {

        void onDataChange(List<List<String>> list);
    }

    /**
     * Maps columns 1 to 7 to the letters A to G and 0 to an empty string; any other value gives
     * null.
     */
    private String getColumnLabel(int column) {
        switch (column) {
            case 0:
                return "";
            case 1:
                return "A";
            case 2:
                return "B";
            case 3:
                return "C";
            case 4:
                return "D";
            case 5:
                return "E";
            case 6:
                return "F";
            case 7:
                return "G";
        }
        return null;
    }

    class OnLineClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            clearSelect();
            selectColumn = -1;
            selectLine = -1;
            int[] position = (int[]) view.getTag();
            int rowPos = position[0];
            int columPos = position[1];

            lastPosition[0] = rowPos;
            lastPosition[1] = columPos;
            selectLine = rowPos;
            onGridSelectListener.onLineColumnClick();
            ((LinearLayout) (getChildAt(selectLine))).getChildAt(0).setBackgroundResource(R.drawable.shape_exel_sel_line_left);
            for (int i = 1; i < ((LinearLayout) (getChildAt(selectLine))).getChildCount(); i++) {
                // The last cell gets the right-hand end cap. Cell 0 is painted above with the left
                // cap, so the loop starts at 1.
                if (i == (((LinearLayout) (getChildAt(selectLine))).getChildCount() - 1)) {
                    ((LinearLayout) (getChildAt(selectLine))).getChildAt(i).setBackgroundResource(R.drawable.shape_exel_sel_line_right);
                } else {
                    ((LinearLayout) (getChildAt(selectLine))).getChildAt(i).setBackgroundResource(R.drawable.shape_exel_sel_line_center);
                }
            }
        }
    }
}
