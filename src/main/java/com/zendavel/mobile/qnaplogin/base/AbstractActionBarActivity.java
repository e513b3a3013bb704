package com.zendavel.mobile.qnaplogin.base;

import android.content.Context;
import android.os.Bundle;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import com.zendavel.mobile.mycontacts.R;

/**
 * AppCompat base of the contact screens: the layout's "toolbar" becomes the action bar, home-as-up
 * goes back, and replaceFragment fills the "frame_layout_fragment_container" of the layout.
 */
public abstract class AbstractActionBarActivity extends AppCompatActivity {

    /**
     * The activity created last; services that outlive a screen read strings through it.
     */
    public static Context mContext;

    public Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set on every create and not cleared here, so it holds the last created activity even
        // after that one finishes.
        mContext = this;
    }

    /**
     * Subclasses that override this call super first, so the toolbar is set up before their
     * views.
     */
    public void initUI() {
        initToolbar();
    }

    private void initToolbar() {
        // The toolbar is looked up once. A layout without a "toolbar" view leaves it null, and the
        // lookup repeats on each call.
        if (toolbar == null) {
            toolbar = findViewById(R.id.toolbar);
            if (toolbar != null) {
                // Only after this does getSupportActionBar return this toolbar.
                setSupportActionBar(toolbar);
            }
        }
    }

    public void setDisplayHomeAsUpEnabled(boolean enabled) {
        // Called here too, so this works even before initUI has run.
        initToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(enabled);
        }
    }

    /**
     * Set through the action bar, so the activity's own title does not replace it when the
     * activity finishes starting.
     */
    public void setToolbarTitle(String title) {
        initToolbar();
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(title);
        } else if (toolbar != null) {
            toolbar.setTitle(title);
        }
    }

    public void replaceFragment(Fragment fragment) {
        getSupportFragmentManager().beginTransaction()
                .replace(R.id.frame_layout_fragment_container, fragment)
                .commitAllowingStateLoss();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up acts as back, returning to the previous screen rather than to a parent activity.
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
