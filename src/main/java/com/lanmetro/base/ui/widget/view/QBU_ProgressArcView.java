package com.lanmetro.base.ui.widget.view;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;

import com.lanmetro.base.ui.R;

import java.util.ArrayList;
import java.util.List;

/**
 * This is a customized widget to draw the progress arc pattern. <br>
 * Beside, we also override the function to support its dimension is
 * referenced on desired side(according to the full screen mode parameter). <br>
 * Considering the parent is the layer which use the relative layout as its layout information.
 */
public class QBU_ProgressArcView extends QBU_RectangleRelativeLayout {

    public final static boolean DEFAULT_CLOCKWISE = true;
    public final static boolean DEFAULT_FILL_CIRCLE = false;
    public final static int DEFAULT_FRONT_CIRCLE_PERCENTAGE = 100;
    public final static boolean DEFAULT_FIX_STROKE_WIDTH = true;
    public final static int DEFAULT_STROKE_WIDTH = 8;
    public final static int DEFAULT_STROKE_WIDTH_PERCENTAGE = 20;
    public final static int DEFAULT_FRONT_CIRCLE_COUNT = 1;
    public final static int DEFAULT_START_ANGLE = 270;
    public final static int DEFAULT_COLOR_BACK = Color.DKGRAY;
    public final static int DEFAULT_COLOR_FRONT = Color.BLUE;
    public final static int CIRCLE_ANGLE = 360;

    private boolean mClockwise = DEFAULT_CLOCKWISE;
    private boolean mFillCircle = DEFAULT_FILL_CIRCLE;
    private int mFrontCirclePercentage = DEFAULT_FRONT_CIRCLE_PERCENTAGE;
    private boolean mFixStrokeWidth = DEFAULT_FIX_STROKE_WIDTH;
    private int mStrokeWidth = DEFAULT_STROKE_WIDTH; // pixels
    private int mStrokeWidthPercentage = DEFAULT_STROKE_WIDTH_PERCENTAGE;
    private int mFrontCircleCount = DEFAULT_FRONT_CIRCLE_COUNT;
    private int mStartAngle = DEFAULT_START_ANGLE;
    private int mBackColor = DEFAULT_COLOR_BACK;
    private int mMaxProgress = CIRCLE_ANGLE;
    // Private members
    private Paint mPaintCircle = null;
    private int mViewWidth = 0;
    private int mViewHeight = 0;
    private List<Integer> mFrontColorList = new ArrayList<Integer>();
    private List<Integer> mProgressList = new ArrayList<Integer>();

    /**
     * Inflates a new instance of this class from the specified context. <br>
     */
    public QBU_ProgressArcView(Context context) {
        super(context);
        init(context, null);
    }

