/*
 * Shows NAS file entries in a RecyclerView, one row per NASFileData. Folder rows show only the
 * name, while file rows also show the modification time and size. The adapter is the click
 * listener for every row: onBindViewHolder stores the row position in the view's tag, and onClick
 * reads it back and passes it to the registered IOnItemClickListener.
 */
package com.zendavel.mobile.qnaplogin.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.adapters.viewholder.NASShareFolderListViewHolder;
import com.zendavel.mobile.qnaplogin.model.NASFileData;

import java.util.ArrayList;

public class NASShareFolderAdapter extends RecyclerView.Adapter<NASShareFolderListViewHolder> implements View.OnClickListener
{
    private ArrayList<NASFileData> nasFileDatas;
    private IOnItemClickListener onItemClickListener;

    public NASShareFolderAdapter(ArrayList<NASFileData> nasFileDatas){
        this.nasFileDatas = nasFileDatas;
    }

    @Override
    public NASShareFolderListViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType)
    {
        View itemView = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.nas_share_folder_list_item_row, viewGroup, false);
        NASShareFolderListViewHolder folderListViewHolder = new NASShareFolderListViewHolder(itemView);
        return folderListViewHolder;
    }
    @Override
    public void onBindViewHolder(NASShareFolderListViewHolder holder, int position)
    {
        holder.folderName.setText(nasFileDatas.get(position).getFilename());

        // Only the value 1 marks a folder; any other value is shown as a file. Both branches set
        // visibility because holders are recycled, and a file row reused for a folder would
        // otherwise keep its old size and time.
        if (nasFileDatas.get(position).getIsfolder() == 1){
            holder.folderSize.setVisibility(View.GONE);
            holder.folderTimestamp.setVisibility(View.GONE);
        }
        else
        {
            holder.folderSize.setVisibility(View.VISIBLE);
            holder.folderTimestamp.setVisibility(View.VISIBLE);

            holder.folderTimestamp.setText(nasFileDatas.get(position).getMt());
            // getFilesize is shown followed by "KB" with no unit conversion, so a value of 512
            // shows as "512KB".
            holder.folderSize.setText(nasFileDatas.get(position).getFilesize()+"KB");

        }

        // onClick reads this tag to learn which row was tapped.
        holder.itemView.setTag(position);
        holder.itemView.setOnClickListener(this);
    }
    @Override
    public int getItemCount()
    {
        return nasFileDatas != null ? nasFileDatas.size():0;
    }
    public void setOnItemClickListener(IOnItemClickListener onItemClickListener)
    {
        this.onItemClickListener = onItemClickListener;
    }
    @Override
    public void onClick(View view)
    {
        if (onItemClickListener != null)
        {
            // The tag is unboxed from the Integer set in onBindViewHolder; with no listener
            // registered, taps are ignored.
            onItemClickListener.onItemClick(view, (Integer)view.getTag());
        }
    }
    public NASFileData getItem(int i)
    {
        // Returns null only when there is no list; an index outside the list still throws.
        return nasFileDatas != null ? nasFileDatas.get(i) : null;
    }
    /**
     * Only the reference is swapped, so the caller must also call notifyDataSetChanged for the
     * visible rows to refresh.
     */
    public void setNasFileDatas(ArrayList<NASFileData> nasFileDatas){
        this.nasFileDatas = nasFileDatas;
    }
}
