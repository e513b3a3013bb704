/*
 * Binds import and export notifications to a RecyclerView, plus one footer row after the last
 * notification. Each row's title is picked from string resources by type, by sub-type "File" and
 * by whether the status is "Failed", and the second text shows the logged-on time reformatted.
 * Only successful exports show a download icon; tapping it reaches this adapter's onClick, which
 * passes the row position to the listener set by setmOnItemClickListener. The footer's holder is
 * remembered so hideFooter can collapse it.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.Notifications;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * The constructor replaces this list; getItemCount calls size() on it, so it must not be null.
     */
    private ArrayList<Notifications> mValues = new ArrayList<Notifications>();
    private Context context;
    private IOnItemClickListener mOnItemClickListener;

    /**
     * View type of the extra last row; every other row uses 0.
     */
    private static final int ITEM_VIEW_FOOTER = 1;
    /**
     * Holder of the footer row, set when it is created or bound; hideFooter acts on it, and it
     * stays null until then.
     */
    private ViewHolder footerViewHolder;

    public NotificationListAdapter(ArrayList<Notifications> values, Context context) {
        mValues = values;
        this.context = context;
    }

    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Both view types share one layout; the footer differs only in having its children hidden
        // by the holder's constructor.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.notification_list_row_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        // The last position is always the footer because getItemCount adds one, e.g. 3
        // notifications give 4 rows with position 3 as the footer; an empty list shows only the
        // footer at position 0.
        if (position == getItemCount() - 1) {
            viewType = ITEM_VIEW_FOOTER;
        } else {
            viewType = 0;
        }
        return viewType;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        int viewType = getItemViewType(position);
        if (viewType != ITEM_VIEW_FOOTER) {
            final Notifications notifications = mValues.get(position);
            if (notifications.getType() != null && notifications.getType().equalsIgnoreCase("import")) {
                // With the constant on the left, a null status counts as not failed here. The File
                // branch also needs a non-null status, so a null status with sub-type File falls
                // back to the general import message.
                if (!"Failed".equalsIgnoreCase(notifications.getStatus())) {
                    if(notifications.getStatus() != null && notifications.getSub_type() != null && notifications.getSub_type().equalsIgnoreCase("File")) {
                        holder.mNotificationTitle.setText(String.format(context.getString(R.string.str_import_file_notification_msg), notifications.getImport_from()));
                    }else{
                        holder.mNotificationTitle.setText(String.format(context.getString(R.string.str_import_notification_msg), notifications.getImport_from()));
                    }
                } else if(notifications.getSub_type() != null && notifications.getSub_type().equalsIgnoreCase("File")){
                    // A failed import reuses the normal message followed by a space and the failed
                    // string from the HTTP library's resources.
                    holder.mNotificationTitle.setText(String.format(context.getString(R.string.str_import_file_notification_msg), notifications.getImport_from()) +" "+context.getString(com.zendavel.qtshttp.R.string.str_failed));

                }else{
                    holder.mNotificationTitle.setText(String.format(context.getString(R.string.str_import_notification_msg), notifications.getImport_from()) +" "+context.getString(com.zendavel.qtshttp.R.string.str_failed));

                }
                // Import rows never offer a download.
                holder.mDownload.setVisibility(View.GONE);

            } else if (notifications.getType() != null && notifications.getType().equalsIgnoreCase("export")) {
                // Unlike the import branch, a null status here takes the failed path, which hides
                // the icon.
                if (notifications.getStatus() != null && !notifications.getStatus().equalsIgnoreCase("Failed")) {
                    holder.mNotificationTitle.setText(context.getString(R.string.str_export_file_notification_msg, notifications.getImport_from()));
                    holder.mDownload.setVisibility(View.VISIBLE);
                    // The tag holds the row position so the shared onClick can tell which row was
                    // tapped. It is set on each bind because holders are recycled.
                    holder.mDownload.setTag(position);
                    holder.mDownload.setOnClickListener(this);
                }else {
                    holder.mDownload.setVisibility(View.GONE);
                    holder.mNotificationTitle.setText(String.format(context.getString(R.string.str_export_file_notification_msg),notifications.getImport_from()) +" "+ context.getString(com.zendavel.qtshttp.R.string.str_failed));
                }
            }

            // Parses the logged-on time with the first pattern and shows it in the second pattern,
            // in the view called filename.
            holder.mFilename.setText(CommonUtils.getFormattedDateString(notifications.getLogged_on(), "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", "yyyy/MM/dd hh:mm:ss"));
            holder.mNotificationTitle.setVisibility(View.VISIBLE);
        } else {
            // Re-captured on bind because after a data change the footer position may be bound to
            // a different holder.
            footerViewHolder = holder;
        }
    }

    @Override
    public int getItemCount() {
        // One extra row for the footer.
        return mValues.size() + 1;
    }

    @Override
    public void onClick(View v) {
        if (mOnItemClickListener != null) {
            // Only download icons get this listener, and each carries an Integer position tag, so
            // the cast holds. The position is the one from the last bind.
            mOnItemClickListener.onItemClick(v, (Integer) v.getTag());
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public View mView;
        public TextView mNotificationTitle;
        public TextView mFilename;
        public ImageView mDownload;

        public ViewHolder(View view, int viewType) {
            super(view);
            mView = view;
            mNotificationTitle = (TextView) view.findViewById(R.id.notification_title);
            mFilename = (TextView) view.findViewById(R.id.filename);
            mDownload = (ImageView) view.findViewById(R.id.action);

            if (viewType == ITEM_VIEW_FOOTER) {
                mNotificationTitle.setVisibility(View.INVISIBLE);
                mFilename.setVisibility(View.INVISIBLE);
                mDownload.setVisibility(View.INVISIBLE);
                // An inner, non-static class, so the holder can store itself in the adapter's
                // field as soon as it is built.
                footerViewHolder = this;
            }
        }

    }

    /**
     * Swaps the list and redraws; the footer stays as the last row.
     */
    public void setValues(ArrayList<Notifications> values) {
        this.mValues = values;
        notifyDataSetChanged();
    }

    /**
     * Sets GONE on the footer view without removing the row from getItemCount; nothing happens if
     * no footer holder exists yet.
     */
    public void hideFooter() {
        if(footerViewHolder !=null)
        footerViewHolder.mView.setVisibility(View.GONE);
    }
}
