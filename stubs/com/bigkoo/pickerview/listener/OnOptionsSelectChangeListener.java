// Stand-in for Android-PickerView's OnOptionsSelectChangeListener (served by no registry): told the
// three wheels' indices each time one of them settles on a new item.
package com.bigkoo.pickerview.listener;

public interface OnOptionsSelectChangeListener {
    void onOptionsSelectChanged(int options1, int options2, int options3);
}
