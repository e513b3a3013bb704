/*
 * Lists background contact import and export tasks in a RecyclerView. Each row shows a label, the
 * raw progress text, a percentage and a progress bar. The label depends on the task type. An exact
 * "google-import" type, ignoring case, prefers the sync account name. Other types containing
 * "import" or "export" show the file name or the import source, and any other type shows the task
 * name. setBackgroundTasks swaps the list and redraws every row.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zendavel.mobile.models.BackgroundTask;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class BackgroundTaskAdapter extends RecyclerView.Adapter<BackgroundTaskAdapter.ViewHolder> {


    private Context context;

    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves the field
     * null.
     */
    private ArrayList<BackgroundTask> mBackgroundTasks = new ArrayList<>();

    public BackgroundTaskAdapter(Context context,ArrayList<BackgroundTask> list) {
        this.mBackgroundTasks = list;
        this.context = context;
    }

    @NonNull
    @Override
    public BackgroundTaskAdapter.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v1 = LayoutInflater.from(parent.getContext()).inflate(R.layout.background_tasks_list_row_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(v1);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull BackgroundTaskAdapter.ViewHolder holder, int position) {
        BackgroundTask mBackgroundTask = mBackgroundTasks.get(position);
        if (mBackgroundTask != null) {
            if(mBackgroundTask.getType() != null && mBackgroundTask.getType().equalsIgnoreCase("google-import")) {
                // The source is the sync account name when both the sync and its name exist, then
                // the file name, then import_from, then "". For example, with no sync, an empty
                // file name and import_from "x", the label reads with "x".
                holder.mName.setText(context.getString(R.string.str_importing_contacts_from,
                        (mBackgroundTask.getSync() != null && mBackgroundTask.getSync().getAccount_name() != null) ? mBackgroundTask.getSync().getAccount_name() : ((TextUtils.isEmpty(mBackgroundTask.getFilename())) ? (TextUtils.isEmpty(mBackgroundTask.getImport_from()) ? "" : mBackgroundTask.getImport_from()) : mBackgroundTask.getFilename())));
            }else if(mBackgroundTask.getType() != null && mBackgroundTask.getType().contains("import")){
                // The contains check is case-sensitive and runs after the google-import check, so
                // "google-import" never reaches this branch.
                holder.mName.setText(context.getString(R.string.str_importing_contacts_from,
                        ((TextUtils.isEmpty(mBackgroundTask.getFilename())) ? (TextUtils.isEmpty(mBackgroundTask.getImport_from()) ? "" : mBackgroundTask.getImport_from()) : mBackgroundTask.getFilename())));
            }else if(mBackgroundTask.getType() != null && mBackgroundTask.getType().contains("export")){
                // Uses the same file name, import_from, "" fallback as the import branch.
                holder.mName.setText(context.getString(R.string.str_exporting_contacts_to,
                        ((TextUtils.isEmpty(mBackgroundTask.getFilename())) ? (TextUtils.isEmpty(mBackgroundTask.getImport_from()) ? "" : mBackgroundTask.getImport_from()) : mBackgroundTask.getFilename())));
            }else {
                holder.mName.setText(mBackgroundTask.getName());
            }
            holder.mDownloadStatus.setText(mBackgroundTask.getProgress());
            if (!"Task:Waiting".equalsIgnoreCase(mBackgroundTask.getStatus())) {
                // Unless the status is "Task:Waiting", ignoring case, the progress string must be
                // an integer with an optional "%". For example, "42%" becomes "42" and then a
                // progress of 42.
                holder.mBackgroundTaskProgressBar.setProgress(Integer.valueOf(mBackgroundTask.getProgress().replace("%","")));
                holder.mDownloadPercentage.setText(mBackgroundTask.getProgress());
            }else{
                // Waiting tasks show zero regardless of their stored progress.
                holder.mBackgroundTaskProgressBar.setProgress(0);
                holder.mDownloadPercentage.setText("0%");
            }

        }
    }

    @Override
    public int getItemCount() {
        return mBackgroundTasks.size();
    }

    public void setBackgroundTasks(ArrayList<BackgroundTask> list) {
        this.mBackgroundTasks = list;
        // Rebinds all rows, since no finer change is reported.
        notifyDataSetChanged();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {


        public TextView mName, mDownloadStatus, mDownloadPercentage;

        public ProgressBar mBackgroundTaskProgressBar;

        public ViewHolder(View itemView) {
            super(itemView);

            mName = (TextView) itemView.findViewById(R.id.task_name_textview);
            mDownloadStatus = (TextView) itemView.findViewById(R.id.task_downloaded_size_textview);
            mDownloadPercentage = (TextView) itemView.findViewById(R.id.task_total_downloaded_size_textview);
            mBackgroundTaskProgressBar = (ProgressBar) itemView.findViewById(R.id.progress);
        }


    }
}
