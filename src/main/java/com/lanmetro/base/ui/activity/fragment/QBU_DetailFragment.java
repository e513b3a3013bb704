/*
 * A detail-screen fragment built on the base fragment: it inflates a fixed detail layout, fills
 * two slots with layouts the subclass chooses, and places a three-column grid of icon buttons
 * beneath them. The subclass supplies the slot layout ids, decides whether a "play via other app"
 * button appears, finishes its setup in initDetailItemLayout and receives grid clicks. The grid
 * and its separator stay hidden until setGridIconMenuList is given a non-empty list. Items can be
 * built by hand or generated from a menu resource with generateIconListFromMenuResource. The
 * fragment declares no options menu of its own.
 */
package com.lanmetro.base.ui.activity.fragment;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupMenu;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.widget.layoutmanager.QBU_FullyGridLayoutManager;
import com.lanmetro.common.library.util.QCL_ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public abstract class QBU_DetailFragment extends QBU_BaseFragment
{
	protected TextView mItemNameTextView = null;
	/**
	 * The two slot containers, looked up in onCreateView before the subclass layouts are inflated
	 * into them.
	 */
	ViewGroup DetailItemLayoutParent = null;
	ViewGroup DetailcontentLayoutParent = null;


    /**
     * References stored by the inflate methods below and handed to initDetailItemLayout.
     */
    private View mInflatedIconView = null;
	private View mInflatedContentView = null;

	private View mPlayViaOtherAppView = null;

    private View mMenuSeparateLine = null;
	private RecyclerView mButtonMenuRecycleView = null;
	private QBU_FullyGridLayoutManager mGridLayoutManager = null;
	private GridIconMenuAdapter mGridIconMenuAdapter = null;
	
	/**
	 * One grid button; a non-zero iconImgResId is shown in preference to iconImgDrawable.
	 */
	public static class GridMenuIconItem
	{
		public GridMenuIconItem()
		{

		}
		/**
		 * The first argument becomes iconId and the third becomes iconImgResId, so new
		 * GridMenuIconItem(5, "Share", icon) is reported as id 5 when clicked.
		 */
		public GridMenuIconItem(int menuId, String name, int id)
		{
			this.iconId = menuId;
			this.iconText = name;
			this.iconImgResId = id;
		}

		public int iconId;
		public String iconText;
		public int iconImgResId;
		public Drawable iconImgDrawable;
		/**
		 * Filled only by generateIconListFromMenuResource; when non-null, a click also goes to the
		 * MenuItem overload of onMenuIconClick.
		 */
		public MenuItem mAttachedMenuItme;
	}

	/**
	 * A null or empty list, or a call made before init has created the adapter, clears any earlier
	 * items and hides both the grid and the separator. Otherwise both are shown and the adapter's
	 * contents are replaced. The adapter copies the entries into its own list, so later edits to
	 * the caller's list take effect only after another call.
	 */
	protected void setGridIconMenuList(List<GridMenuIconItem> menuList)
	{
		if(mGridIconMenuAdapter == null ||
				menuList == null ||
				menuList.size() <= 0)
		{
			if(mGridIconMenuAdapter != null)
			{
				mGridIconMenuAdapter.clearList();
				mGridIconMenuAdapter.notifyDataSetChanged();
			}

			if(mButtonMenuRecycleView != null)
			{
				mButtonMenuRecycleView.setVisibility(View.GONE);
			}

            if(mMenuSeparateLine != null)
            {
               mMenuSeparateLine.setVisibility(View.GONE);
            }

			return;
		}

		if(mButtonMenuRecycleView != null)
			mButtonMenuRecycleView.setVisibility(View.VISIBLE);

        if(mMenuSeparateLine != null)
            mMenuSeparateLine.setVisibility(View.VISIBLE);

		mGridIconMenuAdapter.setIconList(menuList);
		mGridIconMenuAdapter.notifyDataSetChanged();
	}

	/**
	 * A fixed layout id, so every detail fragment gets a view from the base onCreateView.
	 */
	protected int getIdFragmentContentLayout()
	{
		return R.layout.qbu_fragment_detail_info;
	}

	protected abstract int getDetailItemIconResId();
	protected abstract int getDetailContentContainerResId();
	protected abstract boolean initDetailItemLayout(View root, View contentContainer, View contentView);
	protected abstract void onMenuIconClick(int iconId);
	protected abstract void onMenuIconClick(MenuItem menuItem);

	@Override
	public View onCreateView( LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState )
	{
		View root = super.onCreateView( inflater, container, savedInstanceState );
		// The status bar height replaces only the top padding, which pushes the content below the
		// status bar and keeps the other three sides.
		root.setPadding(root.getPaddingLeft(), QCL_ScreenUtil.getStatusBarHeight(getActivity()), root.getPaddingRight(), root.getPaddingBottom());

		DetailItemLayoutParent = (ViewGroup)root.findViewById(R.id.qbu_detail_fragment_item_icon_layout_parent);
		// The slots are filled here, before onViewCreated, so init can pass the inflated views to
		// the subclass.
		inflateDetailIconLayout(getDetailItemIconResId(), inflater);

		DetailcontentLayoutParent = (ViewGroup)root.findViewById(R.id.qbu_detail_fragment_item_detail_content_layout_parent);
		inflateDetailContentLayout(getDetailContentContainerResId(), inflater);

		return root;
	}

	/**
	 * Does nothing if the slot is missing, the id is zero or less, or the inflater is null. With
	 * attachToRoot true, inflate adds the new views to the slot and returns the slot container
	 * itself, so the container is what gets stored.
	 */
	protected void inflateDetailIconLayout(int detailLayoutId, LayoutInflater inflater)
	{
	    if(DetailItemLayoutParent != null &&
                detailLayoutId > 0 &&
                inflater != null)
        {
            if(mInflatedIconView != null)
            {
                DetailItemLayoutParent.removeView(mInflatedIconView);
            }
            mInflatedIconView = inflater.inflate(detailLayoutId, DetailItemLayoutParent, true);
        }
	}

	protected View getInflatedIconView()
	{
		return mInflatedIconView;
	}

	/**
	 * Follows the same guards and stores the same kind of return value as the icon slot method.
	 */
	protected void inflateDetailContentLayout(int detailLayoutId, LayoutInflater inflater)
	{
		if(DetailcontentLayoutParent != null &&
                detailLayoutId > 0 &&
                inflater != null)
        {
            if(mInflatedContentView != null)
            {
                DetailcontentLayoutParent.removeView(mInflatedContentView);
            }
            mInflatedContentView = inflater.inflate(detailLayoutId, DetailcontentLayoutParent, true);
        }
	}

	protected View getInflatedDetailContentView()
    {
        return mInflatedContentView;
    }

	/**
	 * Looks up the icon and label once, so binding does not search the item view again.
	 */
	public static class GridIconMenuHolder extends RecyclerView.ViewHolder
	{
		ImageView iconGraph = null;
		TextView iconName = null;
		
		public GridIconMenuHolder(View itemView)
		{
			super(itemView);
			iconGraph = (ImageView)itemView.findViewById(R.id.qbu_base_grid_detail_item_icon_image);
			iconName = (TextView)itemView.findViewById(R.id.qbu_base_grid_detail_item_icon_name);
		}
	}

	@Override
	protected void deinit()
	{
	}

	@Override
	protected boolean init(ViewGroup fragmentContainer)
	{
		// Without an activity, init fails, and the base class discards the root reference.
		if(getActivity() == null)
		{
			return false;
		}
		
		mItemNameTextView = (TextView)fragmentContainer.findViewById(R.id.ItemTitle);
		
		mButtonMenuRecycleView = (RecyclerView)fragmentContainer.findViewById(R.id.icon_button_recycleview);
		// Three columns per row, so six items fill two rows.
		mGridLayoutManager = new QBU_FullyGridLayoutManager(getActivity(), 3);
		mButtonMenuRecycleView.setLayoutManager(mGridLayoutManager);

		mPlayViaOtherAppView = (View) fragmentContainer.findViewById(R.id.qbu_detail_textview_play_via_third_party);
		// Controls both the button's visibility and whether a click listener is attached.
		if(hasPlayWithThirdPartyButton())
		{
			mPlayViaOtherAppView.setVisibility(View.VISIBLE);
			mPlayViaOtherAppView.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					setPlayViaOtherClick();
				}
			});
		}
		else
		{
			mPlayViaOtherAppView.setVisibility(View.GONE);
		}

		mMenuSeparateLine = (View) fragmentContainer.findViewById(R.id.qbu_detail_fragment_bottom_separate_Line);

		mGridIconMenuAdapter = new GridIconMenuAdapter();
		mButtonMenuRecycleView.setAdapter(mGridIconMenuAdapter);

		// Hidden until setGridIconMenuList receives items.
		mButtonMenuRecycleView.setVisibility(View.GONE);
        mMenuSeparateLine.setVisibility(View.GONE);

		// The subclass's result becomes the result of init; false makes the base class drop the
		// view reference and skip the listener.
		return initDetailItemLayout(fragmentContainer, mInflatedIconView, mInflatedContentView);
	}
	
	private class GridIconMenuAdapter extends RecyclerView.Adapter<GridIconMenuHolder> implements View.OnClickListener
	{
		private List<GridMenuIconItem> mGridMenuList = new ArrayList<GridMenuIconItem>();
		@Override
		public GridIconMenuHolder onCreateViewHolder(ViewGroup parent, int viewType)
		{
			View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.qbu_base_grid_detail_item, parent, false);
			return new GridIconMenuHolder(view);
		}

		@Override
		public void onBindViewHolder(GridIconMenuHolder holder, int position)
		{
			if(position >= 0 &&
					position < mGridMenuList.size())
			{
				QBU_DetailFragment.GridMenuIconItem item = mGridMenuList.get(position);
				// Menu-generated items set the resource id to 0, so their drawable is shown
				// instead.
				if(item.iconImgResId != 0)
				{
					holder.iconGraph.setImageResource(item.iconImgResId);
				}
				else
				{
					holder.iconGraph.setImageDrawable(item.iconImgDrawable);
				}

				holder.iconName.setText(item.iconText);
				// The tag lets the single adapter-wide click listener find which item was tapped.
				holder.itemView.setTag(item);
				holder.itemView.setOnClickListener(this);
			}
		}

		@Override
		public int getItemCount() {
			if(mGridMenuList != null)
			{
				return mGridMenuList.size();
			}
			return 0;
		}

		public void setIconList(List<GridMenuIconItem> menuList)
		{
			if(mGridMenuList != null)
			{
				mGridMenuList.clear();
				mGridMenuList.addAll(menuList);
			}
		}

		public void clearList()
		{
			if(mGridMenuList != null)
			{
				mGridMenuList.clear();
			}
		}
		
		@Override
		public void onClick(View v) 
		{
			// The click sends the id first, then the attached MenuItem if there is one: a
			// menu-generated item triggers both overloads, while a hand-built item triggers only
			// the id overload.
			GridMenuIconItem itemValue = (GridMenuIconItem)v.getTag();
			onMenuIconClick(itemValue.iconId);
			if(itemValue.mAttachedMenuItme != null)
			{
				onMenuIconClick(itemValue.mAttachedMenuItme);
			}
		}
	
	}

	protected void setItemName(String name)
	{
		if(mItemNameTextView != null)
			mItemNameTextView.setText(name);
	}

	protected void setPlayViaOtherAppButtonName( String name)
    {
        // Acts only when the button is enabled, and the cast requires that layout element to be a
        // TextView.
        if(hasPlayWithThirdPartyButton() &&
                mPlayViaOtherAppView != null)
        {
            ((TextView)mPlayViaOtherAppView).setText(name);
        }
    }

    /**
     * The button's click listener set in init calls this method; subclasses can override it.
     */
    protected void setPlayViaOtherClick()
    {
        if(hasPlayWithThirdPartyButton() &&
                mPlayViaOtherAppView != null)
        {
        }
    }

	protected abstract boolean hasPlayWithThirdPartyButton();

	/**
	 * Returning false keeps the base class from calling the options-menu hooks.
	 */
	@Override
	protected boolean hasFragmentOptionsMenu()
	{
		return false;
	}


	/**
	 * Returns null for a null context. The PopupMenu serves only as a source of an empty Menu to
	 * inflate into. Each menu item becomes one grid item in menu order, carrying its id, title,
	 * icon and the MenuItem itself; a menu with two items yields two grid items whose ids match
	 * those items.
	 */
	public ArrayList<QBU_DetailFragment.GridMenuIconItem> generateIconListFromMenuResource(Context context, int menuResource)
	{
		if(context == null)
		{
			return null;
		}

		PopupMenu gridColorPopupMenu = new PopupMenu(context, null);
		Menu gridMenu = gridColorPopupMenu.getMenu();
		MenuInflater gridMenuInflater = new MenuInflater(context);
		gridMenuInflater.inflate(menuResource, gridMenu);

		ArrayList<QBU_DetailFragment.GridMenuIconItem> gridMenuIconItemList = new ArrayList<>();
		int menuSize = gridMenu.size();
		for(int i=0;i<menuSize;++i)
		{
			MenuItem item = gridMenu.getItem(i);
			QBU_DetailFragment.GridMenuIconItem iconItem = new QBU_DetailFragment.GridMenuIconItem();
			iconItem.iconId = item.getItemId();
			iconItem.iconText = item.getTitle().toString();
			iconItem.iconImgResId = 0;
			iconItem.iconImgDrawable = item.getIcon();
			iconItem.mAttachedMenuItme = item;
			gridMenuIconItemList.add(iconItem);
		}

		return gridMenuIconItemList;
	}

}
