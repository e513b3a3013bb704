/*
 * Shows one auto-scanned server as a row with its name, host and device icon. On a tap it reports
 * the row's position to a Handler. Child views are looked up lazily, the first time a name or host
 * is set. A handler must be set before taps are reported, because the click listener is attached
 * only when a non-null handler arrives.
 */
package com.zendavel.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.mobile.mycontacts.R;

/**
 * List item for an auto-scanned server
 */
public class AutoScanListItem extends LinearLayout {

    private TextView tv_name_autoscan, tv_hostip;
    private ImageView iconView;

    /**
     * Rewritten on every bind, so a recycled row reports the position it currently shows rather
     * than the one it was first created for.
     */
    private int position;
    private Handler mClickItemNotifyHandler;
    private View previousTouchItemView;

    public AutoScanListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Runs on the first text setter call rather than in the constructor, because during inflation
     * the children are added after the constructor has run.
     */
    private void init() {
        tv_name_autoscan = (TextView) findViewById(R.id.tv_name_autoscan);
        tv_hostip = (TextView) findViewById(R.id.tv_hostip);
        iconView = (ImageView) findViewById(R.id.iv_icon_autoscan);
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setServerName(String name) {
        if (tv_name_autoscan == null) {
            init();
        }
        tv_name_autoscan.setText(name);
    }

    public void setServerHost(String host) {
        if (tv_hostip == null) {
            init();
        }
        tv_hostip.setText(host);
    }

    public void setClickItemNotifyHandler(Handler handler) {
        mClickItemNotifyHandler = handler;
        // Without a handler the row stays unclickable, so the list's own item click gets the tap.
        if (handler != null) {
            setOnClickListener(onClickEvent);
        }
    }

    /**
     * Does not call init itself, so iconView is set only after setServerName or setServerHost has
     * run, which the adapter does first.
     */
    public void setImageResource(String icon, DisplayImageOptions options) {
        try {
            IconPath iconPath = QnapDeviceIcon.getPath(icon);
            // A null lookup result or an empty path falls back to the default NAS drawable.
            if (iconPath != null && !TextUtils.isEmpty(iconPath.path)) {
                // Device icons are local files, so the path gets a file scheme for the image
                // loader.
                String iconPathStr = "file://" + iconPath.path;
                ImageLoader.getInstance().displayImage(iconPathStr, iconView, options);
            } else {
                iconView.setImageResource(com.zendavel.qtshttp.R.drawable.ic_nas_0b_t1);
            }
        } catch (Exception ex) {
            // Any failure is printed and the icon is left as it was.
            ex.printStackTrace();
        }
    }


    /**
     * Sends the row position in arg1 with what left at zero. Attached once a handler is set.
     */
    private OnClickListener onClickEvent = new OnClickListener() {

        @Override
        public void onClick(android.view.View view) {
            if (mClickItemNotifyHandler != null) {
                // Message.obtain takes a message from the shared pool, and what is left at zero,
                // so receivers tell the row only by arg1.
                Message notifyMsg = Message.obtain();
                if (notifyMsg != null) {
                    notifyMsg.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(notifyMsg);
                }
            }
        }
    };

}
