package com.lanmetro.base.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.lanmetro.base.ui.R;

/**
 * Layout whose size follows one side: the other side is a percentage of it, so 100 gives a square.
 */
public class QBU_RectangleRelativeLayout extends RelativeLayout {

    public final static int DEFAULT_PERCENT_ON_BASE_SIDE = 100;
    public final static boolean DEFAULT_BASE_ON_HEIGHT_SLIDE = true;

    private int mPercentOnBaseSide = DEFAULT_PERCENT_ON_BASE_SIDE;
    private boolean mBaseOnHeightSide = DEFAULT_BASE_ON_HEIGHT_SLIDE;

    /**
     * Inflates a new instance of this layout from the specified context. <br>
     *
     * @param  context
     */
    public QBU_RectangleRelativeLayout(Context context) {
        super(context);
    }

    /**
     * Inflates a new instance of this layout from the specified context and attrs. <br>
     *
     * @param  context
     * @param  attrs
     */
    public QBU_RectangleRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getRectangleAttributeSet(context, attrs);
    }

    /**
     * Inflates a new instance of this layout from the specified context, defStyleAttr and attrs. <br>
     *
     * @param  context
     * @param  attrs
     * @param  defStyleAttr
     */
    public QBU_RectangleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getRectangleAttributeSet(context, attrs);
    }

    /**
     * Inflates a new instance of this layout from the specified context, defStyleAttr, defStyleRes and attrs. <br>
     *
     * @param  context
     * @param  attrs
     * @param  defStyleAttr
     * @param  defStyleRes
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QBU_RectangleRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getRectangleAttributeSet(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredW = MeasureSpec.getSize(widthMeasureSpec);
        int desiredH = MeasureSpec.getSize(heightMeasureSpec);
        int width = 0;
        int height = 0;

        // Only the base side's measure spec size is used; the spec mode and the other side's size
        // are ignored.
        if (mBaseOnHeightSide) {
            // For example, a height of 300 at 50 percent gives a width of 150.
            width = (int)((float)desiredH * mPercentOnBaseSide / 100f);
            height = desiredH;
        } else {
            width = desiredW;
            height = (int)((float)desiredW * mPercentOnBaseSide / 100f);
        }
        setMeasuredDimension(width, height);
        // Children are measured against the adjusted size, as exact values, not against the
        // incoming specs.
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Get all the attributeSets about the rectangle layout and set them. <br>
     *
     * @param  context
     * @param  attrs
     */
    private void getRectangleAttributeSet(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        final Resources.Theme theme = context.getTheme();
        TypedArray typedArr = theme.obtainStyledAttributes(attrs, R.styleable.RectangleRelativeLayout, 0, 0);
        try {
            // When the attribute is missing, the size follows the height side.
            mBaseOnHeightSide = typedArr.getBoolean(R.styleable.RectangleRelativeLayout_rectBaseOnHeightSide, true);
            mPercentOnBaseSide = typedArr.getInteger(R.styleable.RectangleRelativeLayout_rectPercentOnBaseSide, DEFAULT_PERCENT_ON_BASE_SIDE);
            if (mPercentOnBaseSide <= 0) {
                mPercentOnBaseSide = DEFAULT_PERCENT_ON_BASE_SIDE;
            }
        } finally {
            typedArr.recycle();
        }
    }
}
