/*
 * Holds the icon, name, size and timestamp views of one share-folder row, so the adapter can fill
 * them without looking them up again on each bind.
 */
package com.zendavel.mobile.qnaplogin.adapters.viewholder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.media.R;
import androidx.recyclerview.widget.RecyclerView;

public class NASShareFolderListViewHolder extends RecyclerView.ViewHolder
{
    public ImageView folderIcon;
    public TextView folderName;
    public TextView folderSize;
    public TextView folderTimestamp;
    public NASShareFolderListViewHolder(View itemView)
    {
        super(itemView);
        // The icon id comes from the imported androidx.media R class, while the other three views
        // use the app's own R.
        folderIcon = (ImageView)itemView.findViewById(R.id.icon);
        folderName = (TextView) itemView.findViewById(com.zendavel.mobile.mycontacts.R.id.folder_name_textview);
        folderSize = (TextView)itemView.findViewById(com.zendavel.mobile.mycontacts.R.id.folder_size);
        folderTimestamp = (TextView)itemView.findViewById(com.zendavel.mobile.mycontacts.R.id.folder_timestamp);
    }
}
