/*
 * Builds a scrollable spreadsheet-style grid of numbered rows and seven lettered columns (A–G),
 * backed by mData, a list of string rows. The cells live in ll_grid inside two nested scroll
 * views, with a TagView laid over them. A column-letter strip, a row-number strip and a corner
 * cell sit on top of the grid, and the grid's scroll offsets are copied to the strips so the
 * headers stay aligned. Rows are built on the first measure pass through addRow, which pads each
 * mData row to 8 strings and tags every cell with its {row, column}. Click and touch listeners
 * read those tags and update the shared selection state (selectLine, selectColumn, lastPosition),
 * which clearSelect, clearData, valueEnter and the keyboard methods act on; edits are reported
 * through OnDataChangeListener.
 */
package com.calmetix.swinger.dl.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Excel表格控件
 */
public class ExcelView extends RelativeLayout {
    private String TAG = "ExcelView";
    View view;
    int mWidth;
    int mHeight;
    /**
     * Header strip holding ll_horizontal (a corner placeholder, then the column letters); its x
     * offset is driven by scrollView_grid_horizontal.
     */
    HorizontalScrollView scrollView_horizontal;
    /**
     * Header strip holding ll_vertical (a corner placeholder, then the row numbers); its y offset
     * is driven by scrollView_grid_vertical.
     */
    ScrollView scrollView_vertical;
    /**
     * One horizontal LinearLayout per row; the child index equals the row index, and within a row
     * the child index equals the column index, with row 0 and column 0 holding header cells.
     */
    LinearLayout ll_grid;
    LinearLayout ll_vertical;
    LinearLayout ll_horizontal;
    HorizontalScrollView scrollView_grid_horizontal;
    ScrollView scrollView_grid_vertical;
    /**
     * 记录选中的行列数
     */
    int[] lastPosition = {0, 0};
    /**
     * Row whose number was clicked, or -1; clearSelect and clearData read it to choose whole-row
     * handling.
     */
    int selectLine = -1;
    /**
     * Column whose letter was clicked, or -1; used like selectLine for whole-column handling.
     */
    int selectColumn = -1;
    TagView tagView;

    OnGirdClickListener onGirdClickListener;
    OnLineClickListener onLineClickListener;
    OncolumnClickListener oncolumnClickListener;
    View.OnTouchListener onTouchListener;
    /**
     * Lets singleClick show tagView only once; after the first single tap, each later one
     * dismisses it instead.
     */
    boolean isFirstShow = true;
    Paint paint_tip;
    Paint paint_bm;

    public ExcelView(Context context) {
        super(context);

        init();
    }

    public ExcelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ExcelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        this.mHeight = heightMeasureSpec;
        this.mWidth = widthMeasureSpec;
        // Rows are built only on the first measure pass. Later passes, such as those triggered by
        // the handler's requestLayout, return here, so data passed to setData after this point
        // adds or rebuilds no rows.
        if (ll_grid.getChildCount() != 0) {
            return;
        }
        // With no data, 13 rows are created: the header row plus 12 empty data rows. Otherwise
        // there is one row per mData entry; with 5 entries, row 0 is the header and rows 1–4 show
        // entries 1–4.
        int line = 13;
        if (mData.size() > 0) {
            line = mData.size();
        }
        // 初始化表格行（默认13行，含表头）
        if (ll_grid.getChildCount() < line) {
            for (int i = 0; i < line; i++) {
                addRow();
            }
        }
        invalidate();


