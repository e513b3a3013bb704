/*
 * Shows a tutorial slideshow of picture pages in a ViewPager with a row of page-indicator dots,
 * then hands off to ServerLogin or ServerSearchWithCommon. initControl picks the picture set from
 * a stored launch flag, builds the adapter, wires the dots and checks whether the screen was
 * opened from the about page, which shows an up arrow and leaves the start controls alone. Page
 * changes, from swipes or dot taps, flow through onPageSelected, which moves the disabled dot and
 * shows the start button only on the last page. onDestroy recycles the bitmaps the adapter
 * decoded.
 */
package com.zendavel.login.naslogin;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.zendavel.mobile.mycontacts.R;
import com.lanmetro.common.library.boxremoteserver.QCL_BoxServerUtil;
import com.lanmetro.debugtools.DebugLog;

import java.util.Arrays;

public class TutorialActivity extends BaseActivity implements ViewPager.OnPageChangeListener, View.OnClickListener
{
    	private final static int DIALOG_CONFIRM_EXIT = 0;
    	
    	/**
    	 * Picture resource sets; initControl copies one of them into mCurrentPics based on the
    	 * stored second_launch value, and that length sets the page and dot counts.
    	 */
    	private final static int[] pics1 = {R.drawable.tutorial_01_gather, R.drawable.tutorial_02_manage, R.drawable.tutorial_03_secure, R.drawable.tutorial_04_login};
    	private final static int[] pics2 = {R.drawable.tutorial_01_gather, R.drawable.tutorial_02_manage, R.drawable.tutorial_03_secure, R.drawable.tutorial_04_login};
        private ViewPager mViewPager;
        private ViewPagerAdapter mVPAdapter;
        /**
         * Indicator views taken from the docFrame layout; the dot at currentIndex is kept disabled
         * to mark the page on screen.
         */
        private ImageView[] dots ;
        private int currentIndex;
        private int[] mCurrentPics = null;
        private int secondLaunch = 0;
        SharedPreferences preferences;
        /**
         * Set by the back key; onDestroy only logs when it is true.
         */
        private boolean mSystemExit = false;
        /**
         * True when started with the aboutpage action; page changes then leave the start button
         * and info text as the layout set them.
         */
        public boolean isFromAboutPage = false;

		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.hd_tutorial);
			initToolbar();
			setToolbarTitle(getString(com.zendavel.qtshttp.R.string.qbu_introduction));
			initControl(); 
		}
		/**
		 * Shared by the start button and the info text: on a TAS device it opens ServerLogin with
		 * the navigatelogin action, otherwise ServerSearchWithCommon, and finishes this screen so
		 * back does not return to the tutorial.
		 */
		private View.OnClickListener startbtnEvent = new View.OnClickListener()
		{
		    public void onClick(View view)
		    {
				Intent intent = new Intent();
				if( QCL_BoxServerUtil.isTASDevice() )
				{
					intent.setAction("navigatelogin");
					intent.setClass(TutorialActivity.this, ServerLogin.class);				
				}else
				{
					intent.setClass(TutorialActivity.this, ServerSearchWithCommon.class);
				}
				startActivity(intent);
				TutorialActivity.this.finish();
		    }
		};
		
		protected boolean initControl() 
		{
			// A missing second_launch entry reads as 0, which selects pics1.
			preferences = getSharedPreferences("qvideo_preferences", Context.MODE_PRIVATE);
			int second = preferences.getInt("second_launch", 0);
			mViewPager = (ViewPager)findViewById(R.id.viewpager);
			// The adapter gets its own copy of the array, so the static sets are not handed to it
			// directly.
			mCurrentPics = (second == 0)? Arrays.copyOf(pics1, pics1.length) : Arrays.copyOf(pics2, pics2.length);	
	    		DebugLog.log("[QNAP]---mCurrentPics size:"+mCurrentPics.length);
			mVPAdapter = new ViewPagerAdapter(this, mCurrentPics);
	        mViewPager.setAdapter(mVPAdapter);
	        mViewPager.setOnPageChangeListener(this);
	        findViewById(R.id.button_Start).setOnClickListener(startbtnEvent);
	    		findViewById(R.id.textInfo).setOnClickListener(startbtnEvent);
	    		// The null check comes first because an intent started without an action returns
	    		// null here.
	    		if (getIntent().getAction()!=null && getIntent().getAction().equals("aboutpage")) {
	    			isFromAboutPage = true;
	    			getSupportActionBar().setDisplayHomeAsUpEnabled(true);
	    			getSupportActionBar().setHomeButtonEnabled(true);
	    		} else
	    		{	
	    			getSupportActionBar().hide();
	    		}
			mSystemExit = false;
			// Must run after mCurrentPics and mViewPager are set, since it sizes the dots from the
			// pictures and calls onPageSelected.
			initDots();
			return true;
		}

	    @Override
		protected void onDestroy() 
	   {
		super.onDestroy();
		// Recycles every bitmap the adapter decoded, then clears the list so no recycled bitmap
		// stays reachable through it.
		for(int i=0;i<mVPAdapter.mBitmapList.size();i++){
			mVPAdapter.mBitmapList.get(i).recycle();
		}
		mVPAdapter.mBitmapList.clear();
		if(mSystemExit)
		{
	    		DebugLog.log("[QNAP]---onDestroy   System.exit(0)");
		}
	    }
	    
	    @Override
	    public boolean onOptionsItemSelected(MenuItem item) {   	
	        switch (item.getItemId()) {
	        case android.R.id.home:
	        		// The up arrow is enabled only when opened from the about page; it just closes
	        		// this screen.
	        		finish();    
	        		return true;
        }        
        return super.onOptionsItemSelected(item);
        }

        @Override
	    public void onConfigurationChanged(Configuration newConfig) {
	        super.onConfigurationChanged(newConfig);
	    }
	    
	    @Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
			if (keyCode == KeyEvent.KEYCODE_BACK) 
			{
				// With secondLaunch at any value other than 1, back sets mSystemExit; either way
				// the activity finishes and the key still reaches the base class.
				if(secondLaunch != 1)
					mSystemExit = true;
				finish();	        	
			}
	        return super.onKeyDown(keyCode, event);
	    }
	    
	    
		private void initDots() {
			LinearLayout ll = (LinearLayout) findViewById(R.id.docFrame);
	        dots = new ImageView[mCurrentPics.length];	        
	        for(int i=0;i<mCurrentPics.length;i++) { 
	        	// Dot i is the i-th child of docFrame; a missing child leaves a null entry that is
	        	// skipped.
	        	dots[i] = (ImageView) ll.getChildAt(i);
	        	if(dots[i] != null){
		            dots[i].setEnabled(true);
		            dots[i].setOnClickListener(this);
		            dots[i].setVisibility(View.VISIBLE);
		            dots[i].setTag(Integer.valueOf(i));
	            }
	        }
	        
	        currentIndex = 0;
	        // Dot 0 is disabled directly because setCurDot returns early when the target equals
	        // currentIndex, which is 0 here.
	        dots[currentIndex].setEnabled(false);
	        
	        // Sets the start button and info text visibility for the first page.
	        onPageSelected(0);
		    }
		
		/**
		 * Out-of-range positions are ignored; valid ones move the pager, which calls back into
		 * onPageSelected.
		 */
		private void setCurView(int position){
			if(position < 0 || position >= mCurrentPics.length){
				return;
			}
			
			mViewPager.setCurrentItem(position);
		}
		
		
		/**
		 * Moves the marker: with currentIndex 0 and positon 2, dot 2 is disabled, dot 0 enabled
		 * again and currentIndex becomes 2; out-of-range or unchanged positions do nothing.
		 */
		private void setCurDot(int positon){
			if(positon < 0 || positon > mCurrentPics.length -1 || currentIndex == positon){
				return; 
			}
			
			dots[positon].setEnabled(false);
			dots[currentIndex].setEnabled(true);
			
			currentIndex = positon;
		}
		
        @Override
        public void onPageScrollStateChanged(int state) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
                setCurDot(position);
                if (isFromAboutPage) {
                	return;
                }                
                View mButtonStart = findViewById(R.id.button_Start);
                if(mButtonStart!=null){	
                		// With four pictures only position 3 shows the start button, and the info
                		// text below is shown on every page except that one.
                		mButtonStart.setVisibility(position == mCurrentPics.length - 1 ? View.VISIBLE : View.GONE);       
                }
                View mTextInfo = findViewById(R.id.textInfo);
        		if(mTextInfo!=null){	
        			mTextInfo.setVisibility(position == mCurrentPics.length - 1 ? View.GONE : View.VISIBLE);          
        		}   
        }

        @Override
        public void onClick(View v) {
                
                // Dots are the only views given this listener, each tagged with its Integer index
                // in initDots.
                int position = ((Integer) v.getTag()).intValue();
                setCurView(position);
                // When the pager's callback has already moved the marker, this call returns early
                // because currentIndex already equals position.
                setCurDot(position);
        }
}
