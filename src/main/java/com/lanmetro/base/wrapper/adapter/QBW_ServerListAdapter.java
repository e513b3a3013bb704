/*
 * Backs an Android list of servers: getView inflates or reuses a row, and fillConvertView binds
 * one QCL_Server into it. The display mode chosen at construction decides which fields, the edit
 * button and the cloud badge are shown. resetServerList stores the list by reference, and getCount
 * and getItem read it directly, so a null list gives zero rows. Focus and background ids are
 * applied to each row only after their setters have given them a value. The icon tint color is
 * kept across rows and parsed again only when the current style color string changes.
 */
package com.lanmetro.base.wrapper.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zendavel.deviceicon.QnapDeviceIcon;
import com.zendavel.deviceicon.imp.IconPath;
import com.lanmetro.base.wrapper.R;
import com.lanmetro.common.library.datastruct.QCL_Server;

import java.util.ArrayList;

public class QBW_ServerListAdapter extends BaseAdapter
{

	/**
	 * Last style color string read from the device-icon library; it is null until the first row is
	 * bound, and useColor holds its parsed value.
	 */
	private String							iconColor;
	private int								useColor;

	public static final int					MODE_NORMAL					= 0;
	public static final int					MODE_EDIT					= 1;
	public static final int					MODE_AUTO_SCAN				= 2;
	public static final int					MODE_QID					= 3;
	/**
	 * Count of valid modes, used only as the exclusive upper bound when the constructor checks its
	 * mode argument.
	 */
	public static final int					MODE_COUNT					= 4;
	private int								mMode						= MODE_NORMAL;
	private ArrayList<QCL_Server>			mServerList					= null;
	private View.OnClickListener			mEditServerListener			= null;
	private LayoutInflater					mInflater					= null;
	/**
	 * -1 means the value is unset; fillConvertView skips the focus and background steps while
	 * these stay negative.
	 */
	private int								mNextFocusRightId			= -1;
	private int								mBackgroundColorId			= -1;
	private DisplayImageOptions				options;

	public QBW_ServerListAdapter(Context context, int mode)
	{
		// Out-of-range modes fall back to MODE_NORMAL, e.g. -1 or 4 (MODE_COUNT) both become 0.
		mMode = (mode < 0 || mode >= MODE_COUNT) ? MODE_NORMAL : mode;
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Failed image loads show the default NAS drawable; loaded icons go to the memory cache
		// only, not to disk.
		options = new DisplayImageOptions.Builder().showImageOnFail(R.drawable.ic_nas_0b_t1).
                cacheInMemory(true).cacheOnDisc(false).build();
	}

	public QBW_ServerListAdapter(Context context, int mode, View.OnClickListener editServerListener)
	{
		this(context, mode);
		mEditServerListener = editServerListener;
	}

	public void setNextFocusRightId(int nextFocusRrightId)
	{
		// Negative values are ignored, so once an id is set this setter cannot return it to -1.
		if (nextFocusRrightId > -1)
			mNextFocusRightId = nextFocusRrightId;
	}

	public void setBackgroundColorId(int backgroundColorId)
	{
		if (backgroundColorId > -1)
			mBackgroundColorId = backgroundColorId;
	}

	public void resetServerList(ArrayList<QCL_Server> serverList, boolean refresh)
	{
		// With refresh false, the caller must call notifyDataSetChanged itself before the list
		// view shows the new rows.
		mServerList = serverList;
		if (refresh)
			notifyDataSetChanged();
	}

	public int getCount()
	{
		return (mServerList == null) ? 0 : mServerList.size();
	}

	public Object getItem(int position)
	{
		if (position >= 0 && position < getCount())
			return mServerList.get(position);
		return null;
	}

	public long getItemId(int position)
	{
		// The id is the position, so it does not follow a server when the list is reordered.
		return position;
	}

	public View getView(int position, View convertView, ViewGroup parent)
	{
		// getItem yields null for positions outside 0..getCount()-1, and getView then returns null
		// instead of a row.
		QCL_Server server = (QCL_Server) getItem(position);
		if (server == null)
			return null;

		// A recycled row is reused as it is, and fillConvertView then rebinds its fields from this
		// server.
		if (convertView == null)
			convertView = mInflater.inflate(R.layout.qbu_list_item_server, parent, false);

		if (convertView == null)
			return null;

		fillConvertView(convertView, server);
		return convertView;
	}

