/*
 * Draws one or more line series over a background split by horizontal divider lines, scrolling as
 * new values arrive. addDataValue pushes each value to the front of a per-line list, so index 0 is
 * the newest point and sits at the start edge (left when left-to-right), with each older point one
 * dot interval further along. Lists are trimmed to mMaxDataCount, which onSizeChanged raises so
 * the points span the width. Attributes are read once in the constructors; setters change fields
 * and post a redraw, and the color and data lists run in parallel, one entry per line.
 */
package com.lanmetro.base.ui.widget.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;
import java.util.List;

public class QBU_LineChartView extends View {
    // default setting
    public static final boolean DEFULT_LEFT_TO_RIGHT         = true;
    public static final boolean DEFAULT_VCENTER_ON_TOP_BOTTOM = false;
    public static final boolean DEFAULT_DRAW_DIVIDER_LINE = true;
    public static final boolean DEFAULT_DRAW_TOP_BOTTOM_LINE = false;
    public static final int     DEFAULT_COLOR_CHART_BACKGROUND = Color.DKGRAY;
    public static final int     DEFAULT_COLOR_DIVIDER = Color.WHITE;

    public static final int DEFAULT_DIVIDER_PIXEL  = 1;
    public static final int DEFAULT_DOT_INTERVAL   = 40;
    public static final int DEFAULT_DIVIDE_COUNT = 5;
    public static final int DEFAULT_COLOR_LINE = Color.GREEN;
    public static final int DEFAULT_LINE_PIXEL = 3;
    public static final int DEFAULT_MAX_VALUE  = 100;
    public static final int DEFAULT_MIN_VALUE  = 0;
    public static final int DEFAULT_LINE_COUNT  = 1;
    public static final boolean DEFAULT_DRAW_LINE_ON_ONE_DATA = false;

    //property
    private boolean mLeftToRight            =  DEFULT_LEFT_TO_RIGHT;
    private boolean mVCenterOnTopBottom     =  DEFAULT_VCENTER_ON_TOP_BOTTOM;
    private boolean mDrawDividerLine        =  DEFAULT_DRAW_DIVIDER_LINE;
    private boolean mDrawTopBottomLine      =  DEFAULT_DRAW_TOP_BOTTOM_LINE;
    private int     mChartBackgroundColor   =  DEFAULT_COLOR_CHART_BACKGROUND;
    private int     mDividerColor           =  DEFAULT_COLOR_DIVIDER;
    private int     mDividerPixel           =  DEFAULT_DIVIDER_PIXEL;
    /**
     * Horizontal distance in pixels between neighbouring points; it also decides how many points
     * fit across the width.
     */
    private int     mDotInterval            =  DEFAULT_DOT_INTERVAL;
    /**
     * Counts horizontal lines including the top and bottom edges: the default 5 gives four bands
     * and three inner dividers.
     */
    private int     mDivideCount            =  DEFAULT_DIVIDE_COUNT;
    private int     mLinePixel              =  DEFAULT_LINE_PIXEL;
    private int     mMaxValue               =  DEFAULT_MAX_VALUE;
    private int     mMinValue               =  DEFAULT_MIN_VALUE;
    private int     mLineCount              =  DEFAULT_LINE_COUNT;
    private boolean mDrawLineOnOneData      =  DEFAULT_DRAW_LINE_ON_ONE_DATA;

    //inner property
    private int mWidth                              =  0;
    private int mHeight                             =  0;
    /**
     * Entry i of the color list and of the data list both belong to line i; the constructor and
     * setLineCount keep both lists at mLineCount entries.
     */
    private List<Integer> mLineColorList            =  new ArrayList<Integer>();
    private List<List<Integer>> mDataListArray      =  new ArrayList<List<Integer>>();

    /**
     * Cap on stored values per line; it starts at 10 and onSizeChanged only ever raises it.
     */
    private int mMaxDataCount                      =  10;

    public QBU_LineChartView(Context context) {
        super(context);
        getLineChartViewAttributeSet(context, null);
    }

    public QBU_LineChartView(Context context, AttributeSet attrs) {
        super(context, attrs);
        getLineChartViewAttributeSet(context, attrs);
    }

