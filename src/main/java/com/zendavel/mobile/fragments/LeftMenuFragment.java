/*
 * Builds and runs the landing screen's side drawer: one expandable group titled with the session's
 * server name, whose child entries swap the host activity's main fragment, plus four fixed footer
 * rows for background tasks, notifications, about and logout. When the view is created it draws
 * the menu at once with every optional entry, then requests NAS details in the background and
 * rebuilds the menu when the reply arrives or the request is cancelled, dropping modules the reply
 * marks inactive. The highlighted entry is kept in two static position fields that list clicks,
 * footer clicks and EventBus ResetNavigationDrawer events all overwrite, after which the adapter
 * is notified so the list redraws. Footer rows use group 2 or 3 with child 0 as their positions,
 * so one pair of fields tracks both the list and the footer. Navigation casts the host activity to
 * LandingActivity to reach its toolbar, drawer and fragment swapping.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;

import com.google.gson.Gson;
import com.zendavel.login.naslogin.ServerLogin;
import com.zendavel.mobile.adapters.NavigationDrawerExpandableListAdapter;
import com.zendavel.mobile.common.CommonFunctions;
import com.zendavel.mobile.customdialogs.DialogManager;
import com.zendavel.mobile.customdialogs.PrivateContactPasswordDialog;
import com.zendavel.mobile.customdialogs.SetPasswordDialog;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.NASDetailResponse;
import com.zendavel.mobile.models.NavigationDrawerChildMenu;
import com.zendavel.mobile.models.NavigationDrawerGroup;
import com.zendavel.mobile.models.ResetNavigationDrawer;
import com.zendavel.mobile.mycontacts.CommonResource;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.networking.AbstractApiModel;
import com.zendavel.mobile.networking.ApiCallAsyncTask;
import com.zendavel.mobile.networking.ApiCallAsyncTaskDelegate;
import com.zendavel.mobile.networking.ApiModelForRequest;
import com.zendavel.mobile.networking.ApiResponseModel;
import com.zendavel.mobile.qnaplogin.about.AboutActivity;
import com.zendavel.mobile.qnaplogin.utility.AlertMessage;
import com.zendavel.mobile.utils.AppPreferences;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

/**
 * Acts as the click listener for the four footer rows; list entries get their own listeners in
 * prepareNavigationDrawerMenus.
 */
public class LeftMenuFragment extends Fragment implements View.OnClickListener {
    ExpandableListView mDrawerList;
    private NavigationDrawerExpandableListAdapter mNavigationDrawerListAdapter;
    /**
     * Compared with the clicked position in the item listener set in onActivityCreated; being
     * static, every instance of this fragment shares it.
     */
    public static int SELECTED_MENU_POSITION;
    /**
     * Both start at 0, which is the first child of the only group, so tapping that entry before
     * any other selection passes the equality check in onChildClick and only closes the drawer.
     * List entries store real positions, footer rows store 2/0 or 3/0, and -1/-1 means no list
     * entry is marked.
     */
    public static int oldSelectedGroupPosition = 0, oldSelectedChildPosition = 0;
    private Context context;
    private View mRootView;
    private ArrayList<NavigationDrawerChildMenu> childMenus;
    /**
     * Static, so a parsed reply outlives this fragment and later menu builds reuse it; while it is
     * null every optional entry is shown.
     */
    public static NASDetailResponse NASDETAIL;


    /**
     * Negative button of the logout dialog: closes the dialog and leaves the session as it is.
     */
    private DialogInterface.OnClickListener mDefaultNegativeButtonClickListener = new DialogInterface.OnClickListener() {

        public void onClick(DialogInterface dialog, int which) {
            dialog.dismiss();
        }
    };

