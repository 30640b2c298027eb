/*
 * A plain stand-in for Android-PickerView (com.bigkoo.pickerview), because no registry serves that
 * library under this package. The picker is a plain single-choice dialog; it holds only the
 * members this app calls.
 */
package com.bigkoo.pickerview.listener;

import android.view.View;

public interface OnOptionsSelectListener {
    void onOptionsSelect(int options1, int options2, int options3, View v);
}