        // The initial data reaches onDataChangeListener one second later through handler, on the
        // thread whose Looper the handler uses.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                onDataChangeListener.onDataChange(mData);
            }
        }, 1000);

    }


    /**
     * The API level is needed for View.setOnScrollChangeListener, which exists from API 23.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void init() {
        // ViewGroups skip onDraw by default; this turns drawing back on.
        setWillNotDraw(false);

         view = getRootView();

        // Fixed 24 dp square above the row-number strip and left of the column strip; it is added
        // last, so it draws over both.
        TextView cornerCell = new TextView(getContext());
        cornerCell.setBackgroundResource(R.drawable.shape_excel_gray);
        cornerCell.setWidth(Dp2pxUtil.dip2px(getContext(), 24));
        cornerCell.setHeight(Dp2pxUtil.dip2px(getContext(), 24));

        scrollView_horizontal = new HorizontalScrollView(getContext());
        scrollView_horizontal.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView_horizontal.setScrollBarSize(0);
        scrollView_horizontal.setHorizontalScrollBarEnabled(false);

        scrollView_vertical = new ScrollView(getContext());
        scrollView_vertical.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView_vertical.setScrollBarSize(0);
        scrollView_vertical.setVerticalScrollBarEnabled(false);

        scrollView_grid_horizontal = new HorizontalScrollView(getContext());
        scrollView_grid_horizontal.setOverScrollMode(OVER_SCROLL_IF_CONTENT_SCROLLS);
        scrollView_grid_horizontal.setScrollBarSize(0);
        scrollView_grid_horizontal.setHorizontalScrollBarEnabled(false);

        scrollView_grid_vertical = new ScrollView(getContext());
        scrollView_grid_vertical.setOverScrollMode(OVER_SCROLL_NEVER);
        scrollView_grid_vertical.setScrollBarSize(0);
        scrollView_grid_vertical.setVerticalScrollBarEnabled(false);

        ll_grid = new LinearLayout(getContext());
        ll_grid.setOrientation(LinearLayout.VERTICAL);

        ll_vertical = new LinearLayout(getContext());
        ll_vertical.setOrientation(LinearLayout.VERTICAL);
        scrollView_vertical.addView(ll_vertical);

        ll_horizontal = new LinearLayout(getContext());
        ll_horizontal.setOrientation(LinearLayout.HORIZONTAL);
        scrollView_horizontal.addView(ll_horizontal);

        // TagView shares a FrameLayout with ll_grid, so it lies over the cells and scrolls with
        // them.
        tagView = new TagView(getContext());
        FrameLayout lay = new FrameLayout(getContext());
        lay.addView(ll_grid);
        lay.addView(tagView);
        scrollView_grid_horizontal.addView(lay);
        // The vertical scroll view is outside and the horizontal one inside, so each handles one
        // drag direction of the same grid.
        scrollView_grid_vertical.addView(scrollView_grid_horizontal);


        // With no layout rules, RelativeLayout puts all four children at the top-left, and later
        // children draw over earlier ones. The strips therefore cover the grid's own row 0 and
        // column 0, which have the same 24 dp sizes and act as spacers so the cells line up under
        // their headers.
        this.addView(scrollView_grid_vertical);
        this.addView(scrollView_vertical);
        this.addView(scrollView_horizontal);
        this.addView(cornerCell);

        onGirdClickListener = new OnGirdClickListener();
        onLineClickListener = new OnLineClickListener();
        oncolumnClickListener = new OncolumnClickListener();
        onTouchListener = new OnDoubleClick();

        paint_tip = new Paint();
        paint_tip.setAntiAlias(true);
        paint_tip.setColor(Color.WHITE);
        paint_tip.setTextSize(12);

        paint_bm = new Paint();
        paint_bm.setAntiAlias(true);
        paint_bm.setColor(Color.BLACK);
        paint_bm.setStyle(Paint.Style.FILL);

        // 表头随表格内容同步滚动
        scrollView_grid_horizontal.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keeps the column letters above their columns as the grid scrolls sideways.
                scrollView_horizontal.scrollTo(scrollX, scrollY);
            }
        });
        scrollView_grid_vertical.setOnScrollChangeListener(new View.OnScrollChangeListener() {
            @Override
            public void onScrollChange(View v, int scrollX, int scrollY, int oldScrollX, int oldScrollY) {
                // Keeps each row number level with its row as the grid scrolls vertically.
                scrollView_vertical.scrollTo(scrollX, scrollY);
            }
        });
    }

    private void initView() {

    }

    /**
     * Appends a row after the existing ones and reports the grown mData at once; an
     * OnDataChangeListener must already be set, since it is called without a check.
     */
    public void insertRow() {
        addRow();
        this.onDataChangeListener.onDataChange(mData);
    }

    /**
     * 添加一行
     */
    private void addRow() {
        // The new row's index is the number of rows already built, which also picks the matching
        // mData entry.
        int line = ll_grid.getChildCount();
        LinearLayout row = new LinearLayout(getContext());
        row.setOrientation(LinearLayout.HORIZONTAL);
        row.setGravity(Gravity.CENTER);

        List<String> strings = new ArrayList<>();
        // data是否需要加入
        boolean isAdd = false;
        // An existing entry at this index supplies the cell texts, and the padded list takes its
        // place in mData (a null entry included); past the end of mData it is appended.
        if (mData.size()> line) {
            if (mData.get(line) == null) {
                mData.set(line, strings);
                isAdd = false;
            } else {
                strings.addAll(mData.get(line));
                mData.set(line, strings);
                isAdd = false;
            }
        } else {
            isAdd = true;
        }

        // Every row gets 8 cells: column 0 is the row number (or the corner in row 0) and columns
        // 1–7 are A–G. Each pass adds one empty string while the list is short of 8, so a 3-string
        // entry gains 5 blanks and ends with exactly 8.
        for (int i = 0; i < 8; i++) {

            if (strings.size() != 8) {
                strings.add("");
            }

            TextView text = new TextView(getContext());
            text.setGravity(Gravity.CENTER);
            // This {row, column} tag is how every listener and clearSelect locate the cell.
            text.setTag(new int[]{line, i});
            text.setEllipsize(TextUtils.TruncateAt.END);
            text.setSingleLine(true);
            text.setPadding(10, 0, 10, 0);
            text.setTextSize(20);

            // Row 0, column 0 is the grid's corner spacer; the same pass also puts the first child
            // into each header strip.
            if (i == 0 && line == 0) {
                text.setBackgroundResource(R.drawable.shape_excel_gray);
                text.setWidth(Dp2pxUtil.dip2px(getContext(), 24));
                text.setHeight(Dp2pxUtil.dip2px(getContext(), 24));

                TextView verticalCorner = new TextView(getContext());
                verticalCorner.setGravity(Gravity.CENTER);
                verticalCorner.setBackgroundResource(R.drawable.shape_excel_gray);
                verticalCorner.setWidth(Dp2pxUtil.dip2px(getContext(), 24));
                verticalCorner.setHeight(Dp2pxUtil.dip2px(getContext(), 24));
                verticalCorner.setTag(new int[]{line, i});

                TextView horizontalCorner = new TextView(getContext());
                horizontalCorner.setBackgroundResource(R.drawable.shape_excel_gray);
                horizontalCorner.setGravity(Gravity.CENTER);
                horizontalCorner.setWidth(Dp2pxUtil.dip2px(getContext(), 24));
                horizontalCorner.setHeight(Dp2pxUtil.dip2px(getContext(), 24));


                horizontalCorner.setTag(new int[]{line, i});

                // These corner placeholders take index 0 of both header strips. That keeps the
                // child index in ll_vertical equal to the row index and the one in ll_horizontal
                // equal to the column index, which singleClick and clearSelect rely on.
                ll_vertical.addView(verticalCorner);
                ll_horizontal.addView(horizontalCorner);
            } else if (i == 0 && line != 0) {
                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                text.setText("" + line);
                text.setBackgroundResource(R.drawable.shape_excel_gray);
                text.setLayoutParams(new LinearLayout.LayoutParams(Dp2pxUtil.dip2px(getContext(), 24), Dp2pxUtil.dip2px(getContext(), 48)));
                text.setOnClickListener(onLineClickListener);
            } else if (line == 0 && i != 0) {

                text.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                text.setText(getColumnLabel(i));
                text.setLayoutParams(new LinearLayout.LayoutParams(Dp2pxUtil.dip2px(getContext(), 88), Dp2pxUtil.dip2px(getContext(), 24)));
                text.setBackgroundResource(R.drawable.shape_excel_gray);
                text.setOnClickListener(oncolumnClickListener);

                TextView columnHeader = new TextView(getContext());
                columnHeader.setLayoutParams(new LinearLayout.LayoutParams(Dp2pxUtil.dip2px(getContext(), 88), Dp2pxUtil.dip2px(getContext(), 24)));
                columnHeader.setBackgroundResource(R.drawable.shape_excel_gray);
                columnHeader.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
                columnHeader.setText(getColumnLabel(i));
                columnHeader.setGravity(Gravity.CENTER);
                columnHeader.setOnClickListener(oncolumnClickListener);
                columnHeader.setTag(new int[]{line, i});
                ll_horizontal.addView(columnHeader);
            } else {
                text.setTextSize(20);
                text.setWidth(Dp2pxUtil.dip2px(getContext(), 88));
                text.setBackgroundResource(R.drawable.shape_excel_white);
                // 设置点击事件
                text.setOnClickListener(onGirdClickListener);
                // OnDoubleClick returns true from onTouch, which consumes the touch, so View's own
                // click handling does not run for these cells; the tap logic lives in that
                // listener.
                text.setOnTouchListener(onTouchListener);
                text.setLayoutParams(new LinearLayout.LayoutParams(Dp2pxUtil.dip2px(getContext(), 88), Dp2pxUtil.dip2px(getContext(), 48)));
                text.setText(strings.get(i));
            }
            row.addView(text);


        }
        // Each data row adds its label to ll_vertical, which keeps ll_vertical's child index equal
        // to the row index; row 0's slot was filled by the corner placeholder.
        if (line != 0) {
            TextView textView = new TextView(getContext());
            textView.setLayoutParams(new LinearLayout.LayoutParams(Dp2pxUtil.dip2px(getContext(), 24), Dp2pxUtil.dip2px(getContext(), 48)));
            textView.setBackgroundResource(R.drawable.shape_excel_gray);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
            textView.setText("" + line);
            textView.setGravity(Gravity.CENTER);
            textView.setOnClickListener(onLineClickListener);
            textView.setTag(new int[]{line, 0});
            ll_vertical.addView(textView);
        }
        // The entry is appended only after padding, so mData.get(line) holds 8 strings by the time
        // the row can be tapped.
        if (isAdd){
            mData.add(strings);
        }
        ll_grid.addView(row);

    }

    // 清除选中的行列
    public void clearSelectIndex(){
        clearSelect();
    }
    /**
     * 擦除当前选中行列数据
     */
    public void clearData() {
        // Whole-row mode blanks columns 1 to the row's end, leaving the row number. Whole-column
        // mode blanks rows 1 onward, leaving the header. Otherwise only the cell at lastPosition
        // is blanked. After a column click, lastPosition is {0, column}, but the column branch
        // runs first, so the header row is not written.
        if (selectLine != -1) {
            for (int i = 1; i < ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildCount(); i++) {
                setGridData(selectLine, i, "");
            }
        } else if (selectColumn != -1) {

            for (int i = 1; i < ll_grid.getChildCount(); i++) {
                setGridData(i, selectColumn, "");
            }
        } else {
            setGridData(lastPosition[0], lastPosition[1], "");
        }
        onDataChangeListener.onDataChange(mData);
    }

    /**
     * lastPosition is also set by row and column clicks, to {line, 0} and {0, column}, so after
     * those clicks the value goes to that header position.
     */
    public void valueEnter(String value) {
        setGridData(lastPosition[0], lastPosition[1], value);
        onDataChangeListener.onDataChange(mData);
    }

    /**
     * 单击格子
     */
    private void singleClick(View v, int line, int column) {
        // Records the cell for valueEnter, clearData and the keyboard methods. It highlights the
        // row label and the column letter in the strips, and those lookups work because the child
        // index equals the row or column index there.
        lastPosition[0] = line;
        lastPosition[1] = column;
        v.setBackgroundResource(R.drawable.shape_exel_sel);
        ll_vertical.getChildAt(line).setBackgroundResource(R.drawable.shape_excel_gray_sel);
        ll_horizontal.getChildAt(column).setBackgroundResource(R.drawable.shape_excel_gray_sel);
        // Requires an OnGridSelectListener; the value passed comes from mData, not from the
        // TextView.
        onGridSelectListener.onGridClick(v, line, column, mData.get(line).get(column));
        Log.i(TAG, "onClick: " + line + "," + column);
        if (isFirstShow) {
            tagView.tagShow(v);
            isFirstShow = false;
        } else {
            tagView.tagDismiss();
        }
    }

    /**
     * 双击格子
     */
    private void doubleClick(View v, int line, int column) {
        // Does the same bookkeeping as singleClick but uses the double-click background, and it
        // always dismisses the tag view.
        lastPosition[0] = line;
        lastPosition[1] = column;
        v.setBackgroundResource(R.drawable.shape_excel_doubleclick);
        ll_vertical.getChildAt(line).setBackgroundResource(R.drawable.shape_excel_gray_sel);
        ll_horizontal.getChildAt(column).setBackgroundResource(R.drawable.shape_excel_gray_sel);
        onGridSelectListener.onGridDoubleClick(v, line, column, mData.get(line).get(column));
        Log.i(TAG, "onDoubleClick: " + line + "," + column);
        tagView.tagDismiss();
    }

    /**
     * 设置指定行列的数据
     */
    public void setGridData(int line, int column, String value) {

        // Model and view are updated together so getData matches the screen; line counts the
        // header row, so data row n is line n and column 1 is A.
        mData.get(line).set(column, value);
        ((TextView) ((LinearLayout) ll_grid.getChildAt(line)).getChildAt(column)).setText(value);
    }

    /**
     * 数据
     */
    List<List<String>> mData = new ArrayList<>();

    /**
     * 设置数据
     */
    public void setData(List<List<String>> data) {

        // A null argument leaves the current data untouched.
        if (data==null){
            return;
        }
        // Copies the row references into mData; addRow later swaps each entry for its own padded
        // copy, so the caller's inner lists are not modified. Rows are built only in the first
        // onMeasure, so this must run before the view is first measured to shape the grid.
        mData.clear();
        mData.addAll(data);

    }

    /**
     * 获取数据
     */
    public List<List<String>> getData() {
        // Returns the live list, not a copy.
        return mData;
    }

    /**
     * Clear选中状态
     */
    private void clearSelect() {

        // Only one of three modes applies, checked in order: whole row, whole column, single cell.
        // The row and column branches return without resetting selectLine and selectColumn, so
        // each listener resets them right after calling this.
        if (selectLine != -1) {
            for (int i = 0; i < ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildCount(); i++) {
                ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildAt(i).setBackgroundResource(R.drawable.shape_excel_white);
            }
            ll_vertical.getChildAt(selectLine).setBackgroundResource(R.drawable.shape_excel_gray);
            return;
        }
        if (selectColumn != -1) {
            // Row 0 of the column is restored on the strip header rather than in ll_grid, matching
            // how OncolumnClickListener highlighted it.
            for (int i = 0; i < ll_grid.getChildCount(); i++) {
                if (i == 0) {
                    ll_horizontal.getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_excel_gray);
                } else {
                    ((LinearLayout) ll_grid.getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_excel_white);
                }
            }
            return;
        }
        // Single-cell mode restores the row label, the column letter and the cell itself; with
        // lastPosition at its initial {0, 0}, all three are corner placeholders.
        int line = lastPosition[0];
        int column = lastPosition[1];
        ll_vertical.getChildAt(line).setBackgroundResource(R.drawable.shape_excel_gray);
        ll_horizontal.getChildAt(column).setBackgroundResource(R.drawable.shape_excel_gray);
        ((LinearLayout) ll_grid.getChildAt(line)).getChildAt(column).setBackgroundResource(R.drawable.shape_excel_white);

        selectColumn = -1;
        selectLine = -1;
    }

    private void gridSelectEdit() {

        ((LinearLayout) ll_grid.getChildAt(lastPosition[0])).getChildAt(lastPosition[1]).setBackgroundResource(R.drawable.shape_excel_doubleclick);
        this.
                setPadding(0,0,0,Dp2pxUtil.dip2px(getContext(),1500));
        invalidate();
    }

    /**
     * Switches the current cell to the editing background, and keyboardHide switches it back to
     * the plain selected one; both follow whatever lastPosition holds.
     */
    public void keyboardShow() {
        ((LinearLayout) ll_grid.getChildAt(lastPosition[0])).getChildAt(lastPosition[1]).setBackgroundResource(R.drawable.shape_excel_doubleclick);
    }

    public void keyboardHide() {
        ((LinearLayout) ll_grid.getChildAt(lastPosition[0])).getChildAt(lastPosition[1]).setBackgroundResource(R.drawable.shape_exel_sel);
    }
    public Bitmap getBitmapByView(){
        // Height and width are summed from the children of the two grid scroll views (the
        // horizontal scroll view and the FrameLayout holding the rows), so they measure the full
        // content, not just the visible part. Both are 0 before layout, and Bitmap.createBitmap
        // throws IllegalArgumentException for a zero size.
        int h=0;
        //获取scrollView实际高度
        for(int i=0;i<scrollView_grid_vertical.getChildCount();i++){
            h+=scrollView_grid_vertical.getChildAt(i).getHeight();
            scrollView_grid_vertical.getChildAt(i).setBackgroundColor(Color.parseColor("#ffffff"));
        }
        int w = 0;

        for (int j=0;j<scrollView_grid_horizontal.getChildCount();j++){
            w += scrollView_grid_horizontal.getChildAt(j).getWidth();
            scrollView_grid_horizontal.getChildAt(j).setBackgroundColor(Color.parseColor("#ffffff"));

        }
        //创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.RGB_565);
        final Canvas canvas = new Canvas(bitmap);
        scrollView_grid_vertical.draw(canvas);
        scrollView_grid_horizontal.draw(canvas);
        return bitmap;
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        Log.i(TAG, "onSizeChanged: width=" + w + " height=" + h);
        Log.i(TAG, "onSizeChanged: " + scrollView_grid_vertical.getHeight());
        this.invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

    }

    private String getColumnLabel(int column) {

        // Columns 1–7 map to A–G and column 0 to an empty label; any other value returns null.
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

    /**
     * 列选择监听
     */
    class OncolumnClickListener implements OnClickListener {

        /**
         * Set on the column letters in both the strip and the grid's row 0, whose tags are {0,
         * column}. It clears the old selection, enters whole-column mode and paints the column
         * from top to bottom: the strip header gets the top edge, the last grid row the bottom
         * edge, and the rows between the centre style.
         */
        @Override
        public void onClick(View view) {

            // clearSelect must run before the -1 resets, because it reads the previous mode from
            // them.
            clearSelect();
            selectColumn = -1;
            selectLine = -1;
            int[] tag = (int[]) view.getTag();
            int line = tag[0];
            int column = tag[1];
            lastPosition[0] = line;
            lastPosition[1] = column;
            selectColumn = column;
            onGridSelectListener.onLineColumnClick();
            for (int i = 0; i < ll_grid.getChildCount(); i++) {
                if (i == 0) {
                    ll_horizontal.getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_top);
                } else if (i == (ll_grid.getChildCount() - 1)) {
                    ((LinearLayout) ll_grid.getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_bottom);
                } else {
                    ((LinearLayout) ll_grid.getChildAt(i)).getChildAt(selectColumn).setBackgroundResource(R.drawable.shape_exel_sel_column_center);
                }

            }
        }
    }

    /**
     * 行选择监听
     */
    class OnLineClickListener implements OnClickListener {

        /**
         * Set on the row numbers, whose tags are {line, 0}. It enters whole-row mode, gives the
         * strip label the left edge and gives the grid row's cells, including its own column 0,
         * the centre style.
         */
        @Override
        public void onClick(View view) {
            clearSelect();
            selectColumn = -1;
            selectLine = -1;
            int[] tag = (int[]) view.getTag();
            int line = tag[0];
            int column = tag[1];

            lastPosition[0] = line;
            lastPosition[1] = column;
            selectLine = line;
            onGridSelectListener.onLineColumnClick();
            ll_vertical.getChildAt(selectLine).setBackgroundResource(R.drawable.shape_exel_sel_line_left);
            // The last cell in the row gets the right edge drawable; the row label in ll_vertical
            // already got the left one.
            for (int i = 0; i < ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildCount(); i++) {
                if (i == (((LinearLayout) ll_grid.getChildAt(selectLine)).getChildCount() - 1)) {
                    ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildAt(i).setBackgroundResource(R.drawable.shape_exel_sel_line_right);
                } else {

                    ((LinearLayout) ll_grid.getChildAt(selectLine)).getChildAt(i).setBackgroundResource(R.drawable.shape_exel_sel_line_center);
                }
            }
        }
    }

    /**
     * 格子点击监听
     */
    class OnGirdClickListener implements OnClickListener {

        /**
         * Highlights the tapped cell together with the grid's own row-number cell and
         * column-letter cell for it, which lie under the strips.
         */
        @Override
        public void onClick(View view) {
            clearSelect();
            selectColumn = -1;
            selectLine = -1;
            int[] tag = (int[]) view.getTag();
            int line = tag[0];
            int column = tag[1];

            lastPosition[0] = line;
            lastPosition[1] = column;
            view.setBackgroundResource(R.drawable.shape_exel_sel);
            ((LinearLayout) ll_grid.getChildAt(line)).getChildAt(0).setBackgroundResource(R.drawable.shape_excel_gray_sel);
            ((LinearLayout) ll_grid.getChildAt(0)).getChildAt(column).setBackgroundResource(R.drawable.shape_excel_gray_sel);
            Log.i(TAG, "onClick: " + line + "," + column);
        }
    }

    /**
     * 双击点击监听
     */
    class OnDoubleClick implements OnTouchListener {
        /**
         * The tap count and timestamps persist across touches, and one instance is shared by every
         * data cell.
         */
        int count = 0;
        long firClick = 0;
        long secClick = 0;


        @Override
        public boolean onTouch(View view, MotionEvent motionEvent) {
            // ACTION_DOWN must be consumed for the following ACTION_UP to reach this listener; the
            // tap is handled on release.
            switch (motionEvent.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    break;
                case MotionEvent.ACTION_UP:
                    clearSelect();
                    selectColumn = -1;
                    selectLine = -1;
                    int[] tag = (int[]) view.getTag();
                    int line = tag[0];
                    int column = tag[1];


                    // Two taps count as a pair only on the same cell within 500 ms. Example: a tap
                    // at t=1000 on {2,3} finds firClick 0, resets, counts 1 and calls singleClick,
                    // which sets lastPosition to {2,3}; a second tap on {2,3} at 1300 counts 2 and
                    // calls doubleClick; at 1700 the 700 ms gap resets the count, so it is another
                    // single tap.
                    if (lastPosition[0] != line || lastPosition[1] != column) {
                        count = 0;
                    }
                    if ((System.currentTimeMillis() - firClick) > 500) {
                        Log.i(TAG, "onTouch: " + (System.currentTimeMillis() - firClick));
                        count = 0;
                    }
                    count++;
                    if (count == 1) {
                        firClick = System.currentTimeMillis();
                        singleClick(view, line, column);
                    } else if (count == 2) {
                        secClick = System.currentTimeMillis();
                        if (lastPosition[0] == line && lastPosition[1] == column) {
                            doubleClick(view, line, column);
                        } else {
                            singleClick(view, line, column);
                        }
                        // After a pair, the state returns to idle, so a third tap starts a fresh
                        // count.
                        count = 0;
                        firClick = 0;
                        secClick = 0;
                    }
                    // Requests a new layout through the handler after every release.
                    handler.sendEmptyMessage(0);
                    break;
            }
            return true;
        }
    }

    /**
     * 事件回调
     */
    public interface OnGridSelectListener {
        /**
         * Fired after a row or column header is selected.
         */
        void onLineColumnClick();

        /**
         * x is the row index and y the column index, both counting the header row and column;
         * value is that cell's mData string.
         */
        void onGridClick(View v, int x, int y, String value);

        void onGridDoubleClick(View v, int x, int y, String value);
    }

    /**
     * 数据变化回调监听
     */
    public interface OnDataChangeListener {
        /**
         * Receives the live mData list after rows are built or inserted and after cells are
         * edited.
         */
        void onDataChange(List<List<String>> value);
    }

    OnGridSelectListener onGridSelectListener;
    OnDataChangeListener onDataChangeListener;

    public void setOnGridSelectListener(OnGridSelectListener listener) {
        this.onGridSelectListener = listener;
    }

    public void setOnDataChangeListener(OnDataChangeListener onDataChangeListener) {
        this.onDataChangeListener = onDataChangeListener;
    }

    /**
     * Uses the Looper of the thread that builds the view, so message 0 and the delayed notice from
     * onMeasure run on that thread; message 0 requests a new layout.
     */
    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 0) {
                ExcelView.this.requestLayout();
            }
        }
    };

}
