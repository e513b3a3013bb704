package com.lanmetro.base.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lanmetro.base.ui.R;

/**
 * Customized layout class base on FrameLayout. <br>
 * This layout decides its width as a percentage of the screen width chosen by the base-on-screen-mode parameter.
 */
public class QBU_ScreenWidthWeightFrameLayout extends FrameLayout {

    final static int DEFAULT_BASE_ON_SCREEN_MODE_NONE = 0;
    final static int DEFAULT_BASE_ON_SCREEN_MODE_PORTRAIT = 1;
    final static int DEFAULT_BASE_ON_SCREEN_MODE_LANDSCAPE = 2;
    /**
     * Values from 0 up to this count are valid modes; anything else falls back to portrait.
     */
    final static int DEFAULT_BASE_ON_SCREEN_MODE_COUNT = 3; // Be sure right count of above attrs.
    final static int DEFAULT_SCREEN_WIDTH_WEIGHT_PERCENTAGE = 100; // Refer the weight value to total screen width by percentage.

    private int mBaseOnScreenMode = DEFAULT_BASE_ON_SCREEN_MODE_PORTRAIT;
    private int mScreenWidthWeightPercentage = DEFAULT_SCREEN_WIDTH_WEIGHT_PERCENTAGE; // Refer the weight value to total screen width by percentage.

    /**
     * Inflates a new instance of this layout from the specified context. <br>
     */
    public QBU_ScreenWidthWeightFrameLayout(Context context) {
        super(context);
    }

    /**
     * Inflates a new instance of this layout from the specified context and attribute set. <br>
     */
    public QBU_ScreenWidthWeightFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        getScreenWidthWeightAttributeSet(context, attrs);
    }

    /**
     * Inflates a new instance of this layout from the specified context, attribute set and a default style within that attribute set. <br>
     */
    public QBU_ScreenWidthWeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getScreenWidthWeightAttributeSet(context, attrs);
    }

    /**
     * Inflates a new instance of this layout from the specified context, attribute set and a default style within that attribute set. <br>
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QBU_ScreenWidthWeightFrameLayout(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getScreenWidthWeightAttributeSet(context, attrs);
    }

    /**
     * Measure its size on width and height. <br>
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int desiredW = View.MeasureSpec.getSize(widthMeasureSpec);
        int desiredH = View.MeasureSpec.getSize(heightMeasureSpec);

        // Resize the width value by weight parameters.
        int baseScreenWidth = getBaseScreenWidth();
        // For example, a base screen width of 1080 at 50 percent gives 540 pixels.
        int desiredWeightWidth = (int)((float)baseScreenWidth * mScreenWidthWeightPercentage / 100f);
        // The width never goes past the size the parent offers, unless that size is 0, as with an
        // unspecified spec.
        if (desiredW > 0 && desiredWeightWidth > desiredW) {
            desiredWeightWidth = desiredW;
        }
        setMeasuredDimension(desiredWeightWidth, desiredH);
        // The height is passed on as unspecified, so children may measure taller than the height
        // this layout reports.
        super.onMeasure(MeasureSpec.makeMeasureSpec(desiredWeightWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(desiredH, MeasureSpec.UNSPECIFIED));
    }

    /**
     * Get the attribute set which relate to weight value of this layout.
     *
     * @param  context
     * @param  attrs
     */
    private void getScreenWidthWeightAttributeSet(Context context, AttributeSet attrs) {
        if (context == null || attrs == null) {
            return;
        }
        final Resources.Theme theme = context.getTheme();
        TypedArray typedArr = theme.obtainStyledAttributes(attrs, R.styleable.ScreenWidthWeightFrameLayout, 0, 0);
        try {
            mBaseOnScreenMode = typedArr.getInteger(R.styleable.ScreenWidthWeightFrameLayout_weightBaseOnScreenMode, DEFAULT_BASE_ON_SCREEN_MODE_PORTRAIT);
            if (mBaseOnScreenMode < DEFAULT_BASE_ON_SCREEN_MODE_NONE || mBaseOnScreenMode >= DEFAULT_BASE_ON_SCREEN_MODE_COUNT) {
                mBaseOnScreenMode = DEFAULT_BASE_ON_SCREEN_MODE_PORTRAIT;
            }
            mScreenWidthWeightPercentage = typedArr.getInteger(R.styleable.ScreenWidthWeightFrameLayout_weightScreenWidthPercentage,
                    DEFAULT_SCREEN_WIDTH_WEIGHT_PERCENTAGE);
            if (mScreenWidthWeightPercentage <= 0) {
                mScreenWidthWeightPercentage = DEFAULT_SCREEN_WIDTH_WEIGHT_PERCENTAGE;
            }
        } finally {
            typedArr.recycle();
        }
    }

    /**
     * Get the base screen width which is decided by the base-on-screen-mode parameter. <br>
     *
     * @return the base screen width in pixels
     */
    private int getBaseScreenWidth() {
        // The system display metrics are used, not the parent's size, so the width follows the
        // physical screen.
        int curScreenWidth = Resources.getSystem().getDisplayMetrics().widthPixels;
        int curScreenHeight = Resources.getSystem().getDisplayMetrics().heightPixels;
        int screenWidth = 0;
        switch (mBaseOnScreenMode) {
            case DEFAULT_BASE_ON_SCREEN_MODE_PORTRAIT:
                // Portrait mode uses the shorter side, so the width is the same whichever way the
                // device is turned.
                screenWidth = Math.min(curScreenWidth, curScreenHeight);
                break;
            case DEFAULT_BASE_ON_SCREEN_MODE_LANDSCAPE:
                screenWidth = Math.max(curScreenWidth, curScreenHeight);
                break;
            case DEFAULT_BASE_ON_SCREEN_MODE_NONE:
                // Mode none follows the current orientation: the shorter side in portrait and the
                // longer side otherwise.
                int orientation = getResources().getConfiguration().orientation;
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    screenWidth = Math.min(curScreenWidth, curScreenHeight);
                } else {
                    screenWidth = Math.max(curScreenWidth, curScreenHeight);
                }
                break;
            default:
                screenWidth = Math.min(curScreenWidth, curScreenHeight);
                break;
        }
        return screenWidth;
    }
}
