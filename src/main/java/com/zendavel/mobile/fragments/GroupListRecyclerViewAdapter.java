/*
 * Shows a list of groups, each row with the group's name and contact count, plus one extra row
 * after the last group that holds a progress footer. Rows are created by view type and bound by
 * position. Each bound row's surface, edit and delete views carry the position as a tag, so the
 * single onClick can pass both the view and the position to the listener. The footer's visibility
 * is kept both in a flag and in the footer holder, so hideFooter works whether it is called before
 * or after the footer row exists.
 */
package com.zendavel.mobile.fragments;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.mycontacts.R;

import java.util.List;

/**
 * Group rows with a swipe menu (edit, delete) and a loading footer after the last row. Taps report
 * the tapped view and the row's position.
 */
public class GroupListRecyclerViewAdapter extends RecyclerSwipeAdapter<GroupListRecyclerViewAdapter.ViewHolder> implements View.OnClickListener {
    /**
     * View type used only for the row after the last group; group rows use 0.
     */
    private static final int ITEM_VIEW_FOOTER = 1;
    private List<GroupModel> mValues;
    private IOnItemClickListener mOnItemClickListener;
    /**
     * Kept so hideFooter can hide a footer that is already on screen; it stays null until the
     * footer row is first created.
     */
    private ViewHolder footerViewHolder;
    /**
     * Remembered so that a footer row created after hideFooter starts out gone.
     */
    private boolean isFooterHidden;

    public GroupListRecyclerViewAdapter(List<GroupModel> items) {
        mValues = items;
    }

    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == ITEM_VIEW_FOOTER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.list_footer_progress, parent, false);
            footerViewHolder = new ViewHolder(view, viewType);
            footerViewHolder.itemView.setVisibility(isFooterHidden ? View.GONE : View.VISIBLE);
            return footerViewHolder;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_list_swipe_row_item, parent, false);
        return new ViewHolder(view, viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // The footer sits at position mValues.size(): with 3 groups, positions 0 to 2 are groups
        // and position 3 is the footer.
        return position == mValues.size() ? ITEM_VIEW_FOOTER : 0;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        // The footer has no data to show, and its holder has no row views to fill.
        if (getItemViewType(position) == ITEM_VIEW_FOOTER) {
            return;
        }
        GroupModel group = mValues.get(position);
        holder.mGroupName.setText(group.getGroup_name());
        holder.mContactsCount.setText(String.valueOf(group.getContacts_count()));
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.rightMenu);
        // Each tag holds the bound position as an Integer, which onClick casts back. The tags are
        // set on every bind because a recycled row would otherwise report the position it had
        // before.
        holder.swipeLayout.getSurfaceView().setTag(position);
        holder.swipeLayout.getSurfaceView().setOnClickListener(this);
        holder.mEditImage.setTag(position);
        holder.mEditImage.setOnClickListener(this);
        holder.mDeleteImage.setTag(position);
        holder.mDeleteImage.setOnClickListener(this);
        // Lets the swipe library's item manager track this row's open or closed state by position,
        // using the layout id from getSwipeLayoutResourceId.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        // One more than the number of groups, for the footer, so an empty list still shows a
        // single footer row.
        return mValues.size() + 1;
    }

    @Override
    public void onClick(View view) {
        if (mOnItemClickListener != null) {
            // The listener tells the three actions apart by the view it receives, and finds the
            // row from the Integer tag set in onBindViewHolder.
            mOnItemClickListener.onItemClick(view, (int) view.getTag());
        }
    }

    public void hideFooter() {
        isFooterHidden = true;
        if (footerViewHolder != null) {
            footerViewHolder.itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same swipe layout id, and it must match the id that ViewHolder looks
        // up.
        return R.id.swipe;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mGroupName;
        private TextView mContactsCount;
        private SwipeLayout swipeLayout;
        private View rightMenu;
        private View mEditImage;
        private View mDeleteImage;

        public ViewHolder(View view, int viewType) {
            super(view);
            // Footer holders leave all of these fields null, which is why onBindViewHolder returns
            // before it touches them.
            if (viewType != ITEM_VIEW_FOOTER) {
                swipeLayout = view.findViewById(R.id.swipe);
                rightMenu = view.findViewById(R.id.right_menu);
                mGroupName = view.findViewById(R.id.groupNameTextView);
                mContactsCount = view.findViewById(R.id.group_count_textview);
                mEditImage = view.findViewById(R.id.image_edit);
                mDeleteImage = view.findViewById(R.id.image_delete);
            }
        }
    }
}
