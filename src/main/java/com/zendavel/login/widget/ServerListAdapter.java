/*
 * Binds saved servers to list rows that show the name, the converted host, the user name, a tinted
 * device icon and a cloud badge. The list comes from setServerList or resetServerList, and getView
 * reuses or inflates a row and hands it to fillConvertView. Three separate Handlers receive a
 * Message whose arg1 is the row position: one for a row tap, one for a long press and one for the
 * more-edit button. The mode decides whether the more-edit button and the long press are active.
 * The tint color is cached across binds and parsed again only when the current style string
 * changes.
 */
package com.zendavel.login.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.zendavel.qtshttp.R;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class ServerListAdapter extends BaseAdapter {

    public static final int MODE_NORMAL = 0;
    public static final int MODE_EDIT = 1;

    private static final String TAG = ServerListAdapter.class.getSimpleName();
    private LayoutInflater mInflater = null;
    private ArrayList<QCL_Server> mServerList = null;
    /**
     * Starts in edit mode, so the more-edit button and the long press are active until
     * setMode(MODE_NORMAL) is called.
     */
    private int mMode = MODE_EDIT;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;
    private Handler mServerMoreEditNotifyHandler;

    private DisplayImageOptions options;
    private LayoutInflater inflater;
    /**
     * Parsed form of iconColor, kept so Color.parseColor runs only when the style string changes.
     */
    private int useColor;
    private String iconColor;

    public ServerListAdapter(Context context) {
        mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_nas_0b_t1)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .build();
    }

    /**
     * Unlike resetServerList, this does not call notifyDataSetChanged, so the list view redraws
     * only when something else triggers it.
     */
    public void setServerList(ArrayList<QCL_Server> list) {
        mServerList = list;
    }

    public void setMode(int mode) {
        mMode = mode;
    }

    public void setServerMoreEditNotifyHandler(Handler h) {
        mServerMoreEditNotifyHandler = h;
    }

    public void setClickItemNotifyHandler(Handler handler) {
        mClickItemNotifyHandler = handler;
    }

    public void setLongClickItemNotifyHandler(Handler handler) {
        mLongClickItemNotifyHandler = handler;
    }

    @Override
    public int getCount() {
        int count = 0;
        // A null list counts as empty.
        if (mServerList != null) {
            count = mServerList.size();
        }
        return count;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public Object getItem(int position) {
        Object item = null;

        // Out-of-range positions yield null instead of throwing.
        if (position >= 0
            && position < getCount()) {
            item = mServerList.get(position);
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View cview, returnView = null;
        // Reads the list directly, so a null entry makes getView return null instead of a row.
        QCL_Server server = mServerList.get(position);

        if (server == null) {
            return null;
        }

        cview = convertView;
        if (cview == null) {
            // Passing the parent with attach=false applies the parent's layout params without
            // adding the row to it.
            cview = mInflater.inflate(com.zendavel.mobile.mycontacts.R.layout.hd_serverlist_item, parent, false);
        }

        if (cview != null) {
            fillConvertView(cview, server, position);
            returnView = cview;
        }

        return returnView;
    }

    private void fillConvertView(View cview, QCL_Server server, int position) {

        if (cview != null
            && server != null) {

            TextView tv_server_name = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.textview_servername);
            TextView tv_host_ip_port = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.textview_hostip);
            TextView tv_user_name = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.textview_username);
            ImageView imageview = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.button_ServerMoreEdit);
            ImageView logoImage = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.img_serverlogin_server);
            ImageView iv_cloud_icon = cview.findViewById(com.zendavel.mobile.mycontacts.R.id.img_cloud_icon);

            tv_server_name.setText(server.getName());
            tv_host_ip_port.setText(QCL_BoxServerUtil.transferHostNameToIP(server.getHost()));
            tv_user_name.setText(server.getUsername());

            // The listener is replaced on every bind so it captures this bind's position, which
            // keeps recycled rows reporting the right index.
            cview.setOnClickListener(new QBU_OnSingleClickListener(v -> {
                if (mClickItemNotifyHandler != null) {
                    Message notifyMsg = Message.obtain();
                    if (notifyMsg != null) {
                        notifyMsg.arg1 = position;
                        mClickItemNotifyHandler.sendMessage(notifyMsg);
                    }
                }
            }));

            // In normal mode the long-click listener set during an earlier edit-mode bind is
            // cleared, so a recycled view does not keep it.
            if (mMode == MODE_EDIT) {
                imageview.setVisibility(View.VISIBLE);
                // Returns true only when a message was sent, so the long press is consumed, and
                // otherwise returns false and leaves the event unhandled.
                cview.setOnLongClickListener(v -> {
                    if (mLongClickItemNotifyHandler != null) {
                        Message notifyMsg = Message.obtain();
                        if (notifyMsg != null) {
                            notifyMsg.arg1 = position;
                            mLongClickItemNotifyHandler.sendMessage(notifyMsg);
                            return true;
                        }
                    }
                    return false;
                });
                imageview.setOnClickListener(new QBU_OnSingleClickListener(v -> {
                    if (mServerMoreEditNotifyHandler != null) {
                        Message notifyMsg = Message.obtain();
                        if (notifyMsg != null) {
                            notifyMsg.arg1 = position;
                            mServerMoreEditNotifyHandler.sendMessage(notifyMsg);
                        }
                    }
                }));
            } else {
                // Only the long-click listener is cleared here. The button's click listener stays,
                // but the button is hidden.
                imageview.setVisibility(View.GONE);
                cview.setOnLongClickListener(null);
            }


            try {
                // The icon is looked up by the lowercased model name, and a null or empty path
                // falls back to the default drawable.
                IconPath iconPath = QnapDeviceIcon.getPath(server.getDisplayModelName().toLowerCase());
                if (iconPath != null && !TextUtils.isEmpty(iconPath.path)) {
                    String iconPathStr = "file://" + iconPath.path;
                    ImageLoader.getInstance().displayImage(iconPathStr, logoImage, options);
                } else {
                    logoImage.setImageResource(R.drawable.ic_nas_0b_t1);
                }
            } catch (Exception ex) {
                ex.printStackTrace();
            }
            // On the first bind the style color is parsed and cached. Later binds compare the
            // style string and parse only when it has changed. For example, if the style string
            // stays the same across ten rows, it is parsed only once.
            if (iconColor == null) {
                iconColor = QnapDeviceIcon.getCurrentStyleColorString();
                useColor = Color.parseColor(iconColor);
            } else {
                String newColor = QnapDeviceIcon.getCurrentStyleColorString();
                if (!newColor.equals(iconColor)) {
                    iconColor = newColor;
                    useColor = Color.parseColor(iconColor);
                }
            }
            // The tint applies to both a loaded icon and the fallback drawable.
            logoImage.setColorFilter(useColor);

            // A cloud type outside these three leaves the badge as the previous bind of a recycled
            // row set it.
            if (server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_NONE) {
                //default hidden
                setCloudIconImage(iv_cloud_icon, 0);
            } else if (server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_MINE) {
                setCloudIconImage(iv_cloud_icon, R.drawable.qbu_cloud_mine_nas);
            } else if (server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_SHARED_TO_ME) {
                setCloudIconImage(iv_cloud_icon, R.drawable.qbu_cloud_share_nas);
            }
        }
    }

    private void setCloudIconImage(ImageView imageView, int resourceId) {
        // Zero, or any non-positive id, hides the badge instead of setting an image.
        if (resourceId > 0) {
            imageView.setVisibility(View.VISIBLE);
            imageView.setImageResource(resourceId);
        } else {
            imageView.setVisibility(View.GONE);
        }
    }

    public void resetServerList(ArrayList<QCL_Server> list, boolean isNotify) {
        mServerList = list;
        if (isNotify) {
            notifyDataSetChanged();
        }
    }
}
