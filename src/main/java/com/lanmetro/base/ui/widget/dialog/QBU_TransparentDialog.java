/*
 * Shows a dialog with no title and a transparent background, anchored to the top-left corner,
 * using a fixed layout and the theme the caller passes in. When outside-touch cancelling is
 * enabled, a released touch that reaches the dialog dismisses it.
 */
package com.lanmetro.base.ui.widget.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;

import com.lanmetro.base.ui.R;

public class QBU_TransparentDialog extends Dialog {

    Context     mContext = null;
    boolean     mCancelable = false;
    public QBU_TransparentDialog(Context context, int resourceID) {
        super(context, resourceID);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().getAttributes().gravity = Gravity.LEFT | Gravity.TOP;
        setContentView(R.layout.qbu_transparent_dialog);
    }

    public void setDialogCanceledOnTouchOutside(boolean bCancelable) {
        mCancelable = bCancelable;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only ACTION_UP counts, so a tap closes the dialog once, on release. onTouchEvent
        // receives only touches that no child view consumed.
        if (event.getAction() == MotionEvent.ACTION_UP && mCancelable && isShowing()) {
            dismiss();
        }
        return super.onTouchEvent(event);
    }
}
