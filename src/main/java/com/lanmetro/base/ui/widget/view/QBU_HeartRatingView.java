/*
 * Shows a rating from 0 to 100 as one of six heart images, clamping the value and snapping it to
 * the nearest multiple of 20 before choosing a drawable. The XML constructors read the rating
 * attribute and apply it at once; the context-only constructor sets no image until setRating is
 * called. getDrawableIdByRating is static, so other code can map a rating to the same images.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import androidx.core.content.ContextCompat;

import com.lanmetro.base.ui.R;

public class QBU_HeartRatingView extends ImageView {
    Integer mRatting = 0;
    public QBU_HeartRatingView(Context context) {
        super(context);
    }

    public QBU_HeartRatingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setRatingDrawable(context, attrs);
    }

    public QBU_HeartRatingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setRatingDrawable(context, attrs);
    }

    public QBU_HeartRatingView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        setRatingDrawable(context, attrs);
    }

    private void setRatingDrawable(Context context, AttributeSet attrs){
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.HeartRatingView, 0, 0);
        // Without a rating attribute the view starts at 100, which shows the full image.
        mRatting = typedArray.getInteger(R.styleable.HeartRatingView_rating,100);
        setRating(mRatting);
    }

    public void setRating(float rating){
        // The cast drops the fraction before clamping, so 59.9 becomes 59 and then snaps to 60.
        setRating((int)rating);
    }

    public void setRating(int rating){
        //limit 0 <= rating <=100
        if(rating >= 100){
            rating = 100;
        }else if(rating < 0){
            rating = 0;
        }

        // Dividing by 20 and rounding picks the nearest step: 49 gives 2.45, rounded to 2, so 40;
        // 50 gives 2.5, rounded up to 3, so 60.
        mRatting = Math.round((float) rating / 20) * 20;
        updateImageByRating(mRatting);
    }

    private void updateImageByRating(int rating){
        // Reads the stored mRatting, which setRating assigns just before calling here.
        setImageDrawable(ContextCompat.getDrawable(getContext(), getDrawableIdByRating(mRatting)));
    }

    /**
     * Only exact multiples of 20 from 0 to 100 match a case; any other value, such as 50 or 120,
     * falls to default and returns the zero image.
     */
    public static int getDrawableIdByRating(int rating){
        int id;
        switch (rating){
            default:
            case 0:{ // 0
                id = R.drawable.qbu_ic_rating_0;
            }break;
            case 20:{// 1
                id = R.drawable.qbu_ic_rating_1;
            }break;
            case 40:{// 2
                id = R.drawable.qbu_ic_rating_2;
            }break;
            case 60:{// 3
                id = R.drawable.qbu_ic_rating_3;
            }break;
            case 80:{// 4
                id = R.drawable.qbu_ic_rating_4;
            }break;
            case 100:{ // 5
                id = R.drawable.qbu_ic_rating_5;
            }break;
        }

        return id;
    }
}