	private boolean fillConvertView(View view, QCL_Server server)
	{
		if (view == null || server == null)
			return false;

		TextView textView = (TextView) view.findViewById(R.id.IDTV_SERVER_NAME);
		if (textView != null)
			textView.setText(server.getName());
		textView = (TextView) view.findViewById(R.id.IDTV_HOST_IP);
		if (textView != null)
			textView.setText(server.getHost());
		textView = (TextView) view.findViewById(R.id.IDTV_USER_NAME);
		if (textView != null)
		{
			textView.setText(server.getUsername());
			// Auto-scan results hide the user name line.
			textView.setVisibility((mMode == MODE_AUTO_SCAN) ? View.GONE : View.VISIBLE);
		}
		textView = (TextView) view.findViewById(R.id.IDTV_QID);
		if (textView != null)
		{
			// The QID line is hidden when the QID is null or empty; otherwise it is shown only in
			// MODE_QID.
			if (server.getQid() == null || server.getQid().equals(""))
			{
				textView.setVisibility(View.GONE);
			}
			else
			{
				textView.setText(server.getQid());
				textView.setVisibility((mMode == MODE_QID) ? View.VISIBLE : View.GONE);
			}
		}

		View editContainer = view.findViewById(R.id.IDRELATIVELAYOUT_EDIT_CONTAINER);
		// Edit and QID modes both show the edit button, and its shared listener finds the row's
		// server through the view tag.
		if (editContainer != null)
			editContainer.setVisibility((mMode == MODE_EDIT || mMode == MODE_QID) ? View.VISIBLE : View.GONE);
		if (mMode == MODE_EDIT || mMode == MODE_QID)
		{
			View editView = view.findViewById(R.id.IDIV_EDIT_SERVER);
			if (editView != null)
			{
				editView.setOnClickListener(mEditServerListener);
				editView.setTag(server);
			}
		}
		
		ImageView serverIcon = (ImageView) view.findViewById(R.id.IDIV_SERVER_ICON);
        try
        {
            // The icon is looked up by the lowercased display model name. An exception here, such
            // as a null model name, is printed and leaves the icon unchanged, and tinting below
            // still runs.
            IconPath path = QnapDeviceIcon.getPath(server.getDisplayModelName().toLowerCase());
            if (path == null || TextUtils.isEmpty(path.path))
            {
                serverIcon.setImageResource(R.drawable.ic_nas_0b_t1);
            }
            else
            {
                String uri = "file://" + path.path;
                ImageLoader.getInstance().displayImage(uri, serverIcon, options);
            }
        }
        catch (Exception e1)
        {
            e1.printStackTrace();
        }

        // tint the icon with the current style color, re-parsing only when it changes
        if (iconColor == null)
        {
            // The first bound row reads and parses the style color; later rows parse again only
            // when the string differs from the cached one.
            iconColor = QnapDeviceIcon.getCurrentStyleColorString();
            useColor = Color.parseColor(iconColor);
        }
        else
        {
            String color = QnapDeviceIcon.getCurrentStyleColorString();
            if (!color.equals(iconColor))
            {
                iconColor = color;
                useColor = Color.parseColor(iconColor);
            }
        }
        // The tint is applied on every bind, so recycled rows pick up a changed color.
        serverIcon.setColorFilter(useColor);		

		ImageView cloudIcon = (ImageView) view.findViewById(R.id.IDIV_CLOUD_ICON);
		if (cloudIcon != null)
		{
			// The cloud badge shows only in QID mode, and type NONE clears its image with resource
			// 0.
			cloudIcon.setVisibility((mMode == MODE_QID) ? View.VISIBLE : View.GONE);
			if(server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_NONE)
				cloudIcon.setImageResource(0);
			else if(server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_MINE)
				cloudIcon.setImageResource(R.drawable.qbu_cloud_mine_nas);
			else if(server.getCloudDeviceBelongType() == QCL_Server.CLOUD_DEVICE_TYPE_SHARED_TO_ME)
				cloudIcon.setImageResource(R.drawable.qbu_cloud_share_nas);
			
		}

		// Both row settings apply only after their setters have received a value of zero or more.
		if (mNextFocusRightId > -1)
			view.findViewById(R.id.IDLL_SERVER_ITEM).setNextFocusRightId(mNextFocusRightId);

		if (mBackgroundColorId > -1)
		{
			LinearLayout serverItem = (LinearLayout) view.findViewById(R.id.IDLL_SERVER_ITEM);
			if (serverItem != null)
				serverItem.setBackgroundResource(mBackgroundColorId);
		}
		return true;
	}
}
