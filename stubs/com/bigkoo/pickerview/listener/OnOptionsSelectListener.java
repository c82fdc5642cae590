// Stand-in for Android-PickerView's OnOptionsSelectListener (served by no registry): the choice the
// picker returns, as indices into the three wheels' lists.
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