    public QBU_LineChartView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getLineChartViewAttributeSet(context, attrs);
    }

    public QBU_LineChartView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        getLineChartViewAttributeSet(context, attrs);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth  = w;
        mHeight = h;

        if( w > 0 && h > 0 )
        {
            // Enough points for the segments to cross the width, plus one: width 1080 with
            // interval 40 gives ceil(27)+1 = 28; width 300 gives ceil(7.5)+1 = 9, so the cap stays
            // 10.
            mMaxDataCount = (int) Math.max(mMaxDataCount, (Math.ceil(((float) mWidth / (float)(mDotInterval)))+1 ));
            postInvalidate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Number of bands the height is cut into: one fewer than mDivideCount, or equal to it when
        // half a band is trimmed from top and bottom. It divides mHeight, so it must not be zero.
        int valueSet = ( mVCenterOnTopBottom ) ? mDivideCount : mDivideCount-1;
        //chart top and bottom
        int padding = ( ( mHeight % (valueSet) ) / 2 ) + ( ( mVCenterOnTopBottom ) ? ( mHeight / (valueSet) ) / 2 : 0  );

        Paint mPaint = new Paint();
        mPaint.setColor(mChartBackgroundColor);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRect(0, padding, mWidth, mHeight-padding, mPaint);

        // top and bottom line.
        if ( mDrawTopBottomLine )
        {
            // Half the divider width, rounded up, so 3 gives 2; each edge line is offset by half
            // of that so its stroke stays inside the background rectangle.
            int topBottomLineStroke = (int)Math.ceil( (float) mDividerPixel / 2.0f ); // line pixel will draw half / half to top and bottom
            mPaint.setStrokeWidth(topBottomLineStroke);
            mPaint.setColor(mDividerColor);
            // line will draw half pixel at top (or bottom)
            canvas.drawLine(0, padding + (int)Math.floor((float) topBottomLineStroke / 2.0f), mWidth, padding + (int)Math.floor((float) topBottomLineStroke / 2.0f), mPaint);
            // line will draw half pixel at top (or bottom)
            canvas.drawLine(0, mHeight - padding -(int)Math.ceil((float) topBottomLineStroke / 2.0f), mWidth, mHeight - padding -(int)Math.ceil(topBottomLineStroke / 2.0f), mPaint);
        }

        //draw horizontal divider lines
        if( mDrawDividerLine )
        {
            mPaint.setStrokeWidth(mDividerPixel);
            mPaint.setColor(mDividerColor);

            // Dividers are stepped up from the bottom edge one band at a time, and mDivideCount -
            // 2 are drawn because the top and bottom edges are not inner lines. With height 200,
            // no padding and 4 bands they land at 150, 100 and 50.
            int preY = mHeight - padding;
            int yInterval = (mHeight / valueSet);
            for( int idx = 0; idx < mDivideCount - 2; ++idx )
            {
                preY -= yInterval;
                canvas.drawLine(0, preY, mWidth, preY, mPaint);
            }
        }

        int workingHeight = mHeight - (padding*2);
        // Pixels per value unit: 200 working pixels over a 0 to 100 range gives 2. The data insets
        // below keep a thick stroke inside the background; with mLinePixel 3 the top limit is 1
        // pixel below the padding and the bottom limit 2 pixels above it.
        float yRatio = (float) workingHeight / (float) (mMaxValue - mMinValue);
        // top and bottom will draw half part of half pixel 
        int halfStroke = (int)( Math.ceil((float) mLinePixel / 2.0f  ) );
        //real data top padding
        int dataTopPadding = padding + (int)( Math.floor(( (float) mLinePixel / 2.0f  )) );
        //real data bottom padding
        int dataBottomPadding = mHeight - padding - (int)( Math.ceil(( (float) mLinePixel / 2.0f  )) );
        mPaint.setStrokeWidth(mLinePixel);

        for(int linIdx = 0; linIdx < mLineCount; ++linIdx)
        {
            // Each line restarts at the start edge, where its newest value is drawn; older values
            // step away by mDotInterval.
            int leftPos  = ( mLeftToRight ) ? 0       : mWidth;
            int rightPos = ( mLeftToRight ) ? leftPos + mDotInterval : leftPos - mDotInterval;

            mPaint.setColor(mLineColorList.get(linIdx));
            List<Integer> dataList = mDataListArray.get(linIdx);
            // Each pass joins point idx-1 to point idx, so a line needs two values to show
            // anything, which is why addDataValue can double a lone value. Points past
            // mMaxDataCount are not drawn.
            for( int idx = 1; idx < mMaxDataCount; ++idx )
            {
                if ( idx >= dataList.size() ){
                    break;
                }

                int leftY = mHeight - padding -halfStroke;
                int rightY = mHeight - padding -halfStroke;

                // Values exactly at the maximum or minimum snap to the inset limits so the stroke
                // is not cut off at the edge.
                if ( dataList.get( idx - 1 ) - mMinValue == mMaxValue - mMinValue )
                {
                    //reach max
                    leftY = dataTopPadding;
                }
                else if ( dataList.get( idx - 1 ) - mMinValue == 0 )
                {
                    //reach min
                    leftY = dataBottomPadding;
                }
                else
                {
                    // Other values are measured up from the bottom base: height 200, no padding,
                    // stroke 3 (halfStroke 2), value 50 and ratio 2 give 198 - 100 = 98, plus 2 is
                    // 100. Math.max holds anything above the range at the top limit.
                    leftY = (int) Math.max(dataTopPadding, (Math.ceil(leftY - ( dataList.get( idx - 1 ) - mMinValue ) * yRatio ) + halfStroke ));
                }

                if ( dataList.get( idx ) - mMinValue == mMaxValue - mMinValue )
                {
                    //reach max
                    rightY = dataTopPadding;
                }
                else if ( dataList.get( idx ) - mMinValue == 0 )
                {
                    //reach min
                    rightY = dataBottomPadding;
                }
                else
                {
                    rightY = (int) Math.max(dataTopPadding, (Math.ceil(rightY - ( dataList.get( idx ) - mMinValue ) * yRatio ) + halfStroke ));
                }

                // The right end of this segment becomes the left end of the next, so the segments
                // join into one polyline.
                canvas.drawLine(leftPos, leftY, rightPos, rightY, mPaint);
                leftPos  = rightPos;
                rightPos = ( mLeftToRight ) ? leftPos + mDotInterval : leftPos - mDotInterval;
            }
        }
    }

    /**
     * Called by every constructor, even with null attrs, so the per-line lists get their default
     * entries either way. Each attribute falls back to its default when missing, and the numeric
     * ones also when out of range.
     */
    private void getLineChartViewAttributeSet(Context context, AttributeSet attrs) {
        int defaultLineColor = DEFAULT_COLOR_LINE;
        if (context != null && attrs != null) {
            TypedArray typedArray = context.getTheme().obtainStyledAttributes(attrs, R.styleable.LineChartView, 0, 0);
            try {
                mLeftToRight          = typedArray.getBoolean(R.styleable.LineChartView_chartLeftToRight,   DEFULT_LEFT_TO_RIGHT);
                mVCenterOnTopBottom   = typedArray.getBoolean(R.styleable.LineChartView_chartVCenterOnTopBottom, DEFAULT_VCENTER_ON_TOP_BOTTOM);
                mDrawDividerLine      = typedArray.getBoolean(R.styleable.LineChartView_chartDrawDividerLine,      DEFAULT_DRAW_DIVIDER_LINE);
                mDrawTopBottomLine    = typedArray.getBoolean(R.styleable.LineChartView_chartDrawDividerLine,      DEFAULT_DRAW_TOP_BOTTOM_LINE);
                mChartBackgroundColor = typedArray.getColor(R.styleable.LineChartView_chartBackgroundColor,      DEFAULT_COLOR_CHART_BACKGROUND);
                mDividerColor         = typedArray.getColor(R.styleable.LineChartView_chartDividerColor,           DEFAULT_COLOR_DIVIDER);
                mDividerPixel         = typedArray.getInteger(R.styleable.LineChartView_chartDividerPixel,           DEFAULT_DIVIDER_PIXEL);

                if ( mDividerPixel <= 0 )
                {
                    mDividerPixel = DEFAULT_DIVIDER_PIXEL;
                }

                defaultLineColor      = typedArray.getColor(R.styleable.LineChartView_chartLineColor,              DEFAULT_COLOR_LINE);

                // getDimension converts the dimension to pixels, and the cast drops any fraction.
                mDotInterval          = (int)typedArray.getDimension(R.styleable.LineChartView_chartDotInterval, DEFAULT_DOT_INTERVAL);

                if ( mDotInterval <= 0 )
                {
                    mDotInterval = DEFAULT_DOT_INTERVAL;
                }

                mDivideCount          = typedArray.getInteger(R.styleable.LineChartView_chartDivideCount,           DEFAULT_DIVIDE_COUNT);

                // Counts of 3 or less reset to 5, so there are at least four lines and valueSet is
                // never below 3.
                if ( mDivideCount <= 3 )
                {
                    mDivideCount = DEFAULT_DIVIDE_COUNT;
                }

                mLinePixel = typedArray.getInteger(R.styleable.LineChartView_chartLinePixel,DEFAULT_LINE_PIXEL);
                if ( mLinePixel <= 0 )
                {
                    mLinePixel = DEFAULT_LINE_PIXEL;
                }

                mMaxValue = typedArray.getInteger(R.styleable.LineChartView_chartMaxValue, DEFAULT_MAX_VALUE);

                if ( mMaxValue <= 0 )
                {
                    mMaxValue = DEFAULT_MAX_VALUE;
                }

                mMinValue = typedArray.getInteger(R.styleable.LineChartView_chartMinValue, DEFAULT_MIN_VALUE);

                if ( mMinValue < 0 )
                {
                    mMinValue = DEFAULT_MIN_VALUE;
                }

                // After the checks above, a minimum at or over the maximum moves the maximum to
                // 100 above it: min 150 with max 100 gives max 250.
                if( mMinValue >= mMaxValue )
                {
                    mMaxValue = mMinValue + 100;
                }

                mLineCount = typedArray.getInteger(R.styleable.LineChartView_chartLineCount, DEFAULT_LINE_COUNT);

                if ( mLineCount <= 0 )
                {
                    mLineCount = DEFAULT_LINE_COUNT;
                }

                mDrawLineOnOneData = typedArray.getBoolean(R.styleable.LineChartView_chartDrawLineOnOneData, DEFAULT_DRAW_LINE_ON_ONE_DATA);

            } finally {
                typedArray.recycle();
            }
        }

        // Every line starts with the single chartLineColor and an empty value list.
        for( int idx = 0; idx < mLineCount; ++idx)
        {
            mLineColorList.add( defaultLineColor );
            mDataListArray.add( new ArrayList<Integer>() );
        }
    }
    //--------------------------------------------------------------------------
    public boolean isLeftToRight()
    {
        return mLeftToRight;
    }

    /**
     * The setters below store the value and call postInvalidate, which schedules a redraw and may
     * be called off the UI thread. Apart from setMaxMinValue and setLineCount they do no range
     * checks like the attribute reader does.
     */
    public void setLeftToRight(boolean mLeftToRight) {
        this.mLeftToRight = mLeftToRight;
        postInvalidate();
    }

    public boolean isDrawDividerLine() {
        return mDrawDividerLine;
    }

    public void setDrawDividerLine(boolean mDrawDividerLine) {
        this.mDrawDividerLine = mDrawDividerLine;
        postInvalidate();
    }

    public int getChartBackgroundColor() {
        return  mChartBackgroundColor;
    }

    public void setChartBackgroundColor(int mChartBackgroundColor)
    {
        this.mChartBackgroundColor = mChartBackgroundColor;
        postInvalidate();
    }

    public int getDividerColor() {
        return mDividerColor;
    }

    public void setDividerColor(int mDividerColor) {
        this.mDividerColor = mDividerColor;
        postInvalidate();
    }

    public int getDividerPixel()
    {
        return mDividerPixel;
    }

    public void setDividerPixel( int pixel )
    {
        mDividerPixel = pixel;
        postInvalidate();
    }

    public int getLineColor() {
        return getLineColor(0);
    }

    /**
     * An index outside 0 to mLineCount - 1 returns the default green instead of throwing.
     */
    public int getLineColor( int lineIdx ) {
        if ( lineIdx >= 0 && lineIdx < mLineCount )
        {
            return mLineColorList.get(lineIdx);
        }

        return DEFAULT_COLOR_LINE;
    }

    public void setLineColor(int color) {
        setLineColor(0, color);
    }

    public void setLineColor( int lineIdx, int color )
    {
        // An out-of-range index is ignored and no redraw is posted.
        if ( lineIdx >= 0 && lineIdx < mLineCount )
        {
            mLineColorList.set(lineIdx, color);
            postInvalidate();
        }
    }

    public int getDotInterval() {
        return mDotInterval;
    }

    public void setDotInterval(int mDotInterval) {
        // mMaxDataCount is not recomputed here; a new interval affects it only at the next size
        // change.
        this.mDotInterval = mDotInterval;
        postInvalidate();
    }

    public int getDivideCount() {
        return mDivideCount;
    }

    public void setDivideCount(int mValueSet) {
        this.mDivideCount = mValueSet;
        postInvalidate();
    }

    public int getLinePixel() {
        return mLinePixel;
    }

    public void setLinePixel(int mLinePixel) {
        this.mLinePixel = mLinePixel;
        postInvalidate();
    }

    public int getMaxValue() {
        return mMaxValue;
    }

    public int getMinValue() {
        return mMinValue;
    }

    public void setMaxMinValue(int maxValue, int minValue) {
        // Rejects a maximum at or below the minimum and keeps both old values. Stored data is raw,
        // so existing points are rescaled on the next draw.
        if (maxValue <= minValue) return;

        this.mMaxValue = maxValue;
        this.mMinValue = minValue;
        postInvalidate();
    }

    public int getLineCount()
    {
        return mLineCount;
    }

    public void setLineCount(int lineCount)
    {
        if ( lineCount <= 0 ) return;
        if ( lineCount == mLineCount ) return;

        if ( lineCount < mLineCount )
        {
            for ( int idx = mLineCount-1; idx >= lineCount; --idx )
            {
                mLineColorList.remove(idx);
                mDataListArray.remove(idx);
            }
        }
        else
        {
            Integer defaultColor = mLineColorList.get(0);

            for( int idx = mLineCount; idx < lineCount; ++idx )
            {
                mLineColorList.add( idx, new Integer(defaultColor) );
                mDataListArray.add( idx, new ArrayList<Integer>() );
            }
        }

        mLineCount = lineCount;
        postInvalidate();
    }

    /**
     * Empties every line but keeps the line count and the colors.
     */
    public void removeAllData()
    {
        for ( int lineIdx = 0; lineIdx < mLineCount; ++lineIdx )
        {
            List<Integer> dataList = mDataListArray.get(lineIdx);
            if ( dataList == null )
            {
                continue;
            }

            dataList.clear();
        }

        postInvalidate();
    }

    public void removeAllData(int lineIdx)
    {
        if ( lineIdx < 0 || lineIdx >= mLineCount )
        {
            return;
        }

        List<Integer> dataList = mDataListArray.get(lineIdx);
        if ( dataList == null )
        {
            return;
        }

        dataList.clear();
        postInvalidate();
    }

    public void addDataValue(int value)
    {
        addDataValue(0, value);
    }

    public void addDataValue( int lineIdx, int value )
    {
        if ( lineIdx < 0 || lineIdx >= mLineCount )
        {
            return;
        }

        List<Integer> dataList = mDataListArray.get(lineIdx);
        if ( dataList == null )
        {
            return;
        }

        // The newest value goes to index 0, which onDraw places at the start edge.
        dataList.add(0, value);

        // Trims the oldest values: with a cap of 10, an eleventh value removes index 10.
        for( int idx = dataList.size()-1; idx >= mMaxDataCount; --idx )
        {
            dataList.remove(idx);
        }

        // When enabled, a lone value is doubled so onDraw has a pair and draws a flat segment one
        // interval long; the next value then leaves both copies of the first behind it.
        if ( mDrawLineOnOneData && dataList.size() == 1 && mMaxDataCount >= 1 )
        {
            dataList.add(0, dataList.get(0) );
        }

        postInvalidate();
    }
}
