/*
 * A SearchView that offers every key event to an optional listener before the input method sees
 * it. When the listener returns true the event is consumed there; otherwise normal pre-IME
 * handling runs.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.SearchView;

public class QBU_EmbeddedSearchView extends SearchView {
    public interface InterceptKeyEventListener {
        public boolean onKeyEventIntercept(KeyEvent event);
    }

    private boolean blockBackPress = false;
    InterceptKeyEventListener mListener = null;

    public QBU_EmbeddedSearchView(Context context) {
        super(context);
    }

    public QBU_EmbeddedSearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing null removes the hook and restores plain SearchView key handling.
     */
    public void setInterceptKeyEventListener(InterceptKeyEventListener listener)
    {
        mListener = listener;
    }



    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if(mListener != null) {
            if(mListener.onKeyEventIntercept(event))
            {
                return true;
            }
        }

        return super.dispatchKeyEventPreIme(event);
    }
}