    /**
     * Inflates a new instance of this class from the specified context and
     * attribute set. <br>
     */
    public QBU_ProgressArcView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Inflates a new instance of this class from the specified context, attribute set and a default style within that attribute set. <br>
     */
    public QBU_ProgressArcView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    /**
     * Inflates a new instance of this class from the specified context, attribute set and a default style within that attribute set.
     * <br>
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public QBU_ProgressArcView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context, attrs);
    }

    /**
     * Keep the size param of this view for drawing. <br>
     *
     * @param  w
     * @param  h
     * @param  oldw
     * @param  oldh
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
    }

    /**
     * Called while this layer will be draw its UI. <br>
     */
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //Draw the circle
        int strokeWidth = 0;
        int radius = 0;
        // The circle is centred in the view, so the largest radius that fits is half of the
        // shorter side; for a 200x120 view this is 60.
        int halfViewWidth = mViewWidth / 2;
        int halfViewHeight = mViewHeight / 2;
        int leastHWRadius = (halfViewWidth < halfViewHeight) ? halfViewWidth : halfViewHeight;
        if (!mFillCircle) {
            if (mFixStrokeWidth) {
                // A fixed width is capped at the radius so the stroke can never cover more than
                // the whole circle.
                strokeWidth = mStrokeWidth < leastHWRadius ? mStrokeWidth : leastHWRadius;
            } else {
                // Percentage of the usable radius, with integer division; a radius of 60 at 20
                // percent gives a 12 pixel stroke.
                strokeWidth = leastHWRadius * mStrokeWidthPercentage / 100;
            }
            // A stroke as wide as the radius leaves no ring, so the view switches to the filled
            // style for good; mFillCircle stays true on later draws.
            if (strokeWidth >= leastHWRadius) { // set as fill circle.
                mFillCircle = true;
                strokeWidth = 0;
            }
        }
        // The stroke is centred on the radius, so the width and one pixel are taken off to keep
        // the stroke inside the view.
        radius = leastHWRadius - strokeWidth - 1;
        // Above 100 percent the back circle shrinks instead; at 200 percent the radius is halved.
        if (mFrontCirclePercentage > DEFAULT_FRONT_CIRCLE_PERCENTAGE) {
            radius = radius * DEFAULT_FRONT_CIRCLE_PERCENTAGE / mFrontCirclePercentage;
        }
        mPaintCircle.setColor(mBackColor);
        mPaintCircle.setStyle(mFillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
        if (!mFillCircle) {
            mPaintCircle.setStrokeWidth(strokeWidth);
        }
        canvas.drawCircle(halfViewWidth, halfViewHeight, radius, mPaintCircle);

        //Draw the arc
        float arcRadius = 0;
        // At 100 percent or more the arc oval starts at the edge; below it the oval is inset by
        // the missing share of the radius.
        if (mFrontCirclePercentage >= DEFAULT_FRONT_CIRCLE_PERCENTAGE) {
            arcRadius = 0;
        } else {
            arcRadius = radius * (DEFAULT_FRONT_CIRCLE_PERCENTAGE - mFrontCirclePercentage) / 100;
        }
        // The arc oval is inset by the same stroke width and pixel as the back circle, so the two
        // line up.
        arcRadius += (strokeWidth + 1);
        // The oval spans the full view size less the inset on each side, so a non-square view
        // draws an elliptical arc.
        RectF mOval = new RectF(arcRadius, arcRadius, mViewWidth - arcRadius, mViewHeight - arcRadius);
        float startAngle = mStartAngle;
        float drawAngle = 0;
        float progressAngle = 0;
        // Arcs are drawn end to end, each one starting where the previous one ended.
        for (int i = 0; i < mFrontCircleCount; i++) {
            // Progress is scaled to degrees with integer arithmetic; with a max of 100, a progress
            // of 25 gives 90 degrees.
            progressAngle = mProgressList.get(i) * CIRCLE_ANGLE / mMaxProgress;
            if (!mClockwise) {
                // Counter-clockwise arcs are still drawn with a positive sweep, so the start is
                // moved back by the sweep first.
                startAngle -= progressAngle;
            }
            // Adding a full turn before the modulo keeps the start angle in 0 to 359 after it has
            // been moved back.
            drawAngle = Math.abs(startAngle + CIRCLE_ANGLE) % CIRCLE_ANGLE;
            mPaintCircle.setColor(mFrontColorList.get(i));
            canvas.drawArc(mOval, drawAngle, progressAngle, mFillCircle, mPaintCircle);
            startAngle = mClockwise ? (drawAngle + progressAngle) % CIRCLE_ANGLE : drawAngle;
        }
    }

