/*
 * Base for a server search list screen. initMainFrameControl picks one of two bottom button bars
 * depending on the subclass's isNeedQidLogin answer, then reveals the description text. It routes
 * clicks on the manual view to onClick, which is empty here, so a subclass that wants that view to
 * act overrides it. The options menu is inflated from qbu_search_server_actions before the
 * superclass handles the menu.
 */
package com.lanmetro.base.ui.activity.searchnas;

import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanmetro.base.ui.R;
import com.lanmetro.base.ui.activity.listview.QBU_ListView;

public abstract class QBU_SearchNas extends QBU_ListView
	implements View.OnClickListener
{	
	@Override
	protected boolean initControl()
	{
		// A failed base initialization is passed on, so the caller stops before main frame setup.
		if(super.initControl() == false)
		{
			return false;
		}

		return true;
	}
	
	@Override
	protected boolean initMainFrameControl(Bundle savedInstanceState)
	{
		if (isNeedQidLogin()) 
			addBottomButtonBar(R.layout.qbu_bottom_bar_search_nas_qid);
		else
			addBottomButtonBar(R.layout.qbu_bottom_bar_search_nas);
		findViewById(R.id.IDTV_DESCRIPTION).setVisibility(View.VISIBLE);
		setOnClickListenerForViews(new int[]{R.id.IDTV_MANUAL}, this);
		return true;
	}//initMainFrameControl

	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		getMenuInflater().inflate(R.menu.qbu_search_server_actions, menu);
		return super.onCreateOptionsMenu(menu);
	}

	@Override
	public void onClick(View view)
	{
	}

	protected abstract boolean isNeedQidLogin();
}
