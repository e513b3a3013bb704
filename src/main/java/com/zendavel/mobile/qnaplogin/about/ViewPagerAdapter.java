/*
 * Builds a fixed set of tutorial pages once and hands them to a ViewPager. The constructor
 * inflates one page per image resource id, decodes the image, fills the title and detail from four
 * string resources, and stores the page view and its bitmap in two lists at the same index.
 * instantiateItem and destroyItem only attach and detach these prebuilt views, so pages are never
 * inflated again while paging. saveState returns null, so the pager keeps no adapter state.
 */
package com.zendavel.mobile.qnaplogin.about;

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
import com.lanmetro.debugtools.DebugLog;

import java.io.InputStream;
import java.util.ArrayList;

public class ViewPagerAdapter extends PagerAdapter {
    private static final String TAG = "ViewPagerAdapter - ";
    private ArrayList<View> mViewLists = new ArrayList<>();
    private String[] mTextTitle;
    private String[] mTextDetail;
    public ArrayList<Bitmap> mBitmapList = new ArrayList<>();

    /**
     * resId must have at most four entries, because page i reads mTextTitle[i] and mTextDetail[i]
     * from four-element arrays; a fifth id would throw ArrayIndexOutOfBoundsException.
     */
    public ViewPagerAdapter(Context context, int[] resId, int width, int height, double inch) {
        mTextTitle=new String[]{ context.getResources().getString(R.string.str_tutorial_title_page1),
                context.getResources().getString(R.string.str_tutorial_title_page2),
                context.getResources().getString(R.string.str_tutorial_title_page3),
                context.getResources().getString(R.string.str_tutorial_title_page4)};

        mTextDetail=new String[]{ context.getResources().getString(R.string.str_tutorial_detail_page1),
                context.getResources().getString(R.string.str_tutorial_detail_page2),
                context.getResources().getString(R.string.str_tutorial_detail_page3),
                context.getResources().getString(R.string.str_tutorial_detail_page4)};
        Bitmap bm;

        DebugLog.log(TAG + "screenInch: " + inch);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View pageView;
        ImageView img_content;
        // mViewLists and mBitmapList grow together, so index i in both refers to the same page.
        for (int i = 0; i < resId.length; i++) {
            // Inflating with a null parent means the root's layout attributes are not applied
            // until the ViewPager adds the view.
            pageView = layoutInflater.inflate(R.layout.element_tutorial, null);
            img_content = (ImageView) pageView.findViewById(R.id.img_content);
            bm = readBitMap(context, resId[i]);
            img_content.setImageBitmap(bm);

            ((TextView) pageView.findViewById(R.id.textview_introduction)).setText(mTextTitle[i]);
            ((TextView) pageView.findViewById(R.id.textview_detail)).setText(mTextDetail[i]);
            mViewLists.add(pageView);//add view
            // Kept in a public list so code outside the adapter can reach each page's decoded
            // image by page index.
            mBitmapList.add(bm);
        }
    }

    @Override
    public int getCount() {
        // With no list, the pager sees zero pages.
        if (mViewLists != null) {
            return mViewLists.size();
        }
        return 0;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This works because instantiateItem returns the page view itself as its key object.
        return view == object;
    }

    /**
     * The view is only detached from the pager and stays in mViewLists, so a later instantiateItem
     * can add the same view back.
     */
    @Override
    public void destroyItem(View container, int position, Object object) {
        ((ViewPager) container).removeView(mViewLists.get(position));
    }

    @Override
    public Object instantiateItem(View container, int position) {
        ((ViewPager) container).addView(mViewLists.get(position), 0);
        // The returned view is the key that isViewFromObject compares against.
        return mViewLists.get(position);
    }

    /**
     * Decodes the raw resource at full size (sample size 1) in RGB_565, which uses two bytes per
     * pixel and no alpha; for example, a 1080x1920 image takes about 4.1 MB instead of 8.3 MB as
     * ARGB_8888. BitmapFactory returns null if the stream cannot be decoded, and the page then
     * shows no image.
     */
    public static Bitmap readBitMap(Context context, int resId) {
            BitmapFactory.Options opt = new BitmapFactory.Options();
            opt.inPreferredConfig = Bitmap.Config.RGB_565;
            opt.inPurgeable = true;
            opt.inInputShareable = true;
            opt.inSampleSize = 1;
            InputStream is = context.getResources().openRawResource(resId);
            return BitmapFactory.decodeStream(is, null, opt);
    }

    @Override
    public Parcelable saveState() {
        // Returning null means nothing is saved for the adapter when the pager's state is saved.
        return null;
    }

    @Override
    public void startUpdate(View container) {
    }

    @Override
    public void finishUpdate(View container) {
    }

    @Override
    public void restoreState(Parcelable state, ClassLoader loader) {
    }

}