    /**
     * Called while the constructor require initiating the parameters of this layer. <br>
     *
     * @param  context
     * @param  attrs
     */
    private void init(Context context, AttributeSet attrs) {
        // Layouts skip onDraw by default; this turns drawing on so the arcs appear.
        setWillNotDraw(false);
        int defaultFrontColor = DEFAULT_COLOR_FRONT;
        if (attrs != null) {
            final Resources.Theme theme = context.getTheme();
            // Only the attributes given directly are read; theme and style defaults are not
            // applied.
            TypedArray typedArr = theme.obtainStyledAttributes(attrs, R.styleable.ProgressArcView, 0, 0);
            try {
                mClockwise = typedArr.getBoolean(R.styleable.ProgressArcView_arcClockwise, DEFAULT_CLOCKWISE);
                mFillCircle = typedArr.getBoolean(R.styleable.ProgressArcView_arcFillCircle, DEFAULT_FILL_CIRCLE);
                mFrontCirclePercentage = typedArr.getInt(R.styleable.ProgressArcView_arcFrontCirclePercentage,
                        DEFAULT_FRONT_CIRCLE_PERCENTAGE);
                // Non-positive values fall back to the defaults here, matching the checks done by
                // the setters.
                mFrontCirclePercentage = mFrontCirclePercentage > 0 ? mFrontCirclePercentage : DEFAULT_FRONT_CIRCLE_PERCENTAGE;
                mFixStrokeWidth = typedArr.getBoolean(R.styleable.ProgressArcView_arcFixStrokeWidth, DEFAULT_FIX_STROKE_WIDTH);
                mStrokeWidth = (int)typedArr.getDimension(R.styleable.ProgressArcView_arcStrokeWidth, DEFAULT_STROKE_WIDTH);
                mStrokeWidth = mStrokeWidth > 0 ? mStrokeWidth : DEFAULT_STROKE_WIDTH;
                mStrokeWidthPercentage = typedArr.getInt(R.styleable.ProgressArcView_arcStrokeWidthPercentage, DEFAULT_STROKE_WIDTH_PERCENTAGE);
                if (mStrokeWidthPercentage <= 0) {
                    mStrokeWidthPercentage = DEFAULT_STROKE_WIDTH_PERCENTAGE;
                } else if (mStrokeWidthPercentage >= DEFAULT_FRONT_CIRCLE_PERCENTAGE) {
                    mFillCircle = true;
                }
                mFrontCircleCount = typedArr.getInt(R.styleable.ProgressArcView_arcFrontCircleCount, DEFAULT_FRONT_CIRCLE_COUNT);
                mFrontCircleCount = mFrontCircleCount > 0 ? mFrontCircleCount : DEFAULT_FRONT_CIRCLE_COUNT;
                mStartAngle = typedArr.getInt(R.styleable.ProgressArcView_arcStartAngle, DEFAULT_START_ANGLE);
                // Start angles outside 0 to 360 fall back to 270, which is the top of the circle
                // on a canvas.
                mStartAngle = mStartAngle >= 0 && mStartAngle <= CIRCLE_ANGLE ? mStartAngle : DEFAULT_START_ANGLE;
                mBackColor = typedArr.getColor(R.styleable.ProgressArcView_arcBackColor, DEFAULT_COLOR_BACK);
                defaultFrontColor = typedArr.getColor(R.styleable.ProgressArcView_arcFrontColor, DEFAULT_COLOR_FRONT);
                mMaxProgress = typedArr.getInt(R.styleable.ProgressArcView_arcMaxProgress, CIRCLE_ANGLE);
                mMaxProgress = mMaxProgress > 0 ? mMaxProgress : CIRCLE_ANGLE;
            } finally {
                typedArr.recycle();
            }
        }

        //init front color list
        for (int i = 0; i < mFrontCircleCount; i++) {
            mFrontColorList.add(defaultFrontColor);
        }

        //init progress list
        for (int i = 0; i < mFrontCircleCount; i++) {
            mProgressList.add(0);
        }

        //init the drawing tools.
        mPaintCircle = new Paint();
        mPaintCircle.setAntiAlias(true);
        mPaintCircle.setStyle(mFillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
    }

    /**
     * Whether the progress is drawn in clockwise direction.
     */
    public boolean isClockwise() {
        return mClockwise;
    }

    /**
     * Set the progress arc clockwise or not.
     *
     * @param  clockwise
     */
    public void setClockwise(boolean clockwise) {
        if (mClockwise == clockwise) {
            return;
        }
        mClockwise = clockwise;
        postInvalidate();
    }

    /**
     * Whether the circle is filled.
     */
    public boolean isFillCircle() {
        return mFillCircle;
    }

    /**
     * Set the circle style fill or not.
     */
    public void setFillCircle(boolean fillCircle) {
        if (mFillCircle == fillCircle) {
            return;
        }
        mFillCircle = fillCircle;
        // The stroke style is set here at once; onDraw also sets it again before every draw.
        mPaintCircle.setStyle(mFillCircle ? Paint.Style.FILL : Paint.Style.STROKE);
        postInvalidate();
    }

    /**
     * Get the front circle percentage(against of the whole circle size).
     */
    public int getFrontCirclePercentage() {
        return mFrontCirclePercentage;
    }

    /**
     * Set the front circle percentage(against of the whole circle size). <br>
     *
     * @param  percentage
     */
    public void setFrontCirclePercentage(int percentage) {
        if (percentage > 0 && percentage != mFrontCirclePercentage) {
            mFrontCirclePercentage = percentage;
            postInvalidate();
        }
    }

    /**
     * Is the stroke width used won't change by percentage parameter.
     */
    public boolean isFixStrokeWidth() {
        return mFixStrokeWidth;
    }

    /**
     * Set parameter. <br>
     *
     * @param mFixStrokeWidth
     */
    public void setFixStrokeWidth(boolean mFixStrokeWidth) {
        if (this.mFixStrokeWidth == mFixStrokeWidth) {
            return;
        }
        this.mFixStrokeWidth = mFixStrokeWidth;
        postInvalidate();
    }

    /**
     * Get the stroke width pixes if fix strokeWidth is true.
     */
    public int getStrokeWidthPixels() {
        return mStrokeWidth;
    }

    /**
     * Set the stroke width pixels while fix stroke width is true. <br>
     *
     * @param  strokeWidth
     */
    public void setStrokeWidthPixels(int strokeWidth) {
        if (strokeWidth > 0 && strokeWidth != mStrokeWidth) {
            mStrokeWidth = strokeWidth;
            // A redraw is only needed when the fixed pixel width is the one being used.
            if (!mFillCircle && mFixStrokeWidth) {
                postInvalidate();
            }
        }
    }

    /**
     * Get the stroke width percentage if fix strokeWidth is false. <br>
     */
    public int getStrokeWidthPercentage() {
        return mStrokeWidthPercentage;
    }

    /**
     * Set the strokeWidth be a percentage value. <br>
     *
     * @param  percentage
     */
    public void setStrokeWidthPercentage(int percentage) {
        if (percentage > 0 && percentage != mStrokeWidthPercentage) {
            mStrokeWidthPercentage = percentage;
            // A redraw is only needed when the percentage width is the one being used.
            if (!mFillCircle && !mFixStrokeWidth) {
                postInvalidate();
            }
        }
    }

    /**
     * Get the count of all the front arc
     */
    public int getFrontCircleCount() {
        return mFrontCircleCount;
    }

    /**
     * Set the count of the front arc. <br>
     * Existing arcs are kept; added arcs take the first front color and a zero progress. <br>
     *
     * @param  circleCount
     */
    public void setFrontCircleCount(int circleCount) {
        if (circleCount <= 0 || circleCount == mFrontCircleCount) {
            return;
        }
        if (circleCount < mFrontCircleCount) {
            // Items are removed from the end, so the indices left to remove stay valid.
            for (int i = mFrontCircleCount - 1; i >= circleCount; i--) {
                mFrontColorList.remove(i);
            }
            for (int i = mFrontCircleCount - 1; i >= circleCount; i--) {
                mProgressList.remove(i);
            }
        } else {
            for (int i = mFrontCircleCount; i < circleCount; i++) {
                // New arcs copy the first arc's color, which always exists because the count is at
                // least 1.
                mFrontColorList.add(mFrontColorList.get(0));
            }
            for (int i = mFrontCircleCount; i < circleCount; i++) {
                mProgressList.add(0);
            }
        }
        // The count is updated only after both lists are resized, so it matches their size.
        mFrontCircleCount = circleCount;
        postInvalidate();
    }

    /**
     * Get the arc initial angle. <br>
     */
    public int getStartAngle() {
        return mStartAngle;
    }

    /**
     * Set the arc initial angle. <br>
     *
     * @param  startAngle
     */
    public void setStartAngle(int startAngle) {
        if (startAngle < 0 || startAngle > CIRCLE_ANGLE) {
            return;
        }
        if (mStartAngle != startAngle) {
            mStartAngle = startAngle;
            postInvalidate();
        }
    }

    /**
     * Get the background color of this progress bar. <br>
     */
    public int getArcBackColor() {
        return mBackColor;
    }

    /**
     * Set the background color of this bar. <br>
     *
     * @param  backColor
     */
    public void setArcBackColor(int backColor) {
        mBackColor = backColor;
        postInvalidate();
    }

    /**
     * Get the first front color of this view.
     */
    public int getArcFrontColor() {
        return getArcFrontColor(0);
    }

    /**
     * Set the first front color of this view.
     */
    public void setArcFrontColor(int frontColor) {
        setArcFrontColor(0, frontColor);
    }

    /**
     * Get the front color on the arcIndex. <br>
     */
    public int getArcFrontColor(int arcIndex) {
        // An index out of range returns 0, which the setter then compares against the new color.
        if (arcIndex < 0 || arcIndex >= mFrontCircleCount) {
            return 0;
        }
        return mFrontColorList.get(arcIndex);
    }

    /**
     * Set the front color on the arcIndex. <br>
     *
     * @param  arcIndex
     * @param  frontColor
     */
    public void setArcFrontColor(int arcIndex, int frontColor) {
        int originColor = getArcFrontColor(arcIndex);
        if (originColor == frontColor) {
            return;
        }
        // An index out of range reaches this set call unless the new color is 0.
        mFrontColorList.set(arcIndex, frontColor);
        postInvalidate();
    }

    /**
     * Get the max progress of the current range. <br>
     */
    public int getMaxProgress() {
        return mMaxProgress;
    }

    /**
     * Set the max progress that can be showed by the arc.
     *
     * @param  maxProgress, it must be greater than 0.
     */
    public void setMaxProgress(int maxProgress) {
        if (maxProgress <= 0) {
            return;
        }
        mMaxProgress = maxProgress;
        postInvalidate();
    }

    /**
     * Get the progress value.
     */
    public int getProgress() {
        return getProgress(0);
    }

    /**
     * Set the progress.
     */
    public void setProgress(int angle) {
        setProgress(0, angle);
    }

    /**
     * Get the progress angle on the desired index of the arc.
     *
     * @param index
     */
    public int getProgress(int index) {
        if (index < 0 || index >= mFrontCircleCount) {
            // -1 marks an index out of range, because a real progress value is never negative.
            return -1;
        }
        return mProgressList.get(index);
    }

    /**
     * Set the progress.
     *
     * @param arcIndex as the front arc index.
     * @param angle Its value should not be greater than the max progress
     */
    public void setProgress(int arcIndex, int angle) {
        // Values above the max progress are rejected.
        if (angle < 0 || angle > mMaxProgress) {
            return;
        }
        //Get the original progress value.
        int originProgress = getProgress(arcIndex);
        if (originProgress < 0) {
            return;
        }
        if (originProgress != angle) {
            mProgressList.set(arcIndex, angle);
            postInvalidate();
        }
    }
}
