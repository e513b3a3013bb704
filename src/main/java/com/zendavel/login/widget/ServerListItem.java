/*
 * Shows one server's name, host, user name, optional ID and icons in a list row, and passes taps
 * on the row and on its edit button to Handlers set by the owner. Child views are looked up
 * lazily: the first text or edit-button setter that finds its field null calls init, which binds
 * the views and attaches the listeners. Each event that finds its Handler set posts a Message
 * whose arg1 is the public position field. The QCL_Server object is only stored and returned,
 * never read here.
 */
package com.zendavel.login.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.common.library.datastruct.QCL_Server;

public class ServerListItem extends RelativeLayout {
    private TextView mTextViewServerName;
    private TextView mTextViewHostIp;
    private TextView mTextViewUserName;
    private TextView mTextViewQid;
    private ImageView mIconView, mCloudIconView;
    private QCL_Server mServerData;
    private ImageView mServerMoreEdit;
    private RelativeLayout mRelativeLayoutServerMoreEdit;
    private Handler mServerMoreEditNotifyHandler;
    private Handler mClickItemNotifyHandler;
    private Handler mLongClickItemNotifyHandler;
    /**
     * Copied into arg1 of every posted Message, so the owner must update it whenever this row
     * shows a different entry, or receivers get a stale index.
     */
    public int position;

    public ServerListItem(Context context) {
        super(context);
    }

    public ServerListItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ServerListItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Needs the layout's children to exist already, since it only finds views by id. If an id is
     * absent, that field stays null, and the setter that called init then dereferences it.
     */
    private void init()
    {
        mTextViewServerName = (TextView)findViewById(R.id.textview_servername);
        mTextViewHostIp = (TextView)findViewById(R.id.textview_hostip);
        mTextViewUserName = (TextView)findViewById(R.id.textview_username);
        mTextViewQid = (TextView)findViewById(R.id.textview_qid);
        mServerMoreEdit = (ImageView)findViewById(R.id.button_ServerMoreEdit);
        if(mServerMoreEdit !=null)
        {
            mServerMoreEdit.setOnClickListener(new QBU_OnSingleClickListener(serverMoreEditEvent));
        }

        // The row click and the edit-button click go through the QBU_OnSingleClickListener
        // wrapper, while the long click on the next line is attached directly.
        setOnClickListener(new QBU_OnSingleClickListener(onClickEvent));
        setOnLongClickListener(onLongClickEvent);
        mIconView = (ImageView)findViewById(R.id.img_serverlogin_server);
        mCloudIconView = (ImageView)findViewById(R.id.img_cloud_icon);
    }

    public void setServerName(String name)
    {
        if(mTextViewServerName == null)
        {
            init();
        }
        mTextViewServerName.setText(name);
    }

    public void setServerHostIP(String hostIp)
    {
        if(mTextViewHostIp == null)
        {
            init();
        }
        mTextViewHostIp.setText(hostIp);
    }

    public void setServerUsername(String username)
    {
        if(mTextViewUserName == null)
        {
            init();
        }
        mTextViewUserName.setText(username);
    }

    public void setServerQid(String qid)
    {
        if(mTextViewQid == null)
        {
            init();
        }
        // A null or empty ID uses GONE, so the view takes no space and the row closes up.
        if(qid!=null && !qid.isEmpty())
        {
            mTextViewQid.setVisibility(View.VISIBLE);
            mTextViewQid.setText(qid);
        }
        else
        {
            mTextViewQid.setVisibility(View.GONE);
        }
    }

    public void setServerData(QCL_Server data)
    {
        mServerData = data;
    }

    public void showEditButton(boolean enable)
    {
        if(mServerMoreEdit == null)
        {
            init();
        }

        if(enable)
        {
            mServerMoreEdit.setVisibility(View.VISIBLE);
        }
        else
        {
            // INVISIBLE keeps the button's space, so the row layout does not shift when editing is
            // turned off.
            mServerMoreEdit.setVisibility(View.INVISIBLE);
        }
    }

    public QCL_Server getServerData()
    {
        return mServerData;
    }

    public void setServerMoreEditNotifyHandler(Handler handler)
    {
        mServerMoreEditNotifyHandler = handler;
    }

    public void setClickItemNotifyHandler(Handler handler)
    {
        mClickItemNotifyHandler = handler;
    }

    public void setLongClickItemNotifyHandler(Handler handler)
    {
        mLongClickItemNotifyHandler = handler;
    }

    /**
     * Does not call init, so it only works after a text or edit-button setter has bound mIconView.
     */
    public void setImageResource(int resid)
    {
        mIconView.setImageResource(resid);
    }

    public void setCloudIconImage(int resid)
    {
        // Only a positive id counts as an image; 0 or any negative value hides the cloud icon with
        // GONE. Like setImageResource, this relies on init having run.
        if(resid>0)
        {
            mCloudIconView.setVisibility(VISIBLE);
            mCloudIconView.setImageResource(resid);
        }
        else
        {
            mCloudIconView.setVisibility(GONE);
        }
    }
    private View.OnClickListener serverMoreEditEvent = new OnClickListener(){

        @Override
        public void onClick(View view) {
            if(mServerMoreEditNotifyHandler !=null)
            {
                // The Message is taken from the shared pool and carries only arg1. Receivers can
                // tell an edit tap from a row click or long press only by which Handler got the
                // Message.
                Message m = Message.obtain();
                if(m!=null)
                {
                    m.arg1 = position;
                    mServerMoreEditNotifyHandler.sendMessage(m);
                }
            }
        }
    };

    private View.OnClickListener onClickEvent = new OnClickListener(){

        @Override
        public void onClick(View view) {
            if(mClickItemNotifyHandler !=null)
            {
                Message m = Message.obtain();
                if(m!=null)
                {
                    m.arg1 = position;
                    mClickItemNotifyHandler.sendMessage(m);
                }
            }
        }
    };

    private View.OnLongClickListener onLongClickEvent = new OnLongClickListener(){

        @Override
        public boolean onLongClick(View view) {
            if(mLongClickItemNotifyHandler !=null)
            {
                Message m = Message.obtain();
                if(m!=null)
                {
                    m.arg1 = position;
                    mLongClickItemNotifyHandler.sendMessage(m);
                    // Returning true consumes the long press, so the normal click does not follow.
                    // When no Handler is set, false lets the platform's usual handling go on.
                    return true;
                }
            }
            return false;
        }
    };
}
