/*
 * Shows the contacts of one group, passed as a serializable GroupModel under the "data" extra, by
 * placing a group-specific ContactListFragment in the container.
 */
package com.zendavel.mobile.mycontacts;

import android.os.Bundle;

import androidx.fragment.app.FragmentTransaction;

import com.zendavel.mobile.fragments.ContactListFragment;
import com.zendavel.mobile.models.GroupModel;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;

public class GroupContactsActivity extends AbstractActionBarActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_contacts);
        setDisplayHomeAsUpEnabled(true);

        GroupModel groupModel = (GroupModel) getIntent().getSerializableExtra("data");

        ContactListFragment contactListFragment = ContactListFragment.groupContacts(groupModel);
        // The title shows the name and contact count; a group "Team" with 12 contacts reads "Team
        // (12)".
        setToolbarTitle(groupModel.getGroup_name()+" ("+ groupModel.getContacts_count()+")");
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        // replace removes any fragment already in the container before adding this one.
        fragmentTransaction.replace(R.id.frame_layout_fragment_container, contactListFragment);
        fragmentTransaction.commit();
    }

}
