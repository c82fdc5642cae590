/*
 * Lets the user filter the saved project list by a name keyword and an optional date range, and
 * opens a tapped project in the screen that matches its type. onCreate loads the full list into
 * list_ori once and keeps list as the filtered copy that the adapter shows. search rebuilds list
 * whenever the keyword, the confirmed dates, the all-dates choice or the clear button changes. A
 * custom popup holds month, day and year wheels. isChoseStartTime and isChoseEndTime decide which
 * of its two date labels the wheels write to. The confirmed dates are kept as yyyy-MM-dd strings
 * in startTime and endTime, where an empty string means no bound.
 */
package com.calmetix.swinger.dl.ui.main;

import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.CustomListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.ui.project.ExcelActivity;
import com.calmetix.swinger.dl.ui.project.SketchActivity;
import com.calmetix.swinger.dl.ui.project.ProjectImageEditActivity;
import com.calmetix.swinger.dl.utils.DateUtils;
import com.calmetix.swinger.dl.utils.SPUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

public class SearchActivity extends BaseActivity {


    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_search_filter)
    ImageView ivSearchFilter;
    @BindView(R.id.iv_search_clear)
    ImageView ivSearchClear;
    @BindView(R.id.et_search)
    EditText etSearch;
    @BindView(R.id.tv_search_allDates)
    TextView tvSearchAllDates;
    @BindView(R.id.tv_search_dates)
    TextView tvSearchDates;
    @BindView(R.id.rv_search)
    RecyclerView rvSearch;
    @BindView(R.id.tv_search_empty)
    TextView tvSearchEmpty;
    @BindView(R.id.ll_search_filter)
    LinearLayout ll_filter;
    @BindView(R.id.ll_search_hasData)
    LinearLayout ll_hasData;
    /**
     * Wheel container inside the popup layout, looked up in customLayout rather than bound, so it
     * stays null until the picker is built.
     */
    RelativeLayout rl_timePicker;

    /**
     * Wraps the same list instance as the field list, so every change to list must be followed by
     * notifyDataSetChanged.
     */
    ProjectListQuickAdapter adapter;
    boolean isAllData = true;

    /**
     * Full project list, loaded once in onCreate; search only reads it and rebuilds list from it.
     */
    List<Map<String, String>> list_ori = new ArrayList<>();
    /**
     * Filtered rows on screen; cleared and refilled in place because the adapter holds this exact
     * instance.
     */
    List<Map<String, String>> list = new ArrayList<>();
    /**
     * True while the wheels edit the start label; the label click handlers leave at most one of
     * the two flags true, and confirm and cancel clear both.
     */
    boolean isChoseStartTime = false;
    boolean isChoseEndTime = false;

    private OptionsPickerView timePicker;
    /**
     * Wheel data: months 1 to 12 at indexes 0 to 11, days "01" to "31" for every month, and years
     * from 2000 to the current year.
     */
    private List<String> list_month = new ArrayList<>();
    private List<String> list_year = new ArrayList<>();
    private List<String> list_day = new ArrayList<>();

    /**
     * Zero-padded month numbers, index-aligned with list_month, used to build the yyyy-MM-dd label
     * text.
     */
    List<String> list_month_num = new ArrayList<>();
    TextView tv_cancel;
    TextView tv_confirm;

    TextView tv_startTime;
    TextView tv_endTime;
    /**
     * Confirmed bounds passed to search; they are set only by the confirm button and the all-dates
     * button, so typing keeps the current date filter.
     */
    String startTime = "";
    String endTime = "";
    /**
     * Cleared for one second after a row tap; the handler's delayed runnable sets it back.
     */
    private boolean clickable = true;
    Handler handler = new Handler();

    /**
     * Remembered wheel positions as {month index, day index, year index}, so each label reopens
     * where it was left; for example, 5 March 2024 is {2, 4, 24}.
     */
    int[] start = new int[3];
    int[] end = new int[3];

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);
        ButterKnife.bind(this);
        // Read only here; projects saved after this screen opens are not seen until it is
        // recreated.
        list_ori.addAll(SPUtils.getProjectList(mContext));
        list.addAll(list_ori);
        adapter = new ProjectListQuickAdapter(mContext, R.layout.item_project, list);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (clickable) {
                    // "type" must hold an integer string. 0 opens the image editor, 1 the Excel
                    // screen and 2 the sketch. Any other value opens nothing but still starts the
                    // one-second lockout.
                    int type = Integer.parseInt(list.get(position).get("type"));
                    switch (type) {
                        case 0:
                            ProjectImageEditActivity.start(mContext, list.get(position).get("id"));
                            break;
                        case 1:
                            ExcelActivity.start(mContext, list.get(position).get("id"));
                            break;
                        case 2:
                            SketchActivity.start(mContext, list.get(position).get("id"));
                            break;
                    }
                    // Ignore further taps for a second to avoid opening the project twice
                    clickable = false;
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            clickable = true;
                        }
                    }, 1000);
                }
            }
        });
        rvSearch.setLayoutManager(new LinearLayoutManager(mContext));
        rvSearch.setAdapter(adapter);
        etSearch.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Filters on every keystroke using the bounds confirmed so far.
                search(s.toString(), startTime, endTime);
                // The clear button is enabled only while there is text to clear.
                if (s.length() > 0) {
                    ivSearchClear.setImageResource(R.drawable.claer_enable);
                    ivSearchClear.setEnabled(true);
                } else {
                    ivSearchClear.setImageResource(R.drawable.claer_disable);
                    ivSearchClear.setEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // Runs after ButterKnife.bind because the popup's confirm handler writes to tvSearchDates.
        initTimePicker();
    }

    private void initTimePicker() {
        for (int i = 1; i < 13; i++) {
            list_month.add(DateUtils.getMonthInEng(i, mContext));
            if (i < 10) {
                list_month_num.add("0" + i);
            } else {
                list_month_num.add(i + "");
            }
        }
        for (int i = 1; i < 32; i++) {
            if (i < 10) {
                list_day.add("0" + i);
            } else {
                list_day.add(i + "");
            }
        }
        // Year index 0 is 2000 and the last index is the current year; in 2024 that gives 25
        // entries, index 24.
        int startYear = 2000;
        int endYear = Calendar.getInstance().get(Calendar.YEAR);
        for (int i = startYear; i <= endYear; i++) {
            list_year.add(i + "");
        }
        // Nothing happens on selection itself; the change listener below keeps the labels current
        // and confirm reads the labels.
        timePicker = new OptionsPickerBuilder(mContext, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

            }
        }).setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
            @Override
            public void onOptionsSelectChanged(int options1, int options2, int options3) {
                // The wheels come in the order month, day, year (see setNPicker), so options1 is
                // the month and options3 the year; for example (2, 4, 24) becomes "2024-03-05".
                if (isChoseStartTime) {
                    start[0] = options1;
                    start[1] = options2;
                    start[2] = options3;
                    tv_startTime.setText(list_year.get(options3) + "-" + list_month_num.get(options1) + "-" + list_day.get(options2));
                }
                if (isChoseEndTime) {
                    end[0] = options1;
                    end[1] = options2;
                    end[2] = options3;
                    tv_endTime.setText(list_year.get(options3) + "-" + list_month_num.get(options1) + "-" + list_day.get(options2));
                }
            }
        }).setLayoutRes(R.layout.ppw_search_time, new CustomListener() {

            @Override
            public void customLayout(View v) {
                tv_cancel = v.findViewById(R.id.tv_cancel);
                tv_confirm = v.findViewById(R.id.tv_confirm);
                tv_startTime = v.findViewById(R.id.tv_startTime);
                tv_endTime = v.findViewById(R.id.tv_endTime);
                rl_timePicker = v.findViewById(R.id.rl_search_timePicker);
                LinearLayout ll_ppw = v.findViewById(R.id.ll_ppw_searchTime);
                ll_ppw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                    }
                });
                tv_confirm.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String startTime;
                        String endTime;
                        // If the end label still shows the EndDate string, no end was picked, so
                        // the range is start-only and a single date is shown.
                        if (tv_endTime.getText().toString().equals(getString(R.string.EndDate))) {
                            tvSearchDates.setText(tv_startTime.getText());
                            startTime = tv_startTime.getText().toString();
                            endTime = "";
                        } else {
                            startTime = tv_startTime.getText().toString();
                            endTime = tv_endTime.getText().toString();
                            long timeStart = 0;
                            long timeEnd = 0;
                            if (!checkIsEmpty(startTime)) {
                                timeStart = DateUtils.stringToLong(startTime, "yyyy-MM-dd");
                            }
                            if (!checkIsEmpty(endTime)) {
                                timeEnd = DateUtils.stringToLong(endTime, "yyyy-MM-dd");
                            }
                            // Shows the earlier date first; search orders the bounds the same way,
                            // so the banner matches the filter. For example, start 2024-03-10 with
                            // end 2024-03-01 shows "2024-03-01~2024-03-10".
                            if (timeStart > timeEnd) {
                                tvSearchDates.setText(tv_endTime.getText().toString() + "~" + tv_startTime.getText().toString());
                            } else {
                                tvSearchDates.setText(tv_startTime.getText().toString() + "~" + tv_endTime.getText().toString());
                            }
                        }
                        // The locals shadow the fields, so the fields must be set explicitly or
                        // later keystrokes and clear would use the old bounds.
                        SearchActivity.this.startTime = startTime;
                        SearchActivity.this.endTime = endTime;
                        search(etSearch.getText().toString(), startTime, endTime);
                        // Hides the wheels and drops both flags so that the next label tap opens
                        // the wheels fresh.
                        rl_timePicker.setVisibility(View.GONE);
                        isChoseStartTime = false;
                        isChoseEndTime = false;
                        timePicker.dismiss();
                    }
                });
                tv_cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        timePicker.dismiss();
                        rl_timePicker.setVisibility(View.GONE);
                        isChoseStartTime = false;
                        isChoseEndTime = false;
                    }
                });
                tv_startTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A second tap on the active label collapses the wheels. Otherwise the
                        // wheels move to that label's saved position, and the highlight colour is
                        // moved to it.
                        if (isChoseStartTime) {
                            rl_timePicker.setVisibility(View.GONE);
                            isChoseStartTime = false;
                        } else {
                            timePicker.setSelectOptions(start[0], start[1], start[2]);
                            isChoseStartTime = true;
                            isChoseEndTime = false;
                            rl_timePicker.setVisibility(View.VISIBLE);
                            tv_startTime.setTextColor(getResources().getColor(R.color.app_yellow));
                            tv_endTime.setTextColor(getResources().getColor(R.color.grey_500));
                        }
                    }
                });
                tv_endTime.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (isChoseEndTime) {
                            rl_timePicker.setVisibility(View.GONE);
                            isChoseEndTime = false;
                        } else {
                            timePicker.setSelectOptions(end[0], end[1], end[2]);
                            isChoseEndTime = true;
                            isChoseStartTime = false;
                            rl_timePicker.setVisibility(View.VISIBLE);
                            tv_startTime.setTextColor(getResources().getColor(R.color.grey_500));
                            tv_endTime.setTextColor(getResources().getColor(R.color.app_yellow));
                        }
                    }
                });

            }
        }).setContentTextSize(20)
                .setLineSpacingMultiplier(2.5f)
                .setOutSideCancelable(true)
                .setBgColor(getResources().getColor(R.color.grey_2c))
                .setTextColorCenter(Color.WHITE).build();
        // Both ends default to today. MONTH is 0-based and maps straight to a month index, and
        // DAY_OF_MONTH is 1-based so it needs the minus one. On 5 March this gives month 2, day 4,
        // and the last year index.
        start[0] = Calendar.getInstance().get(Calendar.MONTH);
        start[1] = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        start[2] = list_year.size() - 1;

        end[0] = Calendar.getInstance().get(Calendar.MONTH);
        end[1] = Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1;
        end[2] = list_year.size() - 1;

        timePicker.setSelectOptions(Calendar.getInstance().get(Calendar.MONTH), Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1, list_year.size() - 1);
        // The wheel order set here fixes what options1, options2 and options3 mean in the change
        // listener.
        timePicker.setNPicker(list_month, list_day, list_year);
        // Needs tv_startTime, which is assigned in customLayout during build(). The end label is
        // left untouched, and that is the state confirm checks for.
        tv_startTime.setText(Calendar.getInstance().get(Calendar.YEAR) + "-" + list_month_num.get(Calendar.getInstance().get(Calendar.MONTH)) + "-" + list_day.get(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) - 1));
    }

    /**
     * Keeps the rows whose "name" contains keyword and whose "time" falls in the range. The
     * contains test is case-sensitive, and an empty keyword matches every row that has a name. A
     * bound of 0 means that side is open.
     */
    private void search(String keyword, String startTime, String endTime) {
        long timeStart = 0;
        long timeEnd = 0;
        if (!checkIsEmpty(startTime)) {
            timeStart = DateUtils.stringToLong(startTime, "yyyy-MM-dd");
        }
        if (!checkIsEmpty(endTime)) {
            timeEnd = DateUtils.stringToLong(endTime, "yyyy-MM-dd");
        }
        // Order the range only when both ends are set; an open end stays 0
        if (timeEnd != 0 && timeStart > timeEnd) {
            long tmp;
            tmp = timeStart;
            timeStart = timeEnd;
            timeEnd = tmp;
        }
        list.clear();
        for (int i = 0; i < list_ori.size(); i++) {
            // Every row must carry a numeric "time" string, because it is parsed before the name
            // test. It is compared with DateUtils.stringToLong values in the unit that the one-day
            // width of 24*60*60*1000 treats as milliseconds.
            long time = Long.parseLong(list_ori.get(i).get("time"));

            // Rows without a "name" key are skipped even when the keyword is empty.
            if (list_ori.get(i).containsKey("name") && list_ori.get(i).get("name").contains(keyword)) {
                // No range keeps every match. A start alone keeps time >= start. Both bounds keep
                // the days from start to end, inclusive: end is the start of its day, so
                // start <= time < end + one day.
                if (timeStart == 0 && timeEnd == 0 ) {
                    list.add(list_ori.get(i));
                }
                if (timeStart != 0 && timeEnd == 0) {
                    if (timeStart <= time) {
                        list.add(list_ori.get(i));
                    }
                }

                if (timeStart != 0 && timeEnd != 0) {
                    // 24*60*60*1000 is 86,400,000, which fits in an int. For an end of 2024-03-05,
                    // rows up to just before 2024-03-06 00:00 are kept.
                    if (time >= timeStart && time < timeEnd + 24 * 60 * 60 * 1000) {
                        list.add(list_ori.get(i));
                    }
                }

            }
        }
        // Swaps between the list and the empty message according to whether anything matched.
        adapter.notifyDataSetChanged();
        if (list.size() == 0) {
            ll_hasData.setVisibility(View.GONE);
            tvSearchEmpty.setVisibility(View.VISIBLE);
        } else {
            ll_hasData.setVisibility(View.VISIBLE);
            tvSearchEmpty.setVisibility(View.GONE);
        }
    }

    /**
     * All five clickable header and filter views come here through the binding class.
     */
    @OnClick({R.id.iv_header_back, R.id.iv_search_filter, R.id.iv_search_clear, R.id.tv_search_allDates, R.id.tv_search_dates})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_header_back:
                killMyself();
                break;
            case R.id.iv_search_filter:
                // Shows or hides the filter row that holds the all-dates and date-range buttons.
                if (ll_filter.getVisibility() == View.VISIBLE) {
                    ll_filter.setVisibility(View.GONE);
                } else {
                    ll_filter.setVisibility(View.VISIBLE);
                }
                break;
            // Highlights all dates, drops both bounds and re-filters with the current keyword.
            case R.id.tv_search_allDates:
                tvSearchAllDates.setTextColor(getResources().getColor(R.color.app_yellow));
                tvSearchAllDates.setBackgroundResource(R.drawable.shape_corner4_yellow_stroke);
                tvSearchDates.setBackgroundResource(R.drawable.shape_corner4_gray_stroke);
                tvSearchDates.setTextColor(getResources().getColor(R.color.grey_500));
                isAllData = true;
                startTime = "";
                endTime = "";
                search(etSearch.getText().toString(), "", "");
                break;
            // Only highlights the range button and opens the popup; the filter changes on confirm,
            // and cancel keeps the old bounds.
            case R.id.tv_search_dates:
                tvSearchDates.setTextColor(getResources().getColor(R.color.app_yellow));
                tvSearchDates.setBackgroundResource(R.drawable.shape_corner4_yellow_stroke);
                tvSearchAllDates.setBackgroundResource(R.drawable.shape_corner4_gray_stroke);
                tvSearchAllDates.setTextColor(getResources().getColor(R.color.grey_500));
                isAllData = false;
                timePicker.show();
                break;
            case R.id.iv_search_clear:
                // Setting empty text fires onTextChanged, which also runs search and disables this
                // button.
                etSearch.setText("");
                search("", startTime, endTime);
                ll_hasData.setVisibility(list.size() == 0 ? View.GONE : View.VISIBLE);
                tvSearchEmpty.setVisibility(list.size() == 0 ? View.VISIBLE : View.GONE);
                break;

        }
    }
}
