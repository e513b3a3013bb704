/*
 * Hosts three child lists (all contacts, favorites, groups) behind a three-tab TabLayout and
 * switches among them in one container by hiding the previous child and showing the chosen one.
 * Children are reused by tag from the child FragmentManager when present, so recreation does not
 * add duplicates. Selecting a tab updates tabIndex, swaps the tab icons, retitles the
 * LandingActivity toolbar and posts a ResetNavigationDrawer event. Refreshes come two ways:
 * onComplete from a contact list refreshes the list named by the intent's screen_index, and any
 * Intent posted on the default EventBus refreshes all three.
 */
package com.zendavel.mobile.fragments;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.material.tabs.TabLayout;
import com.zendavel.mobile.custominterface.IOnCompleteListener;
import com.zendavel.mobile.models.ResetNavigationDrawer;
import com.zendavel.mobile.mycontacts.LandingActivity;
import com.zendavel.mobile.mycontacts.R;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

public class AllContactsFragment extends Fragment implements IOnCompleteListener {

    private Context mContext;

    /**
     * Tab positions; they also index the icon arrays and are the screen_index values onComplete
     * handles.
     */
    private static final int TAB_ALL_CONTACTS = 0;
    private static final int TAB_FAVORITE_CONTACTS = 1;
    private static final int TAB_CONTACT_GROUP = 2;
    public static final int ACTION_ADD_CONTACT = 3;
    private final int SELECT_MULTIPLE = 1;
    /**
     * Tab to select once the tabs are built; read from the tabIndex argument and updated on every
     * selection.
     */
    public int tabIndex = 0;
    private ContactListFragment mAllContactsFragment;
    private ContactListFragment mFavoritesFragment;
    private GroupListFragment mGroupFragment;
    /**
     * Indexed by tab position, so both arrays need one entry per tab in the same order as the
     * tabs.
     */
    private int[] unSelectedTabIcons = {R.drawable.btn_tab_allcontacts_normal,
            R.drawable.btn_tab_favorites_normal, R.drawable.btn_tab_group_normal};
    private int[] selectedTabIcons = {R.drawable.btn_tab_allcontacts_active,
            R.drawable.btn_tab_favorites_active, R.drawable.btn_tab_group_active};
    private View mView;
    public TabLayout mTabLayout;

    /**
     * Tag of the child currently shown, so the next addFragmentAndShow can hide it; null before
     * the first call.
     */
    private String prevFragmentTag = null;
    private String activeTab = "AllContacts";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as the host activity; setupTabIcons casts it to Activity to use its layout
        // inflater.
        mContext = getActivity();

        // Guarded because EventBus throws when an already registered subscriber registers again.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mView = inflater.inflate(R.layout.fragment_allcontacts, container, false);
        FragmentManager childManager = getChildFragmentManager();
        // Reuse a child restored under this tag instead of creating a second one; these tags must
        // match the ones addFragmentAndShow adds with.
        Fragment existingAll = childManager.findFragmentByTag("AllContacts");
        mAllContactsFragment = existingAll != null ? (ContactListFragment) existingAll : ContactListFragment.contactList();
        // Set again on a restored instance so completion reaches this new parent.
        mAllContactsFragment.setOnCompleteListener(this);

        Fragment existingFav = childManager.findFragmentByTag("FavContacts");
        mFavoritesFragment = existingFav != null ? (ContactListFragment) existingFav : ContactListFragment.favoriteContacts();
        mFavoritesFragment.setOnCompleteListener(this);

        Fragment existingGroup = childManager.findFragmentByTag("Group");
        mGroupFragment = existingGroup != null ? (GroupListFragment) existingGroup : GroupListFragment.newInstance();

        if (getArguments() != null) {
            // getInt returns 0 when the key is absent, so the all-contacts tab is the default.
            tabIndex = getArguments().getInt("tabIndex");
        }

