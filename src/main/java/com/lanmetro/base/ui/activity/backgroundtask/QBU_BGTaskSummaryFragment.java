/*
 * Abstract fragment that shows a vertical list of task summary rows, each a shared
 * header-and-frame layout with a caller-chosen child layout inflated into the frame.
 * addTaskSummaryItem registers the child layout and holder class under a view type and appends an
 * item. The inner adapter inflates rows, builds child holders by reflection, and on bind sets the
 * title and passes the child holder to the item's refresh listener. Row clicks reach
 * OnSummaryItemClicked, and refreshSummary rebinds one position.
 */
package com.lanmetro.base.ui.activity.backgroundtask;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.fragment.QBU_BaseFragment;
import com.lanmetro.base.ui.widget.recycleview.viewholder.QBU_HolderLayoutPair;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public abstract class QBU_BGTaskSummaryFragment extends QBU_BaseFragment {
    private RecyclerView.LayoutManager mLayoutManager = null;
    private RecyclerView mRecycleView = null;
    private Qbu_background_task_adapter mAdapter = null;
    /**
     * Maps each view type number to a child layout and holder class, so items that use the same
     * layout share one entry.
     */
    private HashMap<Integer, QBU_HolderLayoutPair> mLayoutViewTypeList = new HashMap<Integer, QBU_HolderLayoutPair>();
    private ArrayList<SummaryItem> mSummaryList = new ArrayList<SummaryItem>();

    private class SummaryItem {
        public String tittle = null;
        public int layoutId = -1;
        public Class customViewHolderClass = null;
        public int viewType = -1;
        public OnCustomLayoutRefreshListener listener = null;

        public SummaryItem(String title, int layoutId, Class customViewHolderClass, int viewType, OnCustomLayoutRefreshListener listener) {
            this.tittle = title;
            this.layoutId = layoutId;
            this.customViewHolderClass = customViewHolderClass;
            this.viewType = viewType;
            this.listener = listener;
        }
    }

    /**
     * Called on each bind so the subclass can fill the child layout; the holder is null if
     * reflection could not build it.
     */
    public interface OnCustomLayoutRefreshListener {
        public void OnCustomLayoutRefresh(RecyclerView.ViewHolder holder, int position);
    }

        @Override
    protected int getIdFragmentContentLayout() {
        return R.layout.qbu_fragment_background_task_summary;
    }

    @Override
    protected boolean init(ViewGroup Layout_Base) {
        mRecycleView = (RecyclerView) Layout_Base.findViewById(R.id.qbu_background_task_summary_recycle_view);

        mLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mAdapter = new Qbu_background_task_adapter();

        mRecycleView.setLayoutManager(mLayoutManager);
        mRecycleView.setAdapter(mAdapter);

        mAdapter.notifyDataSetChanged();
        return true;
    }

    public int addTaskSummaryItem(String title, int ChildLayoutId, Class<?> childholderType, OnCustomLayoutRefreshListener listener) {
        // A class that is not a ViewHolder is rejected with -1, and nothing is recorded.
        if (!RecyclerView.ViewHolder.class.isAssignableFrom(childholderType)) {
            return -1;
        }
        // viewType counts the entries visited before one with the same layout id, and with no
        // match it ends equal to the map size. Example: with layout A under 0 and B under 1
        // visited in that order, adding B gives 1 and reuses that entry, while a new layout C
        // gives 2.
        int viewType = 0;
        for (Iterator<QBU_HolderLayoutPair> iterator = mLayoutViewTypeList.values().iterator(); iterator.hasNext();) {
            QBU_HolderLayoutPair tempPair = iterator.next();
            if (tempPair.getResId() != ChildLayoutId) {
                viewType++;
            } else {
                break;
            }
        }
        // Only an unregistered layout gets a new entry; a repeat keeps the holder class first
        // stored with it, even if childholderType differs.
        if (mLayoutViewTypeList.size() == viewType) {
            mLayoutViewTypeList.put(viewType, new QBU_HolderLayoutPair(childholderType, ChildLayoutId));
        } //else there is already an viewType on the list

        SummaryItem item = new SummaryItem(title, ChildLayoutId, childholderType, viewType, listener);
        if (mSummaryList != null) {
            mSummaryList.add(item);
        }
        // The result is the new item's position, the same index that refreshSummary takes and
        // OnSummaryItemClicked reports.
        return mSummaryList.size() > 0 ? mSummaryList.size() -1 : 0;
    }

    public abstract void OnSummaryItemClicked(int position);

    private class Qbu_background_task_adapter extends RecyclerView.Adapter<BaseTransferSummaryParentViewHolder>
            implements View.OnClickListener {

        public Qbu_background_task_adapter() {
            super();
        }

        @NonNull
        @Override
        public BaseTransferSummaryParentViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Every row uses the same outer layout, and the view type only picks which child
            // layout goes into its frame.
            View tempView = LayoutInflater.from(parent.getContext()).inflate(R.layout.qbu_widget_background_task_summary, parent, false);
            BaseTransferSummaryParentViewHolder holder = new BaseTransferSummaryParentViewHolder(tempView);
            int id = mLayoutViewTypeList.get(viewType).getResId();
            // Inflating with attach set to true returns the container itself, so the child holder
            // wraps the frame rather than the child layout's root.
            View childLayout = LayoutInflater.from(parent.getContext()).inflate(id,  holder.customLayoutContainer, true);

            Class ChildHolderClass = mLayoutViewTypeList.get(viewType).getHolderClass();
            try {
                // The holder class needs a constructor taking a single View; if it cannot be
                // built, the error is printed and childHolder stays null.
                holder.childHolder = (RecyclerView.ViewHolder) ChildHolderClass.getDeclaredConstructor(View.class).newInstance(childLayout);
            } catch (java.lang.InstantiationException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            } catch (InvocationTargetException e) {
                e.printStackTrace();
            } catch (NoSuchMethodException e) {
                e.printStackTrace();
            }
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull BaseTransferSummaryParentViewHolder holder, int position) {
            SummaryItem item = mSummaryList.get(position);
            // The adapter is the click listener for every row, and onClick works out the position
            // from the clicked view.
            holder.itemView.setOnClickListener(this);
            holder.headerText.setText(item.tittle);
            if (item.listener != null) {
                item.listener.OnCustomLayoutRefresh(holder.childHolder, position);
            }
        }

        @Override
        public int getItemCount() {
            return mSummaryList != null ? mSummaryList.size() : 0;
        }

        @Override
        public int getItemViewType(int position) {
            return (mSummaryList != null && position < mSummaryList.size())? mSummaryList.get(position).viewType : 0;
        }

        @Override
        public void onClick(View view) {
            // The position is looked up at click time, so it reflects the row's current place in
            // the layout.
            int position = mRecycleView.getChildLayoutPosition(view);
            OnSummaryItemClicked(position);
        }
    }

    public void refreshSummary(int position) {
        // Positions at or past the item count are ignored, and this only rebinds an existing row.
        if (mAdapter != null && position < mAdapter.getItemCount()) {
            mAdapter.notifyItemChanged(position);
        }
    }

    /**
     * Ready-made child holder whose layout must contain the four summary title and content views;
     * it can be passed to addTaskSummaryItem.
     */
    public static class DefaultChildViewHolder extends RecyclerView.ViewHolder {
        public TextView summaryTittle1 = null;
        public TextView summaryContent1 = null;
        public TextView summaryTittle2 = null;
        public TextView summaryContent2 = null;
        public DefaultChildViewHolder(View TaskSummaryView) {
            super(TaskSummaryView);
            summaryTittle1 = (TextView) TaskSummaryView.findViewById(R.id.qbu_base_bg_task_summary_tittle1);
            summaryTittle2 = (TextView) TaskSummaryView.findViewById(R.id.qbu_base_bg_task_summary_tittle2);
            summaryContent1 = (TextView) TaskSummaryView.findViewById(R.id.qbu_base_bg_task_summary_content1);
            summaryContent2 = (TextView) TaskSummaryView.findViewById(R.id.qbu_base_bg_task_summary_content2);
        }
    }
    public static class BaseTransferSummaryParentViewHolder extends RecyclerView.ViewHolder {
        public TextView headerText = null;
        public ViewGroup customLayoutContainer = null;
        /**
         * Set in onCreateViewHolder from the holder class registered for this row's view type.
         */
        public RecyclerView.ViewHolder childHolder = null;

        public BaseTransferSummaryParentViewHolder(View TaskSummaryView) {
            super(TaskSummaryView);
            headerText = (TextView) TaskSummaryView.findViewById(R.id.qbu_background_task_summay_tittle);
            customLayoutContainer = (ViewGroup) TaskSummaryView.findViewById(R.id.qbu_background_task_custom_content_frame_layout);
        }
    }

}
