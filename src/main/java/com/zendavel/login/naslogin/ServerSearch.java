/*
 * Activity screen that searches the local network for servers with QCL_SearchController, lists
 * what it finds, and lets the user pick one or add one by hand. reScan puts the views in the
 * progress state, stops any running search, clears old results and runs searchServer on a new
 * thread. The controller posts found-server lists to updateServerListHandler, which replaces
 * serverList and refreshes the adapter through updateServerListView. waitResultRunnable fires ten
 * seconds after a search starts and shows the not-found text if nothing has arrived. Both the row
 * click and the manual button open the edit page for a result, and a RESULT_OK reply finishes this
 * screen.
 */
package com.zendavel.login.naslogin;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zendavel.login.common.CommonResource;
import com.zendavel.login.util.Constants;
import com.zendavel.login.widget.AutoScanAdapter;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.about.AboutActivity;
import com.lanmetro.base.ui.widget.listener.QBU_OnItemSingleClickListener;
import com.lanmetro.base.ui.widget.listener.QBU_OnSingleClickListener;
import com.lanmetro.common.library.datastruct.QCL_Server;
import com.lanmetro.common.library.search.udpsearch.QCL_SearchController;
import com.lanmetro.debugtools.DebugLog;

import java.util.ArrayList;

public class ServerSearch extends BaseActivity{

    public static final String ACTION_SERVERSEARCH	= "serversearch";

    public static final int REQUESTCODE_ADDSERVERFROMSERVERSEARCH = 0;	//fixed serverSearchActivity to editServer
    public static final int REQUESTCODE_ADDSERVERMANUALLY = 1;			// fixed serverSearchActivity to editServerActivity and add manually.
    /**
     * Custom result code: Activity.RESULT_FIRST_USER is 1, so this is 2, which cannot clash with
     * RESULT_OK (-1) or RESULT_CANCELED (0).
     */
    public static final int RESULT_JUMP_TO_ADDMANUALLY = Activity.RESULT_FIRST_USER + 1;

    /**
     * Message codes understood by mProgressDialog; any other code is ignored there.
     */
    private static final int PROGRESS_DIALOG_SHOW = 1;
    private static final int PROGRESS_DIALOG_DISMISS = 2;

    private RelativeLayout mProgressLayout;


    /**
     * Built during field setup on the thread that creates the activity, so waitResultRunnable,
     * though scheduled from the search thread, runs where it may touch views.
     */
    private Handler handler = new Handler();
    /**
     * Latest non-empty result list from the controller; each delivery replaces it rather than
     * merging. It is null until the first result and emptied by reScan.
     */
    private ArrayList<QCL_Server> serverList = null;
    /**
     * Set at the end of initControl so the first onResume after onCreate keeps the progress layout
     * visible; that onResume clears it again.
     */
    private boolean isOnCreateExecutedBeforeonResume = false;
    private TextView btnAddServerManually;
    private ListView listViewAutoSearchedServer = null;
    private TextView serverNotFoundTextView;

    /**
     * Passed unchanged as the search method to each controller built in searchServer.
     */
    private int mSearchMethod = 3;
    /**
     * Copy of serverList that feeds the adapter; the same instance is cleared and refilled instead
     * of being replaced.
     */
    private ArrayList<QCL_Server> mArrayServerData = null;

    private AutoScanAdapter mServerListAdapter = null;

    private QCL_SearchController searchController;

    private MenuItem menuItem = null;

