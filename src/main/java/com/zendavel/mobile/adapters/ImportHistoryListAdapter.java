/*
 * Shows import history entries in a RecyclerView, followed by one extra footer row. getItemCount
 * adds one to the entry count and getItemViewType marks the last position as the footer, so an
 * empty list still shows a single footer. Entry rows show the import type and source, the logged
 * time reformatted from a UTC timestamp string, a completed or failed label, and alternating
 * background colors. The footer uses the same row layout with its texts hidden. Its holder is
 * remembered so that hideFooter can hide it later.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.Notifications;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

public class ImportHistoryListAdapter extends RecyclerView.Adapter<ImportHistoryListAdapter.ViewHolder>  implements View.OnClickListener{

    /**
     * The constructor and setValues replace this list outright, and getmValues returns the same
     * list reference.
     */
    private ArrayList<Notifications> mValues = new ArrayList<>();

    private Context mContext;
    private IOnItemClickListener mOnItemClickListener;
    /**
     * View type of the trailing footer row; entry rows use 0.
     */
    private static final int ITEM_VIEW_FOOTER = 1;
    private ViewHolder mFooterViewHolder;

    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener){
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ImportHistoryListAdapter(ArrayList<Notifications> items, Context context){
        this.mValues = items;
        mContext = context;
    }

    public ArrayList<Notifications> getmValues() {
        return mValues;
    }

    @Override
    public ImportHistoryListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.import_history_list_row_item, parent, false);

        return new ViewHolder(view, viewType);

    }

    @Override
    public int getItemViewType(int position) {
        // With 2 entries getItemCount is 3, so position 2 is the footer and positions 0 and 1 map
        // into mValues.
        if(position == getItemCount()-1){
            return ITEM_VIEW_FOOTER;
        }
        return 0;
    }

    @Override
    public void onBindViewHolder(final ImportHistoryListAdapter.ViewHolder holder, final int position) {
        if(getItemViewType(position) != ITEM_VIEW_FOOTER) {
            final Notifications item = mValues.get(position);
            holder.mImportTitle.setText(item.getSub_type() + "\n" + item.getImport_from());
            // The time is parsed with the first pattern and rendered with the second as
            // year/month/day plus hours, minutes and seconds; CommonUtils does the conversion.
            holder.mImportFrom.setText(CommonUtils.getFormattedDateString(item.getLogged_on(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/MM/dd hh:mm:ss"));

            // "Completed" and "Success", in any letter case, both show the completed label, and
            // every other status shows failed. A null status throws here.
            if (item.getStatus().equalsIgnoreCase("Completed") || item.getStatus().equalsIgnoreCase("Success"))
                holder.mImportStatus.setText(mContext.getString(com.zendavel.qtshttp.R.string.str_completed));
            else holder.mImportStatus.setText(mContext.getString(com.zendavel.qtshttp.R.string.str_failed));

            int color;

            // Even positions get white and odd ones the import list background, which gives
            // striped rows. The version check uses the theme-aware getColor overload on M and
            // later.
            if (position % 2 == 0) {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = mContext.getResources().getColor(R.color.white, null);
                } else {
                    color = mContext.getResources().getColor(R.color.white);
                }

            } else {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    color = mContext.getResources().getColor(R.color.import_list_item_bg, null);
                } else {
                    color = mContext.getResources().getColor(R.color.import_list_item_bg);
                }
            }

            holder.mParentLinearLayout.setBackgroundColor(color);
        }
        else{
            // Binding the footer also stores its holder, so hideFooter acts on the holder most
            // recently created or bound as the footer.
            mFooterViewHolder = holder;
        }


    }

    @Override
    public int getItemCount() {
        // One extra row for the footer
        return mValues.size() + 1;
    }

    @Override
    public void onClick(View view) {
        int position = 0;
        // The tag is read only when a listener is set, so with no listener the click is ignored
        // completely.
        if (mOnItemClickListener != null) {
            position = (int) view.getTag();
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder{
        public View mView;
        public TextView mImportTitle;
        public TextView mImportFrom;
        public TextView mImportStatus;
        public LinearLayout mParentLinearLayout;

        public ViewHolder(View v, int viewType){
            super(v);
            mView = v;

            mImportTitle = mView.findViewById(R.id.import_type);
            mImportFrom = mView.findViewById(R.id.import_from);
            mImportStatus = mView.findViewById(R.id.import_status);
            mParentLinearLayout = mView.findViewById(R.id.parent_layout);

            // Footer holders hide their texts with INVISIBLE, so the footer row keeps its height
            // as blank space.
            if(viewType == ITEM_VIEW_FOOTER){
                mImportTitle.setVisibility(View.INVISIBLE);
                mImportFrom.setVisibility(View.INVISIBLE);
                mImportStatus.setVisibility(View.INVISIBLE);
                mFooterViewHolder = this;
            }
        }
    }

    /**
     * Unlike the constructor, this notifies the RecyclerView, so every row, the footer included,
     * is rebound.
     */
    public void setValues(ArrayList<Notifications> values){
        mValues = values;
        notifyDataSetChanged();
    }

    public void hideFooter(){
        // Does nothing until a footer holder has been created; after that it sets the footer's
        // root view to GONE.
        if(mFooterViewHolder !=null){
            mFooterViewHolder.mView.setVisibility(View.GONE);
        }
    }

}
