// Stand-in for Android-PickerView's CustomListener (served by no registry): handed the picker's
// custom layout, inflated, so the caller can wire its own views.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface CustomListener {
    void customLayout(View v);
}
