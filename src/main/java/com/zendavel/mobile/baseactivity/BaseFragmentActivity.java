package com.zendavel.mobile.baseactivity;

import android.os.Bundle;

import androidx.fragment.app.Fragment;

import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.base.AbstractActionBarActivity;

/**
 * Shows one fragment on its own screen: the class named by the "FragmentClassName" extra, given
 * the "data" bundle as its arguments, under the "toolbarTitle" extra.
 */
public class BaseFragmentActivity extends AbstractActionBarActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_base_fragment);
        setDisplayHomeAsUpEnabled(true);
        setToolbarTitle(getIntent().getStringExtra("toolbarTitle"));
        // Only on first creation. After a restore the fragment manager brings the fragment back
        // itself, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            // The extra must name a Fragment class this class loader can load. Going through the
            // factory matches how a restored fragment is re-created.
            Fragment fragment = getSupportFragmentManager().getFragmentFactory()
                    .instantiate(getClassLoader(), getIntent().getStringExtra("FragmentClassName"));
            fragment.setArguments(getIntent().getBundleExtra("data"));
            replaceFragment(fragment);
        }
    }
}
