/*
 * Lists linked Google accounts in a swipeable RecyclerView, and each row shows the account name, a
 * connected or disconnected status and a striped background. Each row is a SwipeLayout that
 * reveals a left menu and a right menu. The surface, settings, manual import and delete views are
 * each tagged with the row position. All four report taps to one IOnItemClickListener, which must
 * tell the actions apart by the clicked view. Before a menu tap is reported, open rows tracked by
 * the inherited mItemManger are closed, and mItemManger.bindView ends each bind. selectAllAccounts
 * sets every account's checked flag and can refill a caller's id list to match.
 */
package com.zendavel.mobile.adapters;

import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.daimajia.swipe.SwipeLayout;
import com.daimajia.swipe.adapters.RecyclerSwipeAdapter;
import com.zendavel.mobile.custominterface.IOnItemClickListener;
import com.zendavel.mobile.models.GoogleAccount;
import com.zendavel.mobile.mycontacts.R;

import java.util.ArrayList;

public class ManageAccountsListAdapter extends RecyclerSwipeAdapter<ManageAccountsListAdapter.ViewHolder> implements View.OnClickListener {

    /**
     * Position-indexed account list; getItem and every position tag resolve against it.
     */
    private ArrayList<GoogleAccount> mValues = new ArrayList<>();
    private Context mContext;
    private IOnItemClickListener mOnItemClickListener;
    private ArrayList<Boolean> isOpenSwipeLayout;

    public void setmOnItemClickListener(IOnItemClickListener mOnItemClickListener) {
        this.mOnItemClickListener = mOnItemClickListener;
    }

    public ManageAccountsListAdapter(ArrayList<GoogleAccount> items, Context context) {
        this.mValues = items;
        mContext = context;
        isOpenSwipeLayout = new ArrayList<>();

        for (GoogleAccount item : items) {
            isOpenSwipeLayout.add(false);
        }

    }

    @Override
    public ManageAccountsListAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.manageaccounts_list_row_item, parent, false);
        return new ViewHolder(view);

    }

    @Override
    public void onBindViewHolder(final ManageAccountsListAdapter.ViewHolder holder, final int position) {
        final GoogleAccount item = mValues.get(position);
        // Prefixing "" turns a null account name into the text "null" instead of throwing.
        holder.mUsername.setText("" + item.getAccount_name());

        // The last sync status picks the label: true shows connected in the share color, and false
        // shows disconnected in the private color.
        if (item.isLast_sync_status()) {
            holder.mStatus.setText(mContext.getString(R.string.str_connected));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.menu_share_bg, null));
            } else {
                holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.menu_share_bg));
            }
        } else {
            holder.mStatus.setText(mContext.getString(R.string.str_disconnected));
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.menu_private_bg, null));
            } else {
                holder.mStatus.setTextColor(mContext.getResources().getColor(R.color.menu_private_bg));
            }
        }

        int color;

        // Even rows are white and odd rows use the import list background, giving a striped list.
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

        holder.parentLayout.setBackgroundColor(color);

        // Tags are rewritten on every bind so that recycled holders report their current position.
        holder.mSettings.setTag(position);
        holder.mDeleteImage.setTag(position);
        holder.mManualImport.setTag(position);
        holder.swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
        // Each drag edge is tied to the menu it reveals: left to leftMenu, right to rightMenu.
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Left, holder.leftMenu);
        holder.swipeLayout.addDrag(SwipeLayout.DragEdge.Right, holder.rightMenu);
        holder.swipeLayout.getSurfaceView().setTag(position);
        // Surface taps go straight to the listener and do not close the swipe layout.
        holder.swipeLayout.getSurfaceView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });

        holder.mSettings.setTag(position);
        holder.mSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Open swipe rows are closed before the callback, so the listener runs with no
                // menu left open.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });

        holder.mManualImport.setTag(position);
        holder.mManualImport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                holder.swipeLayout.close(true);
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
            }
        });

        holder.mDeleteImage.setTag(position);
        holder.mDeleteImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Here this row's own close(true) runs after the callback, while settings and
                // manual import close the row first.
                mItemManger.removeShownLayouts(holder.swipeLayout);
                mItemManger.closeAllItems();
                if (mOnItemClickListener != null) {
                    mOnItemClickListener.onItemClick(view, (int) view.getTag());
                }
                holder.swipeLayout.close(true);
            }
        });

        // Hands the row to the inherited mItemManger by position, after all of the row's listeners
        // are in place.
        mItemManger.bindView(holder.itemView, position);
    }

    @Override
    public int getItemCount() {
        return mValues.size();
    }

    @Override
    public void onClick(View view) {
        // The adapter-level handler ignores the swipe container itself; any other view it receives
        // must carry an Integer position tag.
        if (view.getId() == R.id.swipe) {
            //do nothing as it is on surface view.
            return;
        }
        int position = 0;
        if (mOnItemClickListener != null) {
            position = (int) view.getTag();
            mOnItemClickListener.onItemClick(view, position);
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public SwipeLayout swipeLayout;
        public ImageView mSettings;
        public ImageView mDeleteImage;
        public LinearLayout leftMenu;
        public LinearLayout rightMenu;
        public TextView mUsername;
        public TextView mStatus;
        public RelativeLayout parentLayout;
        public ImageView mManualImport;

        public ViewHolder(View v) {
            super(v);
            mUsername = v.findViewById(R.id.username);
            mStatus = v.findViewById(R.id.status);
            mManualImport = v.findViewById(R.id.image_manual_import);
            mSettings = v.findViewById(R.id.image_settings);
            mDeleteImage = itemView.findViewById(R.id.image_delete);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
            leftMenu = (LinearLayout) itemView.findViewById(R.id.left_menu);
            rightMenu = (LinearLayout) itemView.findViewById(R.id.right_menu);
            parentLayout = itemView.findViewById(R.id.parent_layout);
        }
    }

    public void setValues(ArrayList<GoogleAccount> values) {
        mValues = values;
        notifyDataSetChanged();
    }

    public GoogleAccount getItem(int position) {
        // Positions outside mValues throw, as ArrayList.get does.
        return mValues.get(position);
    }

    /****
     * Select or deselect all accounts
     ***/
    public void selectAllAccounts(boolean isChecked, ArrayList<String> selectedAccountIds) {
        // A null list is allowed: the accounts' flags still change, and no ids are collected.
        if (selectedAccountIds != null) {
            selectedAccountIds.clear();
        }
        for (GoogleAccount tempAccount : mValues) {
            // Checking all refills the cleared list with every account id, so three accounts give
            // three ids; unchecking leaves the list empty.
            if (isChecked && selectedAccountIds != null) {
                selectedAccountIds.add(tempAccount.get_id());
            }
            tempAccount.setChecked(isChecked);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getSwipeLayoutResourceId(int position) {
        // Every row uses the same SwipeLayout id, so the item manager finds each row's layout
        // through R.id.swipe.
        return R.id.swipe;
    }
}