    private QCL_Server serverSelected = null;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // The layout must be set before initControl, which looks up its views and then starts a
        // scan that uses them.
        setContentView(R.layout.hd_layout_auto_search);
        initToolbar();
        setToolbarTitle(getString(com.zendavel.qtshttp.R.string.str_add_nas));
        initControl();
    }


    protected boolean initControl()
    {
        DebugLog.log("[QNAP]---ServerSearch onCreate()");
        mProgressLayout = (RelativeLayout)findViewById(R.id.progressLayout);
        btnAddServerManually = (TextView) findViewById(R.id.manualAddServerButton);
        btnAddServerManually.setOnClickListener(new QBU_OnSingleClickListener(new BtnServerAddManuallyListener()));
        listViewAutoSearchedServer = (ListView)findViewById(R.id.listView_mainmenu_commonlist);
        listViewAutoSearchedServer.setLongClickable(false);
        serverNotFoundTextView = (TextView)findViewById(R.id.textview_ServerNotFound);
        serverNotFoundTextView.setVisibility(View.GONE);

        SharedPreferences spref = getSharedPreferences("qvideo_preferences", Activity.MODE_PRIVATE);

        SharedPreferences.Editor editor = spref.edit();
        // Writes second_launch = 1 every time this screen is created; commit writes synchronously.
        editor.putInt("second_launch", 1);
        editor.commit();

        // Runs only after every view above has been found, because reScan changes their visibility
        // straight away.
        reScan();
        isOnCreateExecutedBeforeonResume = true;

        return true;
    }

    @Override
    protected void onPause() {
        super.onPause();
        DebugLog.log("[QNAP]---ServerSearch onPause()");
        // The controller is stopped and dropped here, and onResume does not build a new one; a new
        // search starts only when reScan runs again.
        if(searchController != null) {
            searchController.stop();
            searchController = null;
        }
        System.gc();
    }

    @Override
    protected void onResume() {
        super.onResume();
        DebugLog.log("[QNAP]---ServerSearch onResume()");
        // When coming back from another screen, the progress layout is hidden. On the first resume
        // after onCreate, the scan started there keeps it showing.
        if(!isOnCreateExecutedBeforeonResume)
        {

            mProgressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
        }
        else
            isOnCreateExecutedBeforeonResume = false;
    }

    @Override
    protected void onDestroy()
    {
        // After onPause the field is already null, so this only acts if no pause came between the
        // last search and destruction.
        if(searchController!=null) {
            searchController.destroy();
        }
        super.onDestroy();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        Intent intent = null;
        switch(item.getItemId()) {
            case android.R.id.home:
                checkServerLoginPage();
                return true;

            case R.id.aboutInfo:
                intent = new Intent();
                intent.setClass(this, AboutActivity.class);
                startActivity(intent);
                return true;

            // The refresh item restarts the whole search from the progress state.
            case R.id.search_refresh:
                reScan();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        DebugLog.log("[QNAP]---ServerSearch onCreateOptionsMenu()");
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.server_search_menu, menu);
        menuItem = menu.findItem(R.id.search_refresh);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Called from the thread that reScan starts, and builds a new controller on each call. Results
     * come back through updateServerListHandler, and the timeout is scheduled only once start and
     * search have returned without an exception.
     */
    public void searchServer() throws Exception {
        try{
        searchController = new QCL_SearchController(this, mSearchMethod);
        searchController.setUpdateUIHandler(updateServerListHandler);
        searchController.start();
        searchController.search();
        // 10 * 1000 = 10000 ms, so the not-found check runs ten seconds after the search request.
        handler.postDelayed(waitResultRunnable, 10*1000);
        } catch (Exception e){
            DebugLog.log(e);
            if(searchController != null)
                searchController.stop();
        }

    }

    private Handler mProgressDialog = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            // Views may only be changed on the main thread, so a message handled on any other
            // looper is dropped.
            if(Looper.myLooper() == Looper.getMainLooper())
            {
                switch(msg.what)
                {
                    case PROGRESS_DIALOG_SHOW:
                        if(mProgressLayout != null)
                            mProgressLayout.setVisibility(View.VISIBLE);
                        break;
                    case PROGRESS_DIALOG_DISMISS:
                        if(mProgressLayout != null)
                            mProgressLayout.setVisibility(View.GONE);
                        break;
                }
            }
        }
    };

    /**
     * A result that arrives before the timeout leaves serverList non-empty, so this does nothing.
     * Otherwise it swaps the progress for the not-found text and stops the search.
     */
    private Runnable waitResultRunnable = new Runnable()
    {

        @Override
        public void run()
        {
            if(serverList == null || serverList.isEmpty()){

                listViewAutoSearchedServer.setVisibility(View.GONE);
                mProgressLayout.setVisibility(View.GONE);
                serverNotFoundTextView.setVisibility(View.VISIBLE);
                if(searchController != null) searchController.stop();
            }
        }
    };

    /**
     * msg.obj is taken as the controller's list of servers. A null or empty list never replaces
     * earlier results: after a delivery of 3 servers and then one of 0, the list still shows 3.
     */
    private Handler updateServerListHandler = new Handler(){
        @Override
        public void handleMessage(Message msg)
        {
            if ( msg != null )
            {
                ArrayList<QCL_Server> newlyServer = (ArrayList) (msg.obj);
                if ( newlyServer != null && newlyServer.size() > 0 )
                {
                    if ( serverList != null )
                    {
                        // Emptying the old list is harmless to the view, because the adapter reads
                        // mArrayServerData, a separate copy.
                        serverList.clear();
                    }
                    serverList = newlyServer;
                }
            }


            // Checks the stored list, not only the new one, so the list view appears whenever any
            // results are held.
            if(serverList != null && serverList.size()>0)
            {
                mProgressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
                serverNotFoundTextView.setVisibility(View.GONE);
                listViewAutoSearchedServer.setVisibility(View.VISIBLE);
                updateServerListView();
            }
        }
    };


    /**
     * Only the first call creates the adapter and attaches the click, select and focus settings.
     * Later calls refill mArrayServerData and call notifyDataSetChanged.
     */
    private void updateServerListView()
    {
        if(mArrayServerData == null)
        {
            mArrayServerData = new ArrayList<QCL_Server>();

        }
        else
        {
            mArrayServerData.clear();
        }
        // Locks on the same list that reScan clears under the same lock, so a copy is never made
        // while it is being emptied.
        synchronized ( serverList )
        {
            mArrayServerData.addAll(serverList);
        }


        if(mServerListAdapter == null)
        {
            mServerListAdapter = new AutoScanAdapter(this, mArrayServerData);
            listViewAutoSearchedServer.setAdapter(mServerListAdapter);
            listViewAutoSearchedServer.setOnItemClickListener(new QBU_OnItemSingleClickListener(autoSearchListOnItemClick));
            listViewAutoSearchedServer.setOnItemSelectedListener(autoSearchListOnItemSelected);
            listViewAutoSearchedServer.setItemsCanFocus(true);
            listViewAutoSearchedServer.setSelection(0);
            listViewAutoSearchedServer.setVisibility(View.VISIBLE);
        }
        else
        {
            mServerListAdapter.notifyDataSetChanged();
        }
    }

    private void reScan()
    {
        DebugLog.log("[QNAP]---ServerSearch reScan()");
        // Resets to the progress state before anything else, so stale rows or the not-found text
        // never show during the new search.
        listViewAutoSearchedServer.setVisibility(View.GONE);
        serverNotFoundTextView.setVisibility(View.GONE);
        mProgressLayout.setVisibility(View.VISIBLE);

        if(searchController != null)
        {
            searchController.stop();
        }

        if(handler != null)
        {
            // Cancels the previous search's timeout; otherwise it could fire midway through this
            // search and show not-found.
            handler.removeCallbacks(waitResultRunnable);
        }

        if(updateServerListHandler != null)
        {
            // Removes only pending messages whose what is 0.
            updateServerListHandler.removeMessages(0);
        }

        // The list is emptied in place, not set to null, and waitResultRunnable treats the empty
        // list as no results.
        if ( serverList != null && serverList.size() > 0 )
        {
            synchronized ( serverList )
            {
                serverList.clear();
            }
        }
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    searchServer();
                } catch (Exception e) {
                    DebugLog.log(e);
                    // A failure before the timeout is scheduled would leave the progress showing,
                    // so the not-found state is shown at once.
                    handler.post(waitResultRunnable);
                }

            }

        }).start();
    }

    /**
     * Does the stop and cancel steps of reScan without starting a new search. It runs before the
     * edit page opens so the timeout cannot change this screen in the background.
     */
    protected void stopUDPthread()
    {
        if(searchController != null)
            searchController.stop();
        if(handler != null)
            handler.removeCallbacks(waitResultRunnable);
        if(updateServerListHandler != null)
            updateServerListHandler.removeMessages(0);
    }

    AdapterView.OnItemClickListener autoSearchListOnItemClick = new AdapterView.OnItemClickListener()
    {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view,
                                int position, long id)
        {
            DebugLog.log("position: " + position);
            if(serverList != null)
            {
                // Positions match serverList because mArrayServerData is copied from it in the
                // same order; out-of-range positions are ignored.
                if(position < serverList.size())
                {
                    serverSelected = serverList.get(position);
                    if(serverSelected != null)
                    {
                        stopUDPthread();
                        Intent intent = EditServer.createIntent(ServerSearch.this, serverSelected, true, 0);
                        // RESULT_OK from the edit page finishes this screen.
                        startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
                    }

                }
            }
        }



    };

    /**
     * Because the rows can hold focus, selection moves focus by hand: the previously focused child
     * loses focusability and the selected row takes focus.
     */
    AdapterView.OnItemSelectedListener autoSearchListOnItemSelected = new AdapterView.OnItemSelectedListener()
    {

        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

            if(parent.getFocusedChild() != null)
            {
                parent.getFocusedChild().setFocusable(false);
            }

            if(view != null)
            {
                view.setFocusable(true);
                view.requestFocus();
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }

    };

    /**
     * Takes the row position from msg.arg1 and opens the edit page for that server; unlike the
     * click listener, it does not stop the search first.
     */
    public Handler clickServerItemHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg1)
        {
            super.handleMessage(msg1);
            int position = msg1.arg1;

            DebugLog.log("[QNAP]---clickServerItemHandler position: " + position);
            if(serverList != null)
            {
                if(position < serverList.size())
                {
                    QCL_Server selectServer = serverList.get(position);
                    Intent intent = EditServer.createIntent(ServerSearch.this, selectServer, true, 0);
                    startActivityForResult(intent, REQUESTCODE_ADDSERVERFROMSERVERSEARCH);
                }
            }
        }
    };


   /**
    * For both request codes, RESULT_OK finishes this screen and RESULT_CANCELED keeps it; any
    * other result code, such as RESULT_JUMP_TO_ADDMANUALLY (2), is ignored.
    */
   @Override
   protected void onActivityResult(int requestCode, int resultCode, Intent data)
   {
       DebugLog.log("[QNAP]---ServerSearch onActivityResult requestCode:" + requestCode);
       DebugLog.log("[QNAP]---ServerSearch onActivityResult resultCode:" + resultCode);
       if ( requestCode == REQUESTCODE_ADDSERVERFROMSERVERSEARCH )
       {
           switch ( resultCode )
           {
               case Activity.RESULT_CANCELED:
                   break;
               case Activity.RESULT_OK:
                   finish();
                   break;
           }
       }
       else if ( requestCode == REQUESTCODE_ADDSERVERMANUALLY )
       {
           switch ( resultCode )
           {
               case Activity.RESULT_CANCELED:
                   break;
               case Activity.RESULT_OK:
                   finish();
                   break;
           }
       }
   }






    class TitlebarRightBtnOnClickListener implements  View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            reScan();
        }
    }




    /**
     * Passes a null server so the edit page opens without a found server.
     */
    class BtnServerAddManuallyListener implements  View.OnClickListener
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = EditServer.createIntent(ServerSearch.this, null, true, 0);
            startActivityForResult(intent, REQUESTCODE_ADDSERVERMANUALLY);
        }
    }











    /**
     * When Constants.HAS_SERVERLOGIN_PAGE is false, it prepares shared login resources, opens
     * ServerLogin and finishes this screen. Otherwise it falls back to the default back behaviour.
     */
    private void checkServerLoginPage() {
        if(!Constants.HAS_SERVERLOGIN_PAGE){
            DebugLog.log("[QNAP]---first init serverlogin");
            CommonResource.initServerLogin(this);
            startActivity(ServerLogin.createIntent(this));
            finish();
        }
        else{
            DebugLog.log("[QNAP]---seconde init later");
            super.onBackPressed();
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, android.view.KeyEvent event)
    {
        // Hides the progress layout on every key release, before the key is checked.
        mProgressDialog.sendEmptyMessage(PROGRESS_DIALOG_DISMISS);
        switch(keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                checkServerLoginPage();
                return true;
            }
        }
        return super.onKeyUp(keyCode, event);
    }

}
