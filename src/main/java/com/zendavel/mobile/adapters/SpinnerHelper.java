/*
 * The constructor installs its own listener on the wrapped Spinner. That listener drops any report
 * whose position equals lastPosition and forwards the rest to the listener set later. setSelection
 * stores the position before moving the spinner, so the report that follows matches and is
 * dropped. A user picking the current item again is dropped the same way.
 */
package com.zendavel.mobile.adapters;

import android.view.View;
import android.widget.AdapterView;
import android.widget.Spinner;

/**
 * Wraps a Spinner so that only the user's choices reach the item-selected listener: a selection
 * made in code (setSelection) is not reported.
 */
public class SpinnerHelper {
    private final Spinner spinner;
    /**
     * Starts at -1, which matches no position, so the first report (e.g. the spinner's initial 0)
     * still reaches the listener.
     */
    private int lastPosition = -1;
    private AdapterView.OnItemSelectedListener listener;

    public SpinnerHelper(Spinner spinner) {
        this.spinner = spinner;
        this.spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                if (position == lastPosition) {
                    return;
                }
                lastPosition = position;
                if (listener != null) {
                    listener.onItemSelected(parent, view, position, id);
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
                if (listener != null) {
                    listener.onNothingSelected(parent);
                }
            }
        });
    }

    public void setSelection(int position, boolean animate) {
        lastPosition = position;
        spinner.setSelection(position, animate);
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener) {
        this.listener = listener;
    }

    public Object getTag() {
        return spinner.getTag();
    }

    public void setTag(Object tag) {
        spinner.setTag(tag);
    }
}
