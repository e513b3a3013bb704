/*
 * Turns a list of auto-scanned QCL_Server entries into AutoScanListItem rows for a list view.
 * getView inflates a row or reuses the recycled one, then passes it the row position, server name,
 * host, click handler and lowercased model name. The row uses these to draw itself and to report
 * taps. The click handler is read only when a row is bound, so rows bound before
 * setClickItemNotifyHandler keep the earlier handler until they are bound again.
 */
package com.zendavel.login.widget;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zendavel.qtshttp.R;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

/**
 * Adapter for the list of auto-scanned servers
 */
public class AutoScanAdapter extends BaseAdapter {
    private Context context;
    private ArrayList<QCL_Server> serverlist;
    private LayoutInflater mInflater;
    private Handler mClickItemNotifyHandler;
    private DisplayImageOptions options;

    public AutoScanAdapter(Context context, ArrayList<QCL_Server> serverlist) {
        this.context = context;
        this.serverlist = serverlist;
        this.mInflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A failed icon load shows the default NAS drawable, and loaded images are cached in
        // memory but not on disk.
        options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_nas_0b_t1)
            .cacheInMemory(true)
            .cacheOnDisc(false)
            .build();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        AutoScanListItem autoscanlistItem = null;
        // When the list is null or has no entry at this position, no row is built and null is
        // returned.
        if (serverlist != null && serverlist.size() > position) {
            if (convertView == null) {
                // The layout's root element must be an AutoScanListItem, or this cast throws.
                autoscanlistItem = (AutoScanListItem) mInflater.inflate(com.zendavel.mobile.mycontacts.R.layout.hd_listview_item_autoscan, null);
            } else {
                autoscanlistItem = (AutoScanListItem) convertView;
            }
            if (autoscanlistItem != null) {
                autoscanlistItem.setPosition(position);
                autoscanlistItem.setServerName(serverlist.get(position).getName());
                autoscanlistItem.setServerHost(serverlist.get(position).getHost());
                autoscanlistItem.setClickItemNotifyHandler(mClickItemNotifyHandler);
                // The model name is lowercased before it is used as the device icon lookup key.
                autoscanlistItem.setImageResource(serverlist.get(position).getDisplayModelName().toLowerCase(), options);
            }
        }
        return autoscanlistItem;
    }

    public int getCount() {
        return serverlist.size();
    }

    public Object getItem(int position) {
        return serverlist.get(position);
    }

    public long getItemId(int position) {
        // The item id is simply the position, so ids change when the list order changes.
        return position;
    }

    public void setClickItemNotifyHandler(Handler handler) {
        mClickItemNotifyHandler = handler;
    }
}
