package com.lanmetro.base.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Horizontal layout that gives every child an equal share of the width, never narrower than the
 * widest child times the child count.
 */
public class QBU_SplitHorizontalLinearLayout extends LinearLayout {

    private int mChildCount = 0;
    private int mChildMaxWidth = 0;

    /**
     * Inflates a new instance of this layout from the specified context. <br>
     */
    public QBU_SplitHorizontalLinearLayout(Context context) {
        super(context);
        init(context);
    }

    /**
     * Inflates a new instance of this layout from the specified context and attribute set. <br>
     *
     * @param  context,attrs
     */
    public QBU_SplitHorizontalLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Inflates a new instance of this layout from the specified context, attribute set and a default style within that attribute set. <br>
     *
     * @param  context,attrs,defStyleAttr
     */
    public QBU_SplitHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates a new instance of this layout from the specified context, attribute set and a default style within that attribute set. <br>
     *
     * @param  context,attrs,defStyleAttr,defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QBU_SplitHorizontalLinearLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    /**
     * Measure its size on width and height. <br>
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The first pass gives the children their natural widths before the weights below replace
        // them.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        //Setup the children who will show in this view
        if (getParent() == null) {
            return;
        }
        // The setup runs only once; children added later are not counted and do not get weights.
        if (mChildCount <= 0 || mChildMaxWidth <= 0) { //init to get the children count
            mChildCount = getChildCount();
            if (mChildCount <= 0) {
                return;
            }

            //get the max child width
            View childV = null;
            for (int i = 0; i < mChildCount; i++) {
                childV = getChildAt(i);
                if (childV != null) {
                    mChildMaxWidth = Math.max(mChildMaxWidth, childV.getMeasuredWidth());
                }
            }

            //define the children layout param children
            LinearLayout.LayoutParams layoutParams = null;
            for (int i = 0; i < mChildCount; i++) {
                childV = getChildAt(i);
                if (childV != null) {
                    layoutParams = (LayoutParams)childV.getLayoutParams();
                    // A zero width with weight 1 makes every child take an equal share of the
                    // space.
                    layoutParams.width = 0;
                    layoutParams.weight = 1f;
                    childV.setLayoutParams(layoutParams);
                }
            }
            this.setWeightSum(mChildCount);
        }

        //get the parent size first.
        int desiredW = ((View)getParent()).getMeasuredWidth();
        int desiredH = MeasureSpec.getSize(heightMeasureSpec);

        //width must bigger and equal sum of all the children.
        int targetW = desiredW;
        // For example, 3 children with a widest width of 100 need at least 300 pixels, even when
        // the parent is narrower.
        if (desiredW < (mChildCount * mChildMaxWidth)) {
            targetW = mChildCount * mChildMaxWidth;
        }
        setMeasuredDimension(targetW, desiredH);
        super.onMeasure(MeasureSpec.makeMeasureSpec(targetW, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredH, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Initial the parameters of this customized view. <br>
     *
     * @param  context
     */
    private void init(Context context) {
        setOrientation(LinearLayout.HORIZONTAL);
    }
}
