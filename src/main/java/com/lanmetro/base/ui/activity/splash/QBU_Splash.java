/*
 * Shows a full-screen splash image, then after a delay moves on to the next screens. initControl
 * hides the action bar, sets the portrait image and posts mainRunnable after m_nTimeout
 * milliseconds; setTimeout only has an effect if it is called before that post. mainRunnable runs
 * mainTask, and when it returns true, may first ask about diagnostic logging or a leftover log
 * file before calling gotoNextPage. gotoNextPage starts the subclass's next and privacy intents
 * and finishes the splash. onDestroy removes the pending runnable so it cannot fire after the
 * activity is destroyed.
 */
package com.lanmetro.base.ui.activity.splash;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Point;
import android.os.Handler;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.base.QBU_Base;
import com.lanmetro.common.library.util.QCL_QNAPCommonResource;
import com.lanmetro.debugtools.LogReporter;

abstract public class QBU_Splash extends QBU_Base
{
	protected int m_nTimeout = 2000;
	/**
	 * Bound to the thread that constructs the activity, the main thread, so mainRunnable can touch
	 * views and show dialogs.
	 */
	protected Handler m_Handler = new Handler();
	protected ImageView m_imgSplash;
	protected Point m_pointDisplaySize = new Point();
	
	@Override
	protected int getIdContentLayout()
	{
		return R.layout.qbu_activity_splash;
	}
	
	@Override
	protected boolean preLoadLayout()
	{
		try
		{
			// If the fullscreen flag cannot be set, preLoadLayout reports false.
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
			return true;
		}
		catch(Exception e)
		{
			return false;
		}

	}

	@Override
	protected boolean initControl()
	{
		if(super.initControl() == false)
		{
			return false;
		}
		
		try
		{
			// If this activity is the root activity of the task, the app is not relaunching
			if (!isTaskRoot()) {
				final Intent intent = getIntent();
				final String intentAction = intent.getAction();
				// Both the launcher category and the MAIN action must match; other intents that
				// arrive while the splash is not the task root still show it.
				if (intent.hasCategory(Intent.CATEGORY_LAUNCHER) && intentAction != null && intentAction.equals(Intent.ACTION_MAIN)) {
					finish();
				}
			}
			if(mActionBar != null)
			{
				mActionBar.hide();
			}
			
			m_imgSplash = (ImageView)findViewById(R.id.qbu_imgSplash);
			m_imgSplash.setImageResource(getIDimgProtraitSplash());
			m_Handler.postDelayed(mainRunnable, m_nTimeout);
		}
		catch(Exception e)
		{
			// Any setup failure shows a toast, finishes and returns false, so the delayed step is
			// not posted if the failure happens before it.
			Toast.makeText(getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			this.finish();
			return false;
		}
		
		return true;
	}

	abstract protected Intent getNextPageIntent();

	public int getTimeout() {
	  return m_nTimeout;
	}

	public void setTimeout(int nTimeout) {
	  this.m_nTimeout = nTimeout;
	}
	
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		
		// If the delay has not elapsed yet, this keeps gotoNextPage from ever running for this
		// instance.
		m_Handler.removeCallbacks(mainRunnable);
		if(m_imgSplash != null)
		{
			QCL_QNAPCommonResource.recycleBackground(m_imgSplash);
		}
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig)
	{
		super.onConfigurationChanged(newConfig);
		getWindowManager().getDefaultDisplay().getSize(m_pointDisplaySize);
		try
		{
			// Orientation is judged by comparing width to height, and equal sides count as
			// portrait; for example, 1920x1080 selects the landscape image.
			if(m_pointDisplaySize.x > m_pointDisplaySize.y)
			{
				m_imgSplash.setBackgroundResource(getIDimgLandscapeSplash());
			}
			else
			{
				m_imgSplash.setBackgroundResource(getIDimgProtraitSplash());
			}
		}
		catch(Exception e)
		{
			Toast.makeText(getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
			e.printStackTrace();
			this.finish();
		}
	}
	
	/**
	 * Default lets the flow continue; a subclass returning false leaves the splash on screen with
	 * no dialog and no next page.
	 */
	protected boolean mainTask()
	{
		return true;
	}
	
	protected Runnable mainRunnable = new Runnable()
	{	
		@Override
		public void run()
		{
			try
			{
				if(mainTask())
				{
					// Enabled diagnostic logging is checked first, and a leftover log file only
					// when logging is off. Each dialog cannot be cancelled, so the user must press
					// a button, and every button ends in gotoNextPage.
					if(LogReporter.isLogReorterEnabled(getApplicationContext()))
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(QBU_Splash.this, R.style.qbu_AlertDialogStyle);
						builder.setMessage(getString(R.string.qbu_message_diagnostic));
				    	builder.setPositiveButton(getString(R.string.qbu_disable), new DialogInterface.OnClickListener() {
				    		  public void onClick(DialogInterface dialog, int id) {
				    			  // Reporting is switched off before leaving the splash.
				    			  LogReporter.setLogReorter(QBU_Splash.this, false);
				    			  gotoNextPage();
				    		  }
				    	});
				    	builder.setNegativeButton(getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener() {
				    		  public void onClick(DialogInterface dialog, int id) {
				    			  gotoNextPage();
				    		  }
				    	});
				    	builder.setCancelable(false);
				    	builder.show();
					}
					else if( LogReporter.isExistLoggerFile(getApplicationContext()) )
					{
						AlertDialog.Builder builder = new AlertDialog.Builder(QBU_Splash.this, R.style.qbu_AlertDialogStyle);
						builder.setMessage(getString(R.string.qbu_message_clean_logger));
				    	builder.setPositiveButton(getString(R.string.qbu_ok), new DialogInterface.OnClickListener() {
				    		  public void onClick(DialogInterface dialog, int id) {
				    			  // The log file is deleted before moving on.
				    			  LogReporter.cleanLoggerFile(QBU_Splash.this);
				    			  gotoNextPage();
				    		  }
				    	});
				    	builder.setNegativeButton(getString(R.string.qbu_no_thanks), new DialogInterface.OnClickListener() {
				    		  public void onClick(DialogInterface dialog, int id) {
				    			  gotoNextPage();
				    		  }
				    	});
				    	builder.setCancelable(false);
				    	builder.show();
					}
					else
						gotoNextPage();
				}//if
			}//try
			catch(Exception e)
			{
				// A failure here only shows a toast, so the splash stays open without moving on.
				Toast.makeText(getApplication(), "Something error happens !", Toast.LENGTH_LONG).show();
				e.printStackTrace();
			}//catch
		}//run
	};

	abstract protected int getIDimgProtraitSplash();
	abstract protected int getIDimgLandscapeSplash();
	abstract protected Intent getPrivacyPageIntent();
	
	protected void gotoNextPage()
	{
		// Either intent may be null and is then skipped; the privacy intent is started after the
		// next one, and the splash finishes in every case.
		Intent i = getNextPageIntent();
		if( i != null )
			startActivity(i);
		i = getPrivacyPageIntent();
		if( i != null)
			startActivity(i);
		finish();
	}//gotoNextPage
}//QBU_Splash