        // The first tab added to a TabLayout is selected at once, before the listener exists, so
        // the later select() of tab 0 is only a reselect and shows nothing; this call covers that
        // case.
        if (tabIndex == TAB_ALL_CONTACTS) {
            addFragmentAndShow(mAllContactsFragment,"AllContacts");
            ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_all_contacts));
        }
        return mView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Tabs must exist before setupTabIcons attaches custom views through getTabAt.
        initTabs();
        setupTabIcons();
    }

    private void initTabs() {
        mTabLayout = mView.findViewById(R.id.tabs);
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
        mTabLayout.addTab(mTabLayout.newTab());
    }

    private void setupTabIcons() {
        // Tab 0 starts with its active icon and the others with normal ones; changeSelectedTabIcon
        // resets all of them on each later selection.
        View tabOne = ((Activity) mContext).getLayoutInflater().inflate(R.layout.tab_view, null);
        ImageView tabIcon = tabOne.findViewById(R.id.tab_icon);
        tabIcon.setImageResource(R.drawable.btn_tab_allcontacts_active);

        mTabLayout.getTabAt(0).setCustomView(tabOne);

        View tabTwo = ((Activity) mContext).getLayoutInflater().inflate(R.layout.tab_view, null);
        ImageView tabTwoIcon = tabTwo.findViewById(R.id.tab_icon);
        tabTwoIcon.setImageResource(R.drawable.btn_tab_favorites_normal);

        mTabLayout.getTabAt(1).setCustomView(tabTwo);

        View tabThree = ((Activity) mContext).getLayoutInflater().inflate(R.layout.tab_view, null);
        ImageView tabThreeIcon = tabThree.findViewById(R.id.tab_icon);
        tabThreeIcon.setImageResource(R.drawable.btn_tab_group_normal);

        mTabLayout.getTabAt(2).setCustomView(tabThree);

        mTabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                tabIndex = tab.getPosition();
                changeSelectedTabIcon(tab);
                ResetNavigationDrawer resetNavigationDrawer = new ResetNavigationDrawer();

                // Each case posts group 0 with drawer child 0, 1 or 3 for the all, favorites and
                // groups tabs.
                switch (tab.getPosition()) {
                    case TAB_ALL_CONTACTS:
                        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_all_contacts));
                        resetNavigationDrawer.setGroupPosition(0);
                        resetNavigationDrawer.setChildPosition(0);
                        addFragmentAndShow(mAllContactsFragment,"AllContacts");
                        break;
                    case TAB_FAVORITE_CONTACTS:
                        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_favorites));
                        resetNavigationDrawer.setGroupPosition(0);
                        resetNavigationDrawer.setChildPosition(1);
                        addFragmentAndShow(mFavoritesFragment,"FavContacts");
                        break;
                    case TAB_CONTACT_GROUP:
                        ((LandingActivity) getActivity()).toolbar.setTitle(getString(R.string.str_groups));
                        resetNavigationDrawer.setGroupPosition(0);
                        resetNavigationDrawer.setChildPosition(3);
                        addFragmentAndShow(mGroupFragment,"Group");
                        break;
                }
                // Posted after the switch so the event carries the positions chosen for this tab.
                EventBus.getDefault().post(resetNavigationDrawer);
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // Called after the listener is set, so for tab 1 or 2 it runs onTabSelected and shows that
        // child; for tab 0 it is a reselect.
        mTabLayout.getTabAt(tabIndex).select();
    }

    private void changeSelectedTabIcon(TabLayout.Tab tab) {
        // E.g. choosing position 2 gives tab 2 btn_tab_group_active and tabs 0 and 1 their normal
        // icons; every tab needs the custom view with tab_icon set in setupTabIcons.
        for (int i = 0; i < mTabLayout.getTabCount(); i++) {
            if (i == tab.getPosition()) {
                ImageView tabIcon = tab.getCustomView().findViewById(R.id.tab_icon);
                tabIcon.setImageResource(selectedTabIcons[i]);
            } else {
                ImageView tabIcon = mTabLayout.getTabAt(i).getCustomView().findViewById(R.id.tab_icon);
                tabIcon.setImageResource(unSelectedTabIcons[i]);
            }
        }
    }

    // Hides the previously shown child fragment and shows (adding it if needed) the one for the given tag
    public void addFragmentAndShow(Fragment fragment, String fragmentTag) {
        activeTab = fragmentTag;
        FragmentManager fragmentManager = getChildFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();

        // Looks the old child up by tag, so a restored instance is found too; passing the current
        // tag again hides and then shows it, leaving it visible.
        if (prevFragmentTag != null) {
            Fragment fragTag = fragmentManager.findFragmentByTag(prevFragmentTag);
            if (fragTag != null) {
                transaction.hide(fragTag);
            }
        }

        Fragment fragTag = fragmentManager.findFragmentByTag(fragmentTag);
        if (fragTag != null) {
            transaction.show(fragTag);
        }

        // A child is added only once, with its tag and a back-stack entry of the same name; later
        // calls just show or hide it.
        if (!fragment.isAdded()) {
            transaction.add(R.id.contacts_frame_container, fragment, fragmentTag);
            transaction.addToBackStack(fragmentTag);
        }

        prevFragmentTag = fragmentTag;
        // commit() runs later, so findFragmentByTag does not see a newly added child until the
        // transaction executes.
        transaction.commit();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onComplete(Intent i) {
        // Shadows the field; a missing screen_index reads as 0, refreshing all contacts, and other
        // values refresh nothing.
        int tabIndex = i.getIntExtra("screen_index",0);
        switch (tabIndex){
            case TAB_ALL_CONTACTS:
                mAllContactsFragment.refreshAllContactsData();
                break;
            case TAB_FAVORITE_CONTACTS:
                mFavoritesFragment.refreshFavouriteData();
                break;
            case TAB_CONTACT_GROUP:
                mGroupFragment.refreshData();
                break;
        }
    }

    /**
     * Receives every Intent posted on the default bus, whatever it holds, on the posting thread by
     * default, and refreshes all three lists.
     */
    @Subscribe
    public void onEvent(Intent i) {
        mAllContactsFragment.refreshAllContactsData();
        mFavoritesFragment.refreshFavouriteData();
        mGroupFragment.refreshData();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Also called from onDetach and onDestroy; unRegisterEventBus checks registration first,
        // so the later calls do nothing.
        unRegisterEventBus();
    }

    @Override
    public void onDetach() {
        super.onDetach();
        unRegisterEventBus();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unRegisterEventBus();
    }

    private void unRegisterEventBus() {
        if (EventBus.getDefault().isRegistered(AllContactsFragment.this)) {
            EventBus.getDefault().unregister(AllContactsFragment.this);
        }
    }
}
