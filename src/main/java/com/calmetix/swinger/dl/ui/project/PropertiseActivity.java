/*
 * Edits the dimensions of one sketch component, passed in as JSON under the "entity" extra along
 * with the unit and decimal settings. Tapping a dimension row opens a measuring panel. There a
 * value can come from a Bluetooth laser reading, from a popup of recent readings, or from typed
 * fields laid out for the current unit. Confirming writes the value into both the component and
 * its row. The shared data field holds the value being edited, and clickedIndex decides which
 * dimension a confirm writes. EventBus brings laser readings and Bluetooth state in, and sends the
 * edited component back out when the screen is left with back.
 */
package com.calmetix.swinger.dl.ui.project;

import android.animation.ObjectAnimator;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.calmetix.swinger.dl.R;
import com.calmetix.swinger.dl.base.BaseActivity;
import com.calmetix.swinger.dl.message.BleMsg;
import com.calmetix.swinger.dl.message.BleStatus;
import com.calmetix.swinger.dl.message.CJYCommand;
import com.calmetix.swinger.dl.message.DecimalChange;
import com.calmetix.swinger.dl.message.UnitChange;
import com.calmetix.swinger.dl.module.Data;
import com.calmetix.swinger.dl.module.SketchWidge;
import com.calmetix.swinger.dl.module.ValueChoseEntity;
import com.calmetix.swinger.dl.parse.CJY;
import com.calmetix.swinger.dl.service.BleService;
import com.calmetix.swinger.dl.ui.bleScan.BleScanActivity;
import com.calmetix.swinger.dl.utils.Dp2pxUtil;
import com.calmetix.swinger.dl.utils.SoftKeyBoardListener;
import com.calmetix.swinger.dl.utils.Utils;
import com.calmetix.swinger.dl.utils.ValueFinal;
import com.calmetix.swinger.dl.widget.PopupwindowNotice;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PropertiseActivity extends BaseActivity implements SoftKeyBoardListener.OnSoftKeyBoardChangeListener {

    @BindView(R.id.iv_header_right)
    ImageView iv_ble;
    @BindView(R.id.iv_header_back)
    ImageView ivHeaderBack;
    @BindView(R.id.iv_header_center)
    ImageView ivHeaderCenter;
    @BindView(R.id.tv_header_title)
    TextView tvHeaderTitle;
    @BindView(R.id.iv_header_add)
    ImageView ivHeaderAdd;
    @BindView(R.id.tv_header_right)
    TextView tvHeaderRight;
    @BindView(R.id.iv_component)
    ImageView ivComponent;
    @BindView(R.id.tv_component_name)
    TextView tv_name;
    @BindView(R.id.iv_imageEdit_closeKeyboard)
    ImageView ivImageEditCloseKeyboard;
    @BindView(R.id.tv_imageEdit_unit)
    TextView tvImageEditUnit;
    @BindView(R.id.iv_coponent_confirm)
    ImageView ivCoponentConfirm;
    @BindView(R.id.iv_coponent_close)
    ImageView ivCoponentClose;
    @BindView(R.id.ll_component_measure)
    LinearLayout llComponentMeasure;
    @BindView(R.id.et_imageEdit_feet)
    EditText etImageEditFeet;
    @BindView(R.id.et_imageEdit_inch)
    EditText etImageEditInch;
    @BindView(R.id.tv_imageEdit_8_feet)
    TextView tvImageEdit8Feet;
    @BindView(R.id.tv_imageEdit_8_inch)
    TextView tvImageEdit8Inch;
    @BindView(R.id.iv_imageEdit_laser)
    ImageView ivImageEditLaser;
    @BindView(R.id.tv_imageEdit_length)
    TextView tvImageEditLength;
    @BindView(R.id.iv_imageEdit_confirm)
    ImageView ivImageEditConfirm;
    @BindView(R.id.et_imageEdit_lengthEnter)
    EditText etImageEditLengthEnter;
    @BindView(R.id.iv_imageEdit_confirm_edit)
    ImageView ivImageEditConfirmEdit;
    @BindView(R.id.rl_component_width)
    RelativeLayout rlComponentWidth;
    @BindView(R.id.rl_component_height)
    RelativeLayout rlComponentHeight;
    @BindView(R.id.rl_component_ground)
    RelativeLayout rlComponentGround;
    @BindView(R.id.rl_component_left)
    RelativeLayout rlComponentLeft;
    @BindView(R.id.rl_component_right)
    RelativeLayout rlComponentRight;
    @BindView(R.id.rl_imageEdit_measure)
    RelativeLayout rlImageEditMeasure;
    @BindView(R.id.rl_imageEdit_input_m_inch_feet)
    RelativeLayout rlImageEditInputMInchFeet;
    @BindView(R.id.rl_imageEdit_measure_edit)
    RelativeLayout rlImageEditMeasureEdit;
    @BindView(R.id.tv_component_width)
    TextView tvComponentWidth;
    @BindView(R.id.tv_component_height)
    TextView tvComponentHeight;
    @BindView(R.id.tv_component_ground)
    TextView tvComponentGround;
    @BindView(R.id.tv_component_left)
    TextView tvComponentLeft;
    @BindView(R.id.tv_component_right)
    TextView tvComponentRight;
    @BindView(R.id.et_imageEdit_inchOnly)
    EditText etImageEditInchOnly;
    @BindView(R.id.ll_imageEdit_input_feet_8)
    LinearLayout llImageEditInputFeet8;
    @BindView(R.id.ll_imageEdit_input_inch_8)
    LinearLayout llImageEditInputInch8;
    @BindView(R.id.iv_imageEdit_keyboard)
    ImageView ivImageEditKeyboard;

    /**
     * Unit code tested by every switch here: 0 to 2 are metric and share one plain text field, 3
     * is inch with a fraction picker, and 4 is feet plus inches with a fraction picker.
     */
    int unit = 0;
    /**
     * Recent laser readings, oldest first. refreshValueList keeps at most eleven of them and flags
     * the newest as chosen.
     */
    LinkedList<ValueChoseEntity> list_value = new LinkedList<>();//小窗数据源
    ValueChoseAdapter adapter_valueList;
    RecyclerView rv_valueList;
    List<Map<String, Object>> list_dat = new ArrayList<>();
    /**
     * Passed to each Data built here as its scale. When it is zero, the typed length field accepts
     * only whole numbers.
     */
    private int decimal = 2;//精度
    /**
     * The value under edit. A history pick, a laser reading and a confirm each replace it, and
     * setData reuses it to format all five rows.
     */
    private Data data = new Data();
    /**
     * True while the typed-entry panel is in use. While it is set, the history popup will not
     * open.
     */
    private boolean manualInput = false;
    private boolean isShowPPWClik = false;
    PopupWindow ppw_8;
    private PopupWindow ppw_valueList;
    SketchWidge sketchWidge;
    /**
     * Indices stored in clickedIndex, so that valueEnter knows which dimension of sketchWidge to
     * update.
     */
    private final int CLICK_WIDTH = 0;
    private final int CLICK_HEIGHT = 1;
    private final int CLICK_GROUND = 2;
    private final int CLICK_LEFT = 3;
    private final int CLICK_RIGHT = 4;
    /**
     * Stays -1 until a row is tapped. While it is -1, valueEnter changes nothing.
     */
    int clickedIndex = -1;

    /**
     * Both animators move the edit panel vertically with zero duration, so each acts as an instant
     * jump. The up one makes room for the 220dp fraction popup, and the down one runs when that
     * popup closes.
     */
    ObjectAnimator anim_rlEditView_up;
    ObjectAnimator anim_rlEditView_down;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_propertise);
        // Views must be bound before unitChanged and the init methods below touch them.
        ButterKnife.bind(this);
        // This registration is undone in onDestroy.
        EventBus.getDefault().register(this);

        // sketchWidge is rebuilt from the "entity" JSON extra with gson and then edited in place
        // by valueEnter.
        sketchWidge = gson.fromJson(getIntent().getStringExtra("entity"), SketchWidge.class);
        // Unit and decimal come from the caller. unitChanged then sets the unit label and shows
        // the input layout for that unit.
        unit = getIntent().getIntExtra("unit", 0);
        decimal = getIntent().getIntExtra("decimal", 0);
        unitChanged(new UnitChange(unit));

        iv_ble.setVisibility(View.VISIBLE);
        tvHeaderTitle.setText(getString(R.string.Properties));//设置title

        //更新图标
        switch (sketchWidge.getType()) {
            // Type codes choose the icon. Only window (0) and hole (3) reveal the
            // distance-to-ground row here.
            case 5://圆柱
                ivComponent.setImageResource(R.drawable.pillar_circle_yellow);//设置图标
                break;
            case 0://window
                ivComponent.setImageResource(R.drawable.window_yellow);//设置图标
                rlComponentGround.setVisibility(View.VISIBLE);
                break;
            case 1://单门
                ivComponent.setImageResource(R.drawable.door_single_yellow);//设置图标
                break;
            case 2://门
                ivComponent.setImageResource(R.drawable.door_double_yellow);//设置图标
                break;
            case 3://洞
                ivComponent.setImageResource(R.drawable.hole_yellow);//设置图标
                rlComponentGround.setVisibility(View.VISIBLE);
                break;
            case 4://方柱
                ivComponent.setImageResource(R.drawable.pillar_rectangle_yellow);//设置图标
                break;
            default:

        }

        // The icon is blue when a device is connected, grey when Bluetooth is on with nothing
        // connected, and the closed icon when the adapter is off.
        if (BleService.curDevice != null)
            iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
        else if (BluetoothAdapter.getDefaultAdapter().isEnabled())//蓝牙开启
            iv_ble.setImageResource(R.drawable.bluetooth_grey_64);//灰色
        else
            iv_ble.setImageResource(R.drawable.ble_close);

        ivImageEditConfirm.setVisibility(View.GONE);
        ivImageEditConfirmEdit.setVisibility(View.GONE);

        // Keyboard show and hide events arrive in keyBoardShow and keyBoardHide.
        SoftKeyBoardListener.setListener(this, this);//键盘监听
        // init_8ppw runs before initAnim. This is fine, because its dismiss listener reads
        // anim_rlEditView_down only when the popup closes, and by then the animator exists.
        init_8ppw();
        initAnim();
        initMeasure();
        initValueListPPw();

        setData();//设置数值
    }

    /**
     * One Data object formats all five rows. Scale and unit are set once, then each dimension is
     * loaded and rendered in turn. Afterwards data still holds the right-hand distance.
     */
    private void setData() {
        data.setScale(decimal);
        data.setUnit(unit);
        data.setValue(sketchWidge.getLenghtWidth());
        tvComponentWidth.setText(data.getStr());
        data.setValue(sketchWidge.getLengthHeight());
        tvComponentHeight.setText(data.getStr());
        data.setValue(sketchWidge.getLengthToGround());
        tvComponentGround.setText(data.getStr());
        data.setValue(sketchWidge.getLengthToLeft());
        tvComponentLeft.setText(data.getStr());
        data.setValue(sketchWidge.getLengthToRight());
        tvComponentRight.setText(data.getStr());
    }

    /**
     * Builds the 160dp-wide history popup, with its list backed by list_value.
     */
    private void initValueListPPw() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_value_chose, null);
        rv_valueList = view.findViewById(R.id.rv_ppw_valueChose);
        ppw_valueList = new PopupWindow(view, Dp2pxUtil.dip2px(mContext, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
        ppw_valueList.setOutsideTouchable(false);
        ppw_valueList.setFocusable(true);
        ppw_valueList.setAnimationStyle(R.style.pop_bottom);

        adapter_valueList = new ValueChoseAdapter(mContext, R.layout.item_value_chose, list_value);
        rv_valueList.setLayoutManager(new LinearLayoutManager(mContext));
        rv_valueList.setAdapter(adapter_valueList);
        adapter_valueList.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking an entry makes it the only chosen one and shows its text. It also adopts
                // the entry's own Data object as data, which is why onValueSelect allocates a
                // fresh Data.
                for (int j = 0; j < list_value.size(); j++) {
                    list_value.get(j).setChosed(false);
                }
                list_value.get(position).setChosed(true);
                adapter_valueList.notifyDataSetChanged();
                tvImageEditLength.setText(list_value.get(position).getData().getStr());
                data = list_value.get(position).getData();
                ppw_valueList.dismiss();
            }
        });
    }

    /**
     * Both target positions come from rlImageEditMeasure.getBottom() as it reads when initAnim
     * runs. They are not recomputed later.
     */
    private void initAnim() {

        anim_rlEditView_up = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", rlImageEditMeasure.getBottom() - dp2px(220));
        anim_rlEditView_up.setDuration(0);
        anim_rlEditView_up.setInterpolator(new LinearInterpolator());

        anim_rlEditView_down = ObjectAnimator.ofFloat(rlImageEditMeasureEdit, "translationY", rlImageEditMeasure.getBottom());
        anim_rlEditView_down.setDuration(0);
        anim_rlEditView_down.setInterpolator(new LinearInterpolator());

    }

    /**
     * Builds the fraction picker popup. Each child of ll_ppw_8 is tagged with its own index so the
     * shared listener can find it again. Every child is cast to TextView, so the layout must hold
     * only TextViews.
     */
    private void init_8ppw() {
        View view = LayoutInflater.from(mContext).inflate(R.layout.ppw_8, null);
        LinearLayout linearLayout = view.findViewById(R.id.ll_ppw_8);
        for (int i = 0; i < linearLayout.getChildCount(); i++) {
            linearLayout.getChildAt(i).setTag(i);
            linearLayout.getChildAt(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int) v.getTag();
                    // The picked text goes to the inch or the feet fraction label, depending on
                    // the unit. For metric units the popup just closes.
                    switch (unit) {//单位
                        case 3://inch
                            tvImageEdit8Inch.setText(((TextView) (linearLayout.getChildAt(index))).getText());
                            break;
                        case 4://feet
                            tvImageEdit8Feet.setText(((TextView) (linearLayout.getChildAt(index))).getText());
                            break;
                    }
                    ppw_8.dismiss();
                }
            });
        }

        // The popup is 220dp high, the same offset the up animation subtracts.
        ppw_8 = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, dp2px(220));
        ppw_8.setOutsideTouchable(true);
        ppw_8.setFocusable(true);
        // Closing the popup, by a pick or by an outside touch, drops the edit panel back down.
        ppw_8.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                anim_rlEditView_down.start();
            }
        });
    }

    /**
     * Integer-only input when decimal is 0, decimals allowed otherwise. The keyboard button
     * applies the same rule again.
     */
    private void initMeasure() {
        if (decimal == 0)
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
        else
            etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
    }

    /**
     * Loads a row's stored value into the panel and the typed fields, then syncs the chosen flags
     * in the history popup.
     */
    private void onValueSelect(double value) {
        // A fresh Data: the current one may be a history entry's own object.
        data = new Data();
        data.setValue(value);
        data.setUnit(unit);
        data.setScale(decimal);
        tvImageEditLength.setText(data.getStr());
        setEditText(data);
        int index = -1;
        //更新右侧数值列表状态,选中此值
        for (int i = 0; i < list_value.size(); i++) {
            // Uses an exact double comparison. With no match, every flag is cleared. With several
            // matches, only the last one is set here, and the other matching entries keep whatever
            // flag they had.
            if (list_value.get(i).getData().getValue() == value)
                index = i;
            else
                list_value.get(i).setChosed(false);
        }
        if (index != -1)
            list_value.get(index).setChosed(true);
        adapter_valueList.notifyDataSetChanged();
    }

    /**
     * Splits Data.getStringValue() into the typed fields for the data's own unit. Units outside 0
     * to 4 change nothing.
     */
    private void setEditText(Data data) {
        switch (data.getUnit()) {
            case 0://m
            case 1://cm
            case 2://mm
                etImageEditLengthEnter.setText("" + data.getStringValue());
                break;
            case 3://inch
                String strInch = data.getStringValue();
                String wholeInch = "";
                // For a string such as 12" 3/8, the whole part is 12 and the fraction label gets
                // 3/8. Without a slash, only the text before the first quote is kept and the
                // fraction label is cleared.
                if (strInch.contains("/")) {
                    wholeInch = strInch.split("\"")[0].trim();
                    tvImageEdit8Inch.setText(strInch.split("\"")[1].trim());
                } else {
                    wholeInch = strInch.split("\"")[0];
                    tvImageEdit8Inch.setText("");
                }

                etImageEditInchOnly.setText(wholeInch);
                etImageEditInchOnly.setSelection(wholeInch.length());
                break;
            case 4://feet
                String strFeet = data.getStringValue();
                // For a string such as 5' 7" 1/2, this gives feet 5, inch 7 and fraction 1/2. The
                // text must have something after the apostrophe, or the index 1 lookup throws.
                String feet = strFeet.split("'")[0].trim();
                String inch = strFeet.split("'")[1].trim();
                String feetInch = inch.split("\"")[0].trim();

                String feet_8 = "";
                if (inch.contains("/")) {
                    feet_8 = inch.split("\"")[1].trim();
                }
                etImageEditFeet.setText(feet);
                etImageEditFeet.setSelection(feet.length());
                etImageEditInch.setText(feetInch);
                etImageEditInch.setSelection(feetInch.length());
                tvImageEdit8Feet.setText(feet_8);
                break;
        }
    }

    @OnClick({
            R.id.iv_coponent_close,
            R.id.iv_coponent_confirm,
            R.id.rl_component_width,
            R.id.rl_component_height,
            R.id.rl_component_ground,
            R.id.rl_component_left,
            R.id.rl_component_right,
            R.id.iv_header_back,
            R.id.iv_imageEdit_closeKeyboard,
            R.id.tv_imageEdit_8_feet,
            R.id.tv_imageEdit_8_inch,
            R.id.tv_imageEdit_length,
            R.id.iv_header_right,
            R.id.iv_imageEdit_laser,
            R.id.iv_imageEdit_keyboard,
            R.id.tv_imageEdit_unit,
            R.id.et_imageEdit_feet,
            R.id.et_imageEdit_inch,
            R.id.et_imageEdit_inchOnly,
            R.id.et_imageEdit_lengthEnter,
            R.id.rl_imageEdit_input_m_inch_feet,
            R.id.rl_imageEdit_measure,
            R.id.rl_imageEdit_measure_edit,
            R.id.ll_imageEdit_input_feet_8,
            R.id.ll_imageEdit_input_inch_8,
    })
    public void onViewClicked(View view) {
        // Dispatches every bound click. IDs with no case here, and tv_imageEdit_unit, do nothing.
        switch (view.getId()) {
            case R.id.tv_imageEdit_unit:
                break;
            // Opens typed entry. It focuses the first field for the current unit with the cursor
            // at the end, swaps the read-only panel for the edit panel, and sets manualInput.
            case R.id.iv_imageEdit_keyboard:
                if (decimal == 0)
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER);
                else
                    etImageEditLengthEnter.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);

                switch (unit) {//单位
                    case 0://m
                    case 1://cm
                    case 2://mm
                        showKeyboad(etImageEditLengthEnter);
                        etImageEditLengthEnter.requestFocus();
                        etImageEditLengthEnter.setSelection(etImageEditLengthEnter.getText().length());
                        break;
                    case 3://inch
                        showKeyboad(etImageEditInchOnly);
                        etImageEditInchOnly.requestFocus();
                        etImageEditInchOnly.setSelection(etImageEditInchOnly.getText().length());
                        break;
                    case 4://feet
                        showKeyboad(etImageEditFeet);
                        etImageEditFeet.requestFocus();
                        etImageEditFeet.setSelection(etImageEditFeet.getText().length());
                        break;
                }

                rlImageEditMeasure.setVisibility(View.GONE);
                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                manualInput = true;
                break;
            case R.id.iv_header_right:
                // With Bluetooth on, this opens scanning. Otherwise it shows a one-button notice
                // and dims the window to 0.6; the dismiss listener restores full alpha.
                if (BluetoothAdapter.getDefaultAdapter().isEnabled())
                    startActivity(new Intent(mContext, BleScanActivity.class));
                else {
                    PopupwindowNotice ppw = new PopupwindowNotice(mContext);
                    ppw.setBtnType(1)
                            .setTitle(mContext.getResources().getString(R.string.TurnonBluetooth))
                            .setText(mContext.getResources().getString(R.string.openble))
                            .setCenterBtnClickListener(mContext.getResources().getString(R.string.Gotit), new PopupwindowNotice.CenterBtnClickListener() {
                                @Override
                                public void onCenterBtnClick() {
                                    ppw.dismiss();
                                }
                            })
                            .showPopupwindow(mContext.getWindow().getDecorView());
                    Utils.setBackgroundAlpha(0.6f, mContext);
                    ppw.setOnDismissListener(new PopupWindow.OnDismissListener() {
                        @Override
                        public void onDismiss() {
                            Utils.setBackgroundAlpha(1, mContext);
                        }
                    });
                }
                break;
            case R.id.iv_imageEdit_laser:
                // A laser reading needs a connected device. The request goes out as a CJYCommand,
                // and CJYData below is where CJY distance events are handled.
                if (BleService.curDevice == null) {
                    showToast(getString(R.string.Nodeviceconnected));
                    return;
                }
                Utils.Vibrate(mContext, 100);
                EventBus.getDefault().post(new CJYCommand(BleService.CJY_DISTANCE));
                break;
            case R.id.iv_header_back:
                onBackPressed();
                break;
            // Each dimension row does the same three things: it records which field a confirm will
            // write, opens the measuring panel, and preloads that field's current value.
            case R.id.rl_component_width://宽
                clickedIndex = CLICK_WIDTH;
                llComponentMeasure.setVisibility(View.VISIBLE);
                onValueSelect(sketchWidge.getLenghtWidth());
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.Width1));

                break;
            case R.id.rl_component_height://高
                clickedIndex = CLICK_HEIGHT;
                llComponentMeasure.setVisibility(View.VISIBLE);
                onValueSelect(sketchWidge.getLengthHeight());
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.Height1));
                break;
            case R.id.rl_component_ground:
                clickedIndex = CLICK_GROUND;
                llComponentMeasure.setVisibility(View.VISIBLE);
                onValueSelect(sketchWidge.getLengthToGround());
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.Fromtheground1));
                break;
            case R.id.rl_component_left:
                clickedIndex = CLICK_LEFT;
                llComponentMeasure.setVisibility(View.VISIBLE);
                onValueSelect(sketchWidge.getLengthToLeft());
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.Fromtheleft1));
                break;
            case R.id.rl_component_right:
                clickedIndex = CLICK_RIGHT;
                llComponentMeasure.setVisibility(View.VISIBLE);
                onValueSelect(sketchWidge.getLengthToRight());
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                tv_name.setText(getString(R.string.Fromtheright1));
                break;
            // Close hides the panel without writing anything back to sketchWidge.
            case R.id.iv_coponent_close:
                llComponentMeasure.setVisibility(View.GONE);
                break;
            case R.id.iv_coponent_confirm:
                llComponentMeasure.setVisibility(View.GONE);

                // On the typed path, the fields are joined into a unit-specific string for
                // Data.getData. An empty metric field counts as 0.
                if (rlImageEditMeasureEdit.getVisibility() == View.VISIBLE) {
                    String value = "";
                    switch (unit) {//单位
                        case 0://m
                        case 1://cm
                        case 2://mm
                            value = etImageEditLengthEnter.getText().toString();
                            break;
                        case 3://inch
                            // Blank whole inches are written back as 0, so the built string, such
                            // as 0"  3/8, still has a number before the quote.
                            if (etImageEditInchOnly.getText().toString().length() == 0)
                                etImageEditInchOnly.setText("0");
                            value = etImageEditInchOnly.getText().toString() + "\"  " + tvImageEdit8Inch.getText().toString();
                            break;
                        case 4://feet
                            if (etImageEditInch.getText().toString().length() == 0)
                                etImageEditInch.setText("0");
                            if (etImageEditFeet.getText().toString().length() == 0)
                                etImageEditFeet.setText("0");
                            // Inches of 12 or more carry into feet, so feet 5 and inch 14 become
                            // feet 6 and inch 2. A non-integer in either field makes parseInt
                            // throw.
                            int inch = Integer.parseInt(etImageEditInch.getText().toString());
                            int feet = Integer.parseInt(etImageEditFeet.getText().toString());
                            if (inch >= 12) {
                                feet += inch / 12;
                                inch %= 12;
                            }
                            value = feet + "' " + inch + " \"  " + tvImageEdit8Feet.getText().toString();
                            break;
                    }
                    //更改内部数据
                    if (value.length() == 0)
                        data = Data.getData("0", unit, decimal);
                    else
                        data = Data.getData(value, unit, decimal);

                    // Writes the clicked dimension first, then re-splits the parsed value into the
                    // fields so they show what was stored.
                    valueEnter(data);
                    setEditText(data);
                    //编辑框
                    etImageEditLengthEnter.setText("" + data.getStringValue());
                    tvImageEditLength.setText(data.getStr());
                    rlImageEditMeasureEdit.setVisibility(View.GONE);
                    manualInput = false;
                    hideKeyboard(getWindow().getDecorView());
                } else {//选择按钮输入
                    // On the chooser path, the shown length text is parsed. The panel is already
                    // hidden at this point, even when the empty check returns early.
                    String value = tvImageEditLength.getText().toString();
                    if (checkIsEmpty(value)) {
                        showToast(getString(R.string.valuecannotbeempty));
                        return;
                    }
                    data = Data.getData(value, unit, decimal);
                    hideKeyboard(getWindow().getDecorView());
                    rlImageEditMeasure.setVisibility(View.GONE);
                    valueEnter(data);
                    setEditText(data);
                }
                break;
            // Leaves typed entry without applying it. manualInput is turned off, so the history
            // popup can open again.
            case R.id.iv_imageEdit_closeKeyboard:
                rlImageEditMeasure.setVisibility(View.VISIBLE);
                rlImageEditMeasureEdit.setVisibility(View.GONE);

                manualInput = false;
                hideKeyboard(getWindow().getDecorView());
                break;
            // Hides the keyboard, opens the fraction picker at the bottom, and lifts the edit
            // panel out of its way with the up animation.
            case R.id.tv_imageEdit_8_feet:
            case R.id.tv_imageEdit_8_inch:
                isShowPPWClik = true;
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isShowPPWClik = false;
                    }
                }, 500);
                hideKeyboard(getWindow().getDecorView());
                ppw_8.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);

                rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
                anim_rlEditView_up.start();
                break;
            case R.id.tv_imageEdit_length:
                // Toggles the history popup. It stays closed during typed entry or while no
                // readings exist. It sits 72dp from the left and 63dp plus the navigation bar
                // height from the bottom.
                if (manualInput || list_value.size() == 0)
                    return;

                if (ppw_valueList.isShowing())
                    ppw_valueList.dismiss();
                else {
                    ppw_valueList.showAtLocation(rlImageEditMeasure, Gravity.LEFT | Gravity.BOTTOM,
                            Dp2pxUtil.dip2px(mContext, 72), Dp2pxUtil.dip2px(mContext, 63) + Utils.getNavigationBarHeight(mContext));//63最后底部留空
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // The component, carrying any edits from valueEnter, is posted after the screen has begun
        // finishing.
        super.onBackPressed();
        EventBus.getDefault().post(sketchWidge);
    }


    /**
     * Writes a confirmed value into the dimension chosen by clickedIndex, narrowing the double to
     * float, and refreshes that row's text.
     */
    private void valueEnter(Data data) {
        switch (clickedIndex) {
            case CLICK_WIDTH://宽
                sketchWidge.setLenghtWidth((float) data.getValue());
                tvComponentWidth.setText(data.getStr());
                break;
            case CLICK_HEIGHT://高
                sketchWidge.setLengthHeight((float) data.getValue());
                tvComponentHeight.setText(data.getStr());
                break;
            case CLICK_GROUND://地面to
                sketchWidge.setLengthToGround((float) data.getValue());
                tvComponentGround.setText(data.getStr());
                break;
            case CLICK_LEFT://左to
                sketchWidge.setLengthToLeft((float) data.getValue());
                tvComponentLeft.setText(data.getStr());
                break;
            case CLICK_RIGHT://右to
                sketchWidge.setLengthToRight((float) data.getValue());
                tvComponentRight.setText(data.getStr());
                break;
        }
    }

    /**
     * A keyboard change turns manualInput on and shows the edit panel in place of the read-only
     * one.
     */
    @Override
    public void keyBoardShow(int height) {
        Log.i(TAG, "keyBoardShow: ");
        manualInput = true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);
    }

    /**
     * Does the same as keyBoardShow, so hiding the keyboard keeps the edit panel. The
     * close-keyboard and confirm buttons are what switch back.
     */
    @Override
    public void keyBoardHide(int height) {
        Log.i(TAG, "keyBoardHide: ");
        manualInput = true;
        rlImageEditMeasureEdit.setVisibility(View.VISIBLE);
        rlImageEditMeasure.setVisibility(View.GONE);
    }

    /**
     * Applies a new unit code. It relabels the unit and re-parses the shown length under the new
     * unit when that text is not empty. It then redistributes data by its own unit and shows the
     * one input layout this unit uses.
     */
    public void unitChanged(UnitChange change) {

        unit = change.unit;
        tvImageEditUnit.setText(ValueFinal.getUnit(unit));
        if (!checkIsEmpty(tvImageEditLength.getText().toString())) {
            // Data.getData parses the shown text with the new unit twice: once for the edit field
            // and once for the label.
            etImageEditLengthEnter.setText("" + Data.getData(tvImageEditLength.getText().toString(), unit, decimal).getStringValue());
            tvImageEditLength.setText(Data.getData(tvImageEditLength.getText().toString(), unit, decimal).getStr());
        }
        setEditText(data);

        switch (unit) {//单位
            case 0://m
            case 1://cm
            case 2://mm
                rlImageEditInputMInchFeet.setVisibility(View.VISIBLE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.GONE);

                break;
            case 3://inch
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.GONE);
                llImageEditInputInch8.setVisibility(View.VISIBLE);
                break;
            case 4://feet
                rlImageEditInputMInchFeet.setVisibility(View.GONE);
                llImageEditInputFeet8.setVisibility(View.VISIBLE);
                llImageEditInputInch8.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 刷新数据列表
     *
     * @param data
     */
    private void refreshValueList(Data data) {
        setEditText(data);
        tvImageEditLength.setText(data.getStr());
        // History grows to eleven entries and then stays there. With 11 present, the oldest is
        // removed to leave 10, and the new reading makes 11 again. The new tail is chosen and the
        // previous tail is unflagged.
        if (list_value.size() > 10) {
            list_value.removeFirst();
            list_value.get(list_value.size() - 1).setChosed(false);
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
        } else if (list_value.size() == 0) {
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
            tvImageEditLength.setText(data.getStr());
        } else {
            list_value.get(list_value.size() - 1).setChosed(false);
            list_value.add(new ValueChoseEntity(data, true));
            adapter_valueList.notifyDataSetChanged();
        }
    }

    @Subscribe
    public void decimalChanged(DecimalChange change) {
        // Only the field changes here. Texts already shown and the input type keep the old
        // precision until they are next rebuilt.
        decimal = change.decimal;
    }

    void connectSuccess() {
        iv_ble.setImageResource(R.drawable.bluetooth_blue_64);
    }

    void disconnect() {
        iv_ble.setImageResource(R.drawable.bluetooth_grey_64);
    }

    @Subscribe
    public void BleStatus(BleStatus status) {
        // When Bluetooth is on, the icon turns grey whether or not a device was connected before.
        if (!status.isBleOn) {
            iv_ble.setImageResource(R.drawable.ble_close);
        } else {
            disconnect();
        }
    }

    /**
     * A device connecting turns the icon blue, and one disconnecting turns it grey.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void BleMsg(BleMsg msg) {
        // Any other message leaves the icon unchanged.
        if (msg.getMsg().equals(BleService.CONNECT_SUCCESS)) {
            connectSuccess();
        } else if (msg.getMsg().equals(BleService.DISCONNECTED)) {
            disconnect();
        }
    }

    /**
     * The last accepted distance, so the same reading arriving twice in a row is added only once.
     */
    private float lastData;

    @Subscribe
    public void CJYData(CJY cjy) {
        // Zero distances are dropped. Readings of 1.5, 1.5 and 2.0 in a row add only 1.5 and 2.0
        // to the history.
        if (cjy.getDistance() == 0)
            return;
        if (cjy.getDistance() == lastData)
            return;
        lastData = cjy.getDistance();
        // A fresh Data, so the history entry added below does not share an object with an earlier
        // entry.
        data = new Data();
        data.setValue(cjy.getDistance());
        data.setScale(decimal);
        data.setUnit(unit);
        refreshValueList(data);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register call in onCreate, so events stop reaching this screen once it is
        // destroyed.
        EventBus.getDefault().unregister(this);
    }
}
