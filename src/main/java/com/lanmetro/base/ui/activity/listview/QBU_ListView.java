package com.lanmetro.base.ui.activity.listview;

import android.os.Bundle;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.toolbar.QBU_Toolbar;
import com.lanmetro.base.ui.handler.QBU_MessageThreadHandler;
import com.lanmetro.debugtools.DebugLog;

/**
 * Activity that shows a list layout under the toolbar and owns a message thread handler that
 * passes its messages to onHandleThreadMessage.
 */
public class QBU_ListView extends QBU_Toolbar implements QBU_MessageThreadHandler.OnMessageThreadHandlerListener
{
    /**
     * Public message code that callers and subclasses can share.
     */
    public static final int MSG_THREAD_QUIT=4096;

    /**
     * Built in preLoadLayout and closed in onDestroy, so it stays null until the layout is
     * preloaded.
     */
    protected QBU_MessageThreadHandler mMsgThreadHandler=null;

    protected Toolbar mToolbar=null;

    private boolean mIsSystemBarDimmedMode=false;

    //------------------------callback function----------------------------------------------------
    /**
     * Invoked when the message thread handler receives a message ! (for override)
     * @param msg The received message !
     */
    @Override  //QBU_MessageThreadHandler.OnMessageThreadHandlerListener
    public void onHandleThreadMessage(Message msg)
    {

    }

    //------------------------inherit function-----------------------------------------------------
    /**
     *  initialize app components !    (for override)
     */
    @Override
    protected boolean initControl()
    {
        super.initControl();

        return true;    //return if initialize success !
    }

    /**
     *  when acitvity will be destroyed !
     */
    @Override
    protected void onDestroy()
    {
        super.onDestroy();

        // The handler is null if preLoadLayout returned early or never ran, so it is checked
        // before closing.
        if(mMsgThreadHandler!=null)
        {
            mMsgThreadHandler.close();  //close message thread handler !
        }
    }

    @Override
    protected int getIdMainContentLayout()
    {
        return R.layout.qbu_activity_listview;
    }

    @Override
    protected boolean preLoadLayout()
    {
        // If the parent preload fails, the title is left unset and no thread handler is built.
        if(!super.preLoadLayout())
            return false;

        if(mActionBar!=null)
        {
            mActionBar.setTitle(R.string.qbu_app_name);
        }

        // Built after the title is set, and only when preloading succeeds; this activity is passed
        // as the message listener.
        mMsgThreadHandler = QBU_MessageThreadHandler.build("QBU_ListView", this); //initial thread interface !

        return true;  //return if initialize success !
    }

    /**
     * add a bottom button bar to list view's bottom !
     * @param resouce_id The layout resource of the bottom bar !
     */
    protected void addBottomButtonBar(int resouce_id)
    {
        // A resource id of zero or less cannot name a layout, so the bar stays hidden.
        if(resouce_id<=0)
        {
            return;
        }

        ViewGroup select_frame_view=(ViewGroup)findViewById(R.id.IDRELATIVELAYOUT_BOTTOM_BAR_CONTAINER);
        // Layouts without the bottom bar container are left unchanged.
        if(select_frame_view==null)
        {
            return;
        }

        try
        {
            // The inflated bar is attached to the container. Each call adds another copy, so
            // calling twice stacks two bars.
            getLayoutInflater().inflate(resouce_id, select_frame_view); //Inflate a new View hierarchy from the specified xml resource !

            // The container is made visible only after the inflate succeeds. If inflating throws,
            // it keeps its previous visibility.
            select_frame_view.setVisibility(View.VISIBLE);
        }
        catch(Exception ex)
        {
            DebugLog.log(ex);
        }
    }

    /**
     *  when assign click function to multi item's view !
     * @param view_id_array Tne assign view id values
     * @param click_listener on click view interface !
     */
    protected void setOnClickListenerForViews(int[] view_id_array, View.OnClickListener click_listener)
    {
        setOnClickListenerForViews(null, view_id_array, click_listener);
    }

    /**
     * With a null parent_view, ids are looked up in the whole activity. Ids that are not found are
     * skipped without error.
     */
    protected void setOnClickListenerForViews(View parent_view, int[] view_id_array, View.OnClickListener click_listener)
    {
        // A null or empty id array, or a null listener, does nothing, so existing listeners are
        // never cleared here.
        if(view_id_array==null || view_id_array.length<=0 || click_listener==null)
        {
            return;
        }

        for(int i=0; i<view_id_array.length; i++)
        {
            View item_view = null;
            if(parent_view==null)
            {
                item_view=findViewById(view_id_array[i]);
            }
            else
            {
                item_view=parent_view.findViewById(view_id_array[i]);   //look up inside the given parent view !
            }

            if(item_view!=null)
            {
                item_view.setOnClickListener(click_listener);
            }
        }
    }

    @Override
    protected boolean initMainFrameControl(Bundle savedInstanceState)
    {
        return true;  //return if initialize success !
    }

    @Override
    protected boolean processBackPressed()
    {
        return false;
    }
}