    /**
     * Positive button of the logout dialog: tears down the session and returns to the login
     * screen.
     */
    private DialogInterface.OnClickListener mDefaultPositiveButtonClickListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {

            // Selection goes back to the first entry so the next drawer after login starts
            // unmarked by this session.
            oldSelectedChildPosition = 0;
            oldSelectedGroupPosition = 0;
            // The login activity is started before this one is finished, so the task is not left
            // without a screen.
            Intent intent = new Intent(context, ServerLogin.class);
            startActivity(intent);
            // The stored server address is overwritten before the session is logged out and the
            // private-collection token is cleared.
            com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).putString(AppPreferences.IP, "0.0.0.0");
            CommonResource.logout();
            com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).putString("secondary_token", "");
            ((Activity) context).finish();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // EventBus throws if the same subscriber registers twice, so the check keeps a repeated
        // onCreate from failing.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate; events keep arriving for the whole fragment
        // lifetime, not only while its view exists.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The context field must be set before either call below, since both build requests,
        // strings and adapters from it.
        mRootView = inflater.inflate(R.layout.fragment_left_menu, container, false);
        mDrawerList = (ExpandableListView) mRootView.findViewById(R.id.drawer_list);
        context = getActivity();
        // The request runs in the background, so the menu is drawn right away with all entries and
        // rebuilt when the reply comes.
        getNasDetail();
        prepareNavigationDrawerMenus();
        return mRootView;
    }

    private void getNasDetail() {
        AbstractApiModel apiModelForConnect = ApiModelForRequest.getInstance().nasDetail(context);
        ApiCallAsyncTask task = new ApiCallAsyncTask(getActivity());
        task.setApiModel(apiModelForConnect);
        task.setApiCallAsyncTaskDelegate(new ApiCallAsyncTaskDelegate() {
            @Override
            public void apiCallResult(ApiResponseModel result) {
                // The answer may come after the screen was left or rotated away.
                if(!isAdded()) return;
                // A null result leaves the menu as first drawn; a reply that Gson cannot parse is
                // logged, keeps the previous NASDETAIL and still triggers a rebuild.
                if(result != null) {
                    Gson gson = new Gson();
                    try {
                        NASDETAIL = gson.fromJson(result.getResponseData(), NASDetailResponse.class);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                prepareNavigationDrawerMenus();
                }
            }

            @Override
            public void onApiCancelled() {
                // A cancelled request still rebuilds, using whatever NASDETAIL holds from earlier.
                if(!isAdded()) return;
                prepareNavigationDrawerMenus();
            }
        });
        task.execute();
    }

    /**
     * Rebuilds the whole drawer from scratch: a new group list, a new adapter and fresh listeners,
     * each replacing the previous ones. Child ids 1 to 9 are fixed and match the cases in
     * navigateToSelectedScreen; ids 2, 3, 8 and 9 always appear, while 1, 4, 5, 6 and 7 depend on
     * the module flags. Because hidden entries shift positions, the screen a click opens is chosen
     * by id, not by position: with only groups inactive, trash (id 8) sits at child position 6
     * instead of 7.
     */
    private void prepareNavigationDrawerMenus() {
        ArrayList<NavigationDrawerGroup> mNavigationDrawerMenuArrayList = new ArrayList<>();
        NavigationDrawerGroup serverName = new NavigationDrawerGroup();
        serverName.setGroupId(1);
        serverName.setGroupName(CommonResource.getSessionInfo().getServer().getName());

        // Without NAS details every optional menu is shown; otherwise only the active modules.
        ArrayList<NavigationDrawerChildMenu> arrayList = new ArrayList<>();
        if (NASDETAIL != null) {
            // Any null along the chain, or an inactive flag, hides the entry; only a non-null
            // NASDETAIL reaching an active flag shows it.
            if(NASDETAIL.getData() != null && NASDETAIL.getData().getModule_supported() != null && NASDETAIL.getData().getModule_supported().getAll_contacts() != null && NASDETAIL.getData().getModule_supported().getAll_contacts().is_active()) {
                NavigationDrawerChildMenu allContacts = new NavigationDrawerChildMenu();
                allContacts.setChildMenuId(1);
                allContacts.setChildMenuName(getString(R.string.str_all_contacts));
                allContacts.setChildMenuResId(R.drawable.ic_menu_all_contacts);
                arrayList.add(allContacts);
            }
        } else {
            NavigationDrawerChildMenu allContacts = new NavigationDrawerChildMenu();
            allContacts.setChildMenuId(1);
            allContacts.setChildMenuName(getString(R.string.str_all_contacts));
            allContacts.setChildMenuResId(R.drawable.ic_menu_all_contacts);
            arrayList.add(allContacts);
        }
        // Favorites and the private collection have no module check and are always listed, in this
        // order after all contacts.
        NavigationDrawerChildMenu favorites = new NavigationDrawerChildMenu();
        favorites.setChildMenuId(2);
        favorites.setChildMenuName(getString(R.string.str_favorites));
        favorites.setChildMenuResId(R.drawable.ic_menu_favorites);
        arrayList.add(favorites);
        NavigationDrawerChildMenu privateCollection = new NavigationDrawerChildMenu();
        privateCollection.setChildMenuId(3);
        privateCollection.setChildMenuName(getString(R.string.str_action_private));
        privateCollection.setChildMenuResId(R.drawable.ic_menu_private_collection);
        arrayList.add(privateCollection);
        if (NASDETAIL != null) {
            // Same null-chain rule as above, applied to the groups module (id 4).
            if(NASDETAIL.getData() != null && NASDETAIL.getData().getModule_supported() != null && NASDETAIL.getData().getModule_supported().getGroups() != null && NASDETAIL.getData().getModule_supported().getGroups().is_active()) {
                NavigationDrawerChildMenu group = new NavigationDrawerChildMenu();
                group.setChildMenuId(4);
                group.setChildMenuName(getString(R.string.str_groups));
                group.setChildMenuResId(R.drawable.ic_menu_group);
                arrayList.add(group);
            }
        } else {
            NavigationDrawerChildMenu group = new NavigationDrawerChildMenu();
            group.setChildMenuId(4);
            group.setChildMenuName(getString(R.string.str_groups));
            group.setChildMenuResId(R.drawable.ic_menu_group);
            arrayList.add(group);
        }
        if (NASDETAIL != null) {
            // Import (id 5) follows the same rule with the import manager flag.
            if(NASDETAIL.getData() != null && NASDETAIL.getData().getModule_supported() != null && NASDETAIL.getData().getModule_supported().getImport_manager() != null && NASDETAIL.getData().getModule_supported().getImport_manager().is_active()) {
                NavigationDrawerChildMenu importContacts = new NavigationDrawerChildMenu();
                importContacts.setChildMenuId(5);
                importContacts.setChildMenuName(getString(R.string.str_import_contacts));
                importContacts.setChildMenuResId(R.drawable.ic_menu_import);
                arrayList.add(importContacts);
            }
        } else {
            NavigationDrawerChildMenu importContacts = new NavigationDrawerChildMenu();
            importContacts.setChildMenuId(5);
            importContacts.setChildMenuName(getString(R.string.str_import_contacts));
            importContacts.setChildMenuResId(R.drawable.ic_menu_import);
            arrayList.add(importContacts);
        }
        if (NASDETAIL != null) {
            // Export (id 6) follows the same rule with the export manager flag.
            if(NASDETAIL.getData() != null && NASDETAIL.getData().getModule_supported() != null && NASDETAIL.getData().getModule_supported().getExport_manager() != null && NASDETAIL.getData().getModule_supported().getExport_manager().is_active()) {
                NavigationDrawerChildMenu exportContacts = new NavigationDrawerChildMenu();
                exportContacts.setChildMenuId(6);
                exportContacts.setChildMenuName(getString(R.string.str_export_contacts));
                exportContacts.setChildMenuResId(R.drawable.ic_menu_export);
                arrayList.add(exportContacts);
            }
        } else {
            NavigationDrawerChildMenu exportContacts = new NavigationDrawerChildMenu();
            exportContacts.setChildMenuId(6);
            exportContacts.setChildMenuName(getString(R.string.str_export_contacts));
            exportContacts.setChildMenuResId(R.drawable.ic_menu_export);
            arrayList.add(exportContacts);
        }
        if (NASDETAIL != null) {
            // Merge duplicates (id 7) follows the same rule with the find-duplicate flag.
            if(NASDETAIL.getData() != null && NASDETAIL.getData().getModule_supported() != null && NASDETAIL.getData().getModule_supported().getFind_duplicate() != null && NASDETAIL.getData().getModule_supported().getFind_duplicate().is_active()) {
                NavigationDrawerChildMenu mergeDuplicate = new NavigationDrawerChildMenu();
                mergeDuplicate.setChildMenuId(7);
                mergeDuplicate.setChildMenuName(getString(R.string.str_merge_duplicate));
                mergeDuplicate.setChildMenuResId(R.drawable.ic_menu_merge);
                arrayList.add(mergeDuplicate);
            }
        } else {
            NavigationDrawerChildMenu mergeDuplicate = new NavigationDrawerChildMenu();
            mergeDuplicate.setChildMenuId(7);
            mergeDuplicate.setChildMenuName(getString(R.string.str_merge_duplicate));
            mergeDuplicate.setChildMenuResId(R.drawable.ic_menu_merge);
            arrayList.add(mergeDuplicate);
        }

        // Trash and the high-security password entry close the list unconditionally.
        NavigationDrawerChildMenu trash = new NavigationDrawerChildMenu();
        trash.setChildMenuId(8);
        trash.setChildMenuName(getString(R.string.str_trash));
        trash.setChildMenuResId(R.drawable.ic_menu_recyclebin);
        arrayList.add(trash);
        NavigationDrawerChildMenu highSecurityPassword = new NavigationDrawerChildMenu();
        highSecurityPassword.setChildMenuId(9);
        highSecurityPassword.setChildMenuName(getString(R.string.str_high_security_password));
        highSecurityPassword.setChildMenuResId(R.drawable.ic_menu_password);
        arrayList.add(highSecurityPassword);
        serverName.setDrawerChildMenus(arrayList);
        mNavigationDrawerMenuArrayList.add(serverName);

        mNavigationDrawerListAdapter = new NavigationDrawerExpandableListAdapter(mNavigationDrawerMenuArrayList, context);
        mDrawerList.setAdapter(mNavigationDrawerListAdapter);
        // The list height is set from its children, so it must run after the new adapter is
        // attached.
        CommonFunctions.setListViewHeightBasedOnChildren(mDrawerList);
        mDrawerList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v,
                                        int groupPosition, long id) {
                // Returning false lets the list perform its usual expand or collapse after the
                // height is adjusted.
                CommonFunctions.setListViewHeight(parent, groupPosition);
                return false;
            }
        });

        mDrawerList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v,
                                        int groupPosition, int childPosition, long id) {
                ((LandingActivity) getActivity()).drawerLayout.closeDrawers();
                // A tap on the entry that is already marked loads nothing; the drawer has already
                // been closed above.
                if (oldSelectedChildPosition != childPosition
                        || oldSelectedGroupPosition != groupPosition) {
                    // The adapter turns the position into the menu id, so the switch below is
                    // keyed by id whatever entries were hidden.
                    navigateToSelectedScreen(mNavigationDrawerListAdapter.getSelectedChildId(groupPosition, childPosition),
                            groupPosition, childPosition);
                }
                // Returning true marks the click as handled by this listener.
                return true;
            }
        });
        // All four footer rows route through onClick on this fragment.
        mRootView.findViewById(R.id.background_tasks).setOnClickListener(this);
        mRootView.findViewById(R.id.notifications_parent_layout).setOnClickListener(this);
        mRootView.findViewById(R.id.about).setOnClickListener(this);
        mRootView.findViewById(R.id.logout).setOnClickListener(this);
    }

    /**
     * Maps a menu id to a screen. Most cases first clear the footer highlight and selection with
     * -1/-1 and then store the tapped position, so exactly one thing is marked. Ids 1, 2 and 4 all
     * open the all-contacts screen, with tabIndex 0, 1 and 2 respectively. Id 3 stores no
     * selection here; that happens only after the password dialog completes. Unknown ids do
     * nothing.
     */
    private void navigateToSelectedScreen(int childId, int groupPosition, int childPosition) {
        Bundle bundle;
        switch (childId) {
            case 1:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                bundle = new Bundle();
                bundle.putInt("tabIndex", 0);
                loadAllContactsFragment(bundle);
                break;
            case 2:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                bundle = new Bundle();
                bundle.putInt("tabIndex", 1);
                loadAllContactsFragment(bundle);
                break;
            case 3:
                loadPrivateContactsFragment(groupPosition, childPosition);
                break;
            case 4:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                bundle = new Bundle();
                bundle.putInt("tabIndex", 2);
                loadAllContactsFragment(bundle);
                break;
            case 5:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                loadImportFragment();
                break;
            case 6:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                loadExportFragment();
                break;
            case 7:
                resetDrawerPosition(-1, -1);
                String versionCode = com.zendavel.mobile.utils.AppPreferences.getAppPreferences(getActivity()).getString("version_code", null);
                // When the stored version_code equals "1.0.0" an upgrade alert is shown and no
                // screen opens; the selection stays at -1/-1, so the same entry can be tapped
                // again.
                if (versionCode != null && versionCode.equalsIgnoreCase("1.0.0")) {
                    AlertMessage.showAlert(getActivity(), "", getActivity().getString(R.string.str_upgrade_app_msg), false);
                } else {
                    updateMenuIndicatorPosition(groupPosition, childPosition);
                    loadDuplicateContactsFragment();
                }
                break;
            case 8:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                loadTrashContactsFragment();
                break;
            case 9:
                resetDrawerPosition(-1, -1);
                updateMenuIndicatorPosition(groupPosition, childPosition);
                loadHighSecurityPasswordFragment();
                break;
            default:
                break;
        }
    }

    private void loadDuplicateContactsFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_merge_duplicate));
        // Each loader sets the toolbar title first and then asks the activity to swap in the new
        // fragment.
        Fragment fragment = DuplicateListFragment.getInstance();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    private void loadImportFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_import_contacts));
        ImportParentFragment importParentFragment = ImportParentFragment.getInstance();
        ((LandingActivity) getActivity()).replaceFragment(importParentFragment);
    }

    private void loadExportFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_export_contacts));
        Fragment fragment = ExportFragment.getInstance();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    private void updateMenuIndicatorPosition(int groupPosition, int
            childPosition) {
        // Stores the new selection and notifies the adapter so the list redraws its indicator.
        oldSelectedChildPosition = childPosition;
        oldSelectedGroupPosition = groupPosition;
        mNavigationDrawerListAdapter.notifyDataSetChanged();
    }

    private void loadHighSecurityPasswordFragment() {
        ((LandingActivity) getActivity()).closeDrawer();
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_high_security_password));
        // This loader also closes the drawer itself, besides the close done in onChildClick.
        Fragment fragment = new HighSecurityPasswordFragment();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Closes the drawer when the clicked position equals SELECTED_MENU_POSITION; other
        // positions are left to the listeners set in prepareNavigationDrawerMenus.
        mDrawerList
                .setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position,
                                            long id) {
                        if (SELECTED_MENU_POSITION == position) {
                            ((LandingActivity) getActivity()).drawerLayout.closeDrawers();
                        }
                    }
                });
    }


    private void loadFavoritesContactsFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_favorites));
        Fragment fragment = ContactListFragment.favoriteContacts();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    private void loadTrashContactsFragment() {
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_trash));
        // Trash opens a new fragment instance on each selection.
        Fragment fragment = new TrashContactListFragment();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    private void loadPrivateContactsFragment(int groupPosition, int childPosition) {
        ((LandingActivity) getActivity()).closeDrawer();
        // With a high-security password already set, the user must pass the password dialog before
        // the private list opens. Without one, only the dialog for setting a password is shown,
        // and neither the selection nor the screen changes.
        if (com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).getBoolean("highSecurityPasswordSet", false)) {
            String secondaryToken = com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).getString("secondary_token", "");
            PrivateContactPasswordDialog dialog = new PrivateContactPasswordDialog();
            dialog.setOnCompleteListener(new IOnCompleteListener() {
                @Override
                public void onComplete(Intent intent) {
                    // The token for the private list comes from the dialog's result intent under
                    // the "secondary_token" extra.
                    openPrivateContactsScreen(groupPosition, childPosition, intent.getStringExtra("secondary_token"));
                }
            });
            dialog.show(getFragmentManager(), PrivateContactPasswordDialog.class.getName());
        } else {
            SetPasswordDialog dialog = new SetPasswordDialog();
            dialog.show(getFragmentManager(), SetPasswordDialog.class.getName());
        }
    }

    /**
     * Marks the private entry only here, once the password has passed.
     */
    private void openPrivateContactsScreen(int groupPosition, int childPosition, String secondaryToken) {
        updateMenuIndicatorPosition(groupPosition, childPosition);
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_action_private));
        Fragment fragment = ContactListFragment.privateContacts();
        // The factory's fragment must already carry an arguments bundle, since the token is added
        // to it rather than to a new one.
        Bundle bundle = fragment.getArguments();
        bundle.putString("secondary_token", secondaryToken);
        fragment.setArguments(bundle);
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }

    private void loadAllContactsFragment(Bundle bundle) {
        // If the all-contacts screen is already showing the requested tab, the drawer just closes
        // and no new fragment is made. For example, with the favorites tab (index 1) open,
        // choosing favorites again returns here.
        Fragment currentFragment = ((LandingActivity) getActivity()).getCurrentFragmentById();
        if(currentFragment instanceof AllContactsFragment && ((AllContactsFragment) currentFragment).tabIndex == bundle.getInt("tabIndex")) {
            ((LandingActivity) getActivity()).closeDrawer();
            return;
        }
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_all_contacts));
        // A new fragment gets the caller's bundle, which carries the tabIndex to show.
        Fragment fragment = new AllContactsFragment();
        fragment.setArguments(bundle);
        ((LandingActivity) getActivity()).replaceFragment(fragment);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.background_tasks:
                // 2/0 is the position loadBackgroundTaskFragment stores, so a second tap on the
                // row only closes the drawer.
                if (oldSelectedChildPosition == 0 && oldSelectedGroupPosition == 2) {
                    ((LandingActivity) getActivity()).closeDrawer();
                } else {
                    loadBackgroundTaskFragment();
                }
                break;
            case R.id.notifications_parent_layout:
                // 3/0 is the position loadNotificationsFragment stores, with the same effect.
                if (oldSelectedChildPosition == 0 && oldSelectedGroupPosition == 3) {
                    ((LandingActivity) getActivity()).closeDrawer();
                } else {
                    loadNotificationsFragment();
                }
                break;
            case R.id.about:
                // About and logout change neither the selection nor the highlight.
                openAboutScreen();
                break;
            case R.id.logout:
                doLogout();
                break;
        }
    }

    private void doLogout() {
        // The confirm text is filled with the session user name; the two listeners above carry out
        // or dismiss the logout.
        String message = String.format(getResources().getString(com.zendavel.qtshttp.R.string.confirm_to_logout),
                CommonResource.getSessionInfo().getUsername());
        DialogManager.showAlertDialog(context, message, android.R.drawable.ic_dialog_alert, mDefaultPositiveButtonClickListener, mDefaultNegativeButtonClickListener);
    }

    private void openAboutScreen() {
        Intent intent = new Intent();
        // The about screen receives the session's server under the "server" extra and opens as a
        // separate activity.
        intent.putExtra("server", CommonResource.getSessionInfo().getServer());
        intent.setClass(context, AboutActivity.class);
        startActivity(intent);
    }

    /**
     * resetDrawerPosition must run first: it clears every footer background and stores 2/0, and
     * only then is this row highlighted. In the other order the new highlight would be wiped.
     */
    public void loadBackgroundTaskFragment() {
        resetDrawerPosition(2, 0);
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(com.zendavel.qtshttp.R.string.str_background_task));
        Fragment fragmentView = new BackgroundTaskFragment();
        ((LandingActivity) getActivity()).replaceFragment(fragmentView);
        // From API 23 the color comes through ContextCompat; older versions use Resources.getColor
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRootView.findViewById(R.id.background_tasks).setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_item_selected_color));
        } else {
            mRootView.findViewById(R.id.background_tasks).setBackgroundColor(context.getResources().getColor(R.color.drawer_item_selected_color));
        }
    }

    private void loadNotificationsFragment() {
        // Same order as the background task loader, with 3/0 as the stored position.
        resetDrawerPosition(3, 0);
        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_notification));
        Fragment fragment = new NotificationsFragment();
        ((LandingActivity) getActivity()).replaceFragment(fragment);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRootView.findViewById(R.id.notifications_parent_layout).setBackgroundColor(ContextCompat.getColor(context, R.color.drawer_item_selected_color));
        } else {
            mRootView.findViewById(R.id.notifications_parent_layout).setBackgroundColor(context.getResources().getColor(R.color.drawer_item_selected_color));
        }
    }


    /**
     * This clears all four footer backgrounds and redraws the list, so at most one highlight
     * remains after the caller sets its own.
     */
    public void resetDrawerPosition(int groupPosition, int childPosition) {
        // List navigation passes -1/-1, which marks no list entry; the footer loaders pass their
        // own pseudo-positions.
        oldSelectedChildPosition = childPosition;
        oldSelectedGroupPosition = groupPosition;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            mRootView.findViewById(R.id.background_tasks).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            mRootView.findViewById(R.id.notifications_parent_layout).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            mRootView.findViewById(R.id.about).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
            mRootView.findViewById(R.id.logout).setBackgroundColor(ContextCompat.getColor(context, android.R.color.transparent));
        } else {
            mRootView.findViewById(R.id.background_tasks).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            mRootView.findViewById(R.id.notifications_parent_layout).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            mRootView.findViewById(R.id.about).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            mRootView.findViewById(R.id.logout).setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
        }
        // Needs the adapter, so it must not run before the first menu build.
        mNavigationDrawerListAdapter.notifyDataSetChanged();
    }

    /**
     * Lets other screens set the drawer selection through EventBus. With the default posting
     * thread mode this runs on the poster's thread and touches views, so it must be posted from
     * the main thread.
     */
    @Subscribe
    public void onEvent(ResetNavigationDrawer resetNavigationDrawer) {
        resetDrawerPosition(resetNavigationDrawer.getGroupPosition(), resetNavigationDrawer.getChildPosition());
    }

    /**
     * Does nothing until the first menu build has created an adapter.
     */
    public void refreshNavigationDrawer() {
        if (mNavigationDrawerListAdapter != null)
            mNavigationDrawerListAdapter.notifyDataSetChanged();
    }

    public void refreshNotificationCount() {
        // A count of 0 hides the badge; any other value shows it, for example a stored 5 shows the
        // text "5".
        if (com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).getInt("notification_count", 0) == 0) {
            mRootView.findViewById(R.id.notifications_count_textview).setVisibility(View.GONE);
        } else {
            mRootView.findViewById(R.id.notifications_count_textview).setVisibility(View.VISIBLE);
            ((TextView) mRootView.findViewById(R.id.notifications_count_textview)).setText(com.zendavel.mobile.utils.AppPreferences.getAppPreferences(context).getInt("notification_count", 0) + "");

        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes the result straight to the base class with no handling of its own.
        super.onActivityResult(requestCode, resultCode, data);
    }
}
