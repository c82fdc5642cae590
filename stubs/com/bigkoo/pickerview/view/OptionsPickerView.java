// Stand-in for Android-PickerView 4.x's OptionsPickerView (served by no registry): three independent
// wheels in the caller's custom layout, which must hold a LinearLayout @id/optionspicker with three
// com.contrarywind.view.WheelView @id/options1..3. The layout is inflated and handed to the
// CustomListener at once; show() lays it over the activity's content, at the bottom, above a dimmed
// backdrop that dismisses it on a tap when outside-cancelable. With a custom layout, the layout's own
// buttons act on the choice: the picker reports each settled change to the change listener, and no
// button of its own calls the OnOptionsSelectListener.
package com.bigkoo.pickerview.view;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.contrarywind.view.WheelView;

import java.util.List;

public class OptionsPickerView<T> {
    private final ViewGroup parent;
    private final FrameLayout rootView;
    private final WheelView[] wheels = new WheelView[3];

    public OptionsPickerView(final OptionsPickerBuilder builder) {
        Context context = builder.context;
        parent = ((Activity) context).findViewById(android.R.id.content);
        rootView = new FrameLayout(context);
        rootView.setBackgroundColor(0x60000000);
        // The backdrop takes the taps that miss the layout, so nothing beneath gets them.
        rootView.setClickable(true);
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (builder.outSideCancelable) {
                    dismiss();
                }
            }
        });
        View content = LayoutInflater.from(context).inflate(builder.layoutRes, rootView, false);
        ((FrameLayout.LayoutParams) content.getLayoutParams()).gravity = Gravity.BOTTOM;
        rootView.addView(content);
        builder.customListener.customLayout(content);

        content.findViewById(id(context, "optionspicker")).setBackgroundColor(builder.bgColor);
        WheelView.OnItemSelectedListener changed = new WheelView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                if (builder.changeListener != null) {
                    builder.changeListener.onOptionsSelectChanged(wheels[0].getCurrentItem(),
                            wheels[1].getCurrentItem(), wheels[2].getCurrentItem());
                }
            }
        };
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = content.findViewById(id(context, "options" + (i + 1)));
            wheels[i].setTextSize(builder.contentTextSize);
            wheels[i].setLineSpacingMultiplier(builder.lineSpacingMultiplier);
            wheels[i].setTextColorCenter(builder.textColorCenter);
            wheels[i].setOnItemSelectedListener(changed);
        }
    }

    /** The ids live in the app's resources, as the caller's layout declares them. */
    private static int id(Context context, String name) {
        return context.getResources().getIdentifier(name, "id", context.getPackageName());
    }

    public void setNPicker(List<T> options1Items, List<T> options2Items, List<T> options3Items) {
        wheels[0].setItems(options1Items);
        wheels[1].setItems(options2Items);
        wheels[2].setItems(options3Items);
    }

    public void setSelectOptions(int option1, int option2, int option3) {
        wheels[0].setCurrentItem(option1);
        wheels[1].setCurrentItem(option2);
        wheels[2].setCurrentItem(option3);
    }

    public void show() {
        if (rootView.getParent() == null) {
            parent.addView(rootView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    public void dismiss() {
        parent.removeView(rootView);
    }
}
