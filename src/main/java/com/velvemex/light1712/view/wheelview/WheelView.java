/*
 * Turns a WheelAdapter's items into NumberPicker's displayed values over the indexes 0 to count-1.
 * It forwards each value change, whether from a swipe or from setCurrentItem, to the added
 * listeners in the order they were added.
 */
package com.velvemex.light1712.view.wheelview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

import java.util.ArrayList;
import java.util.List;

/**
 * A scroll wheel of the adapter's items, on the platform NumberPicker. Every change of the
 * current item, by the user or by setCurrentItem, is told to the changing listeners.
 */
public class WheelView extends NumberPicker implements NumberPicker.OnValueChangeListener {
    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnValueChangedListener(this);
    }

    public void setAdapter(WheelAdapter adapter) {
        String[] items = new String[adapter.getItemsCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        // The old names are cleared before the range changes, so the picker never reads a names
        // array that is shorter than the new range; an empty adapter gives a maximum of -1, which
        // NumberPicker rejects.
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(items.length - 1);
        setDisplayedValues(items);
    }

    public void setCyclic(boolean cyclic) {
        setWrapSelectorWheel(cyclic);
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setCurrentItem(int index) {
        int old = getValue();
        // NumberPicker does not report values set in code, so the change is sent by hand. getValue
        // is read again because the picker may clamp or wrap the index. For example, moving from 3
        // to 7 sends (3, 7), and setting 7 again sends nothing.
        setValue(index);
        if (old != getValue()) {
            onValueChange(this, old, getValue());
        }
    }

    @Override
    public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
        for (OnWheelChangedListener listener : changingListeners) {
            listener.onChanged(this, oldVal, newVal);
        }
    }
}
