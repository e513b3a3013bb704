/*
 * Builds every tutorial page up front and serves them to a ViewPager. The constructor inflates one
 * welcome-page layout per picture, fills its image with a decoded bitmap and its two text views
 * with the matching title and detail string, and keeps the view and the bitmap in parallel lists.
 * The pager then only adds and removes those same view objects, so pages are never rebuilt while
 * scrolling.
 */
package com.zendavel.login.naslogin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zendavel.mobile.mycontacts.R;

import java.io.InputStream;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
	private ArrayList<View> mViewLists = new ArrayList<View>();
	/**
	 * Public so the owning activity can recycle the bitmaps when it is destroyed.
	 */
	public ArrayList<Bitmap> mBitmapList = new ArrayList<Bitmap>();
	
	private String[] mTextTitle;
	private String[] mTextDetail;

	public ViewPagerAdapter(Context ctx, int[] pics) {
		
		mTextTitle = new String[]{ctx.getResources().getString(R.string.str_tutorial_title_page1),
								  ctx.getResources().getString(R.string.str_tutorial_title_page2),
								  ctx.getResources().getString(R.string.str_tutorial_title_page3),
								  ctx.getResources().getString(R.string.str_tutorial_title_page4)};
		
		mTextDetail = new String[]{ctx.getResources().getString(R.string.str_tutorial_detail_page1),
				ctx.getResources().getString(R.string.str_tutorial_detail_page2),
				ctx.getResources().getString(R.string.str_tutorial_detail_page3),
				ctx.getResources().getString(R.string.str_tutorial_detail_page4)};
		
		LayoutInflater inflater = (LayoutInflater) ctx.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
		
		// The title and detail arrays hold four strings each, so pics may hold at most four
		// entries; a fifth would index past them.
		for(int i=0; i<pics.length; i++) {			
		View wellcomeView = inflater.inflate(R.layout.hd_widget_welcome_page,null);
		ImageView img = (ImageView)wellcomeView.findViewById(R.id.img_content);	
		Bitmap mBitmap = null;
		mBitmap = readBitMap(ctx, pics[i]);
		img.setImageBitmap(mBitmap);
		TextView pageTitle = (TextView)wellcomeView.findViewById(R.id.textview_introduction);
			pageTitle.setText(mTextTitle[i]);
		TextView pageDetail = (TextView)wellcomeView.findViewById(R.id.textview_detail);
			pageDetail.setText(mTextDetail[i]);	
		mViewLists.add(wellcomeView);
		mBitmapList.add(mBitmap);
		}
	}
	
	/**
	 * Decodes at full size (sample size 1) in RGB_565, which stores two bytes per pixel instead of
	 * the four used by ARGB_8888.
	 */
	public static Bitmap readBitMap(Context context, int resId){
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565; 
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        opt.inSampleSize = 1;
        
        InputStream is = context.getResources().openRawResource(resId);
        return BitmapFactory.decodeStream(is,null,opt);      
	}
    
	/**
	 * The view stays in mViewLists, so instantiateItem can add the same object again when the page
	 * comes back.
	 */
	@Override
	public void destroyItem(View container, int position, Object object) {
		((ViewPager)container).removeView(mViewLists.get(position));
	}

	@Override
	public int getCount() {
		if(mViewLists!= null)
			return mViewLists.size();
		return 0;
	}	

	@Override
	public Object instantiateItem(View container, int position) {
		((ViewPager)container).addView(mViewLists.get(position), 0);
		return mViewLists.get(position);
	}	

	@Override
	public void finishUpdate(View container) {		
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {		
		return view == object;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {		
	}

	@Override
	public Parcelable saveState() {		
		// Nothing is saved because the constructor rebuilds every page from resources.
		return null;
	}

	@Override
	public void startUpdate(View container) {		
	}
	
	

}
