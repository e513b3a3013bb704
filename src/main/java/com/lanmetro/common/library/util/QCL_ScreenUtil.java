package com.lanmetro.common.library.util;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Point;
import android.os.IBinder;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;

import androidx.core.view.MarginLayoutParamsCompat;

import com.lanmetro.common.library.R;
import com.lanmetro.debugtools.DebugLog;

import java.lang.reflect.Method;

/**
 * This class contains all utility functions related on screen.
 */
public class QCL_ScreenUtil {
    private static final String TAG = "QCL_ScreenUtil";

    /**
     * This method used to get real screen width.
     *
     * @param activity activity
     * @return screen width
     */
    public static int getScreenWidth(Activity activity) {
        // A null activity gives -1, which callers must tell apart from a real width.
        if (activity == null) {
            return -1;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(metrics);

        // Both dimensions are read, but only the width is returned here.
        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // Between ICS and JellyBean MR1 the raw size comes from the hidden
        // getRawWidth/getRawHeight methods, read by reflection; on any failure the DisplayMetrics
        // values, which may leave out the system bars, are kept.
        if (QCL_AndroidVersion.isICSOrLater() && !QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception ignored) {
            }
        } else if (QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                Point realSize = new Point();
                Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception ignored) {
            }
        }
        return width;
    }

    /**
     * This method used to get real screen height.
     *
     * @param activity activity
     * @return screen height
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return -1;
        }
        Display display = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        mDisplay.getMetrics(metrics);

        int width = metrics.widthPixels;
        int height = metrics.heightPixels;

        // The same version split as in getScreenWidth: raw size by reflection before JellyBean
        // MR1, getRealSize after, metrics as the fallback.
        if (QCL_AndroidVersion.isICSOrLater() && !QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                Method mGetRawW = Display.class.getMethod("getRawWidth");
                Method mGetRawH = Display.class.getMethod("getRawHeight");
                width = (Integer) mGetRawW.invoke(display);
                height = (Integer) mGetRawH.invoke(display);
            } catch (Exception ignored) {
            }
        } else if (QCL_AndroidVersion.isJellyBeanMR1OrLater()) {
            try {
                Point realSize = new Point();
                Method mGetRealSize = Display.class.getMethod("getRealSize", Point.class);
                mGetRealSize.invoke(display, realSize);
                width = realSize.x;
                height = realSize.y;
            } catch (Exception ignored) {
            }
        }
        // Only the height is returned; a null activity gives -1.
        return height;
    }

    /**
     * This method used to get screen size.
     *
     * @param wm wm
     * @return screen size
     */
    public static int[] getScreenSize(WindowManager wm) {
        // These are the metrics of the usable area, not the real display, so system bars may be
        // left out.
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int w = dm.widthPixels;
        int h = dm.heightPixels;
        return new int[]{w, h};
    }

    /**
     * This method used to get screen Inch
     *
     * @return screen inch
     */
    public static double getScreenInch(WindowManager wm) {
        DisplayMetrics m = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(m);
        // The physical size in inches per axis is pixels divided by dots per inch; for example
        // 1080 px at 480 dpi gives 2.25 in.
        double x = Math.pow(m.widthPixels / m.xdpi, 2);
        double y = Math.pow(m.heightPixels / m.ydpi, 2);
        double diagonalByAxisDpi = Math.sqrt(x + y);
        // Here the pixel count is divided by an int, so the quotient is truncated before squaring:
        // 1080 / 480 gives 2, not 2.25.
        double x2 = Math.pow(m.widthPixels / m.densityDpi, 2);
        double y2 = Math.pow(m.heightPixels / m.densityDpi, 2);
        double diagonalByDensityDpi = Math.sqrt(x2 + y2);

        // The larger of the two diagonal estimates is returned.
        return diagonalByAxisDpi > diagonalByDensityDpi ? diagonalByAxisDpi : diagonalByDensityDpi;
    }

    /**
     * This method will hide software keyboard.
     *
     * @param context context
     * @param windowToken window token
     */
    public static void hideSoftInput(Context context, IBinder windowToken) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // The hide request is sent only when the input method reports it is accepting text;
        // otherwise nothing is done and only a log line is written.
        if (imm.isAcceptingText()) {
            DebugLog.log("Software Keyboard was shown");
            imm.hideSoftInputFromWindow(windowToken, 0);
        } else {
            DebugLog.log("Software Keyboard was not shown");
        }
    }

    /**
     * This method used to determine device is in landscape mode or not.
     *
     * @param activity activity
     * @return true if phone is in landscape mode; otherwise, false.
     */
    public static boolean isLandscapeMode(Activity activity) {
        if (activity == null) {
            return false;
        }
        DisplayMetrics metrics = new DisplayMetrics();
        boolean isLandscape;
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        // This depends only on the current pixel size, so a square display counts as portrait; the
        // Context overload reads the configuration orientation instead.
        isLandscape = metrics.widthPixels > metrics.heightPixels;
        return isLandscape;
    }

    /**
     * This method used to determine device is in landscape mode or not.
     *
     * @param context context
     * @return true if phone is in landscape mode; otherwise, false.
     */
    public static boolean isLandscapeMode(Context context) {
        int orientation = context.getResources().getConfiguration().orientation;

        if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method used to determine device can make system bar invisible (translucent) or not. Android 4.4 and higher supports it.
     *
     * @return true if device can make system bar invisible (translucent), otherwise false.
     */
    public static boolean canSystemBarBeTranslucent() {
        // FLAG_TRANSLUCENT_STATUS and FLAG_TRANSLUCENT_NAVIGATION exist only from KitKat, so every
        // translucent helper here first checks this.
        if (QCL_AndroidVersion.isKitKatOrLater()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * <b>IMPORTANT</b><br>
     * This method used to determine status bar translucent enabled or not in screen, method required OS version is Android 4.4 and higher.
     *
     * @param activity activity
     * @return true if this activity's status bar is translucent enabled; otherwise, false.
     */
    public static boolean isStatusBarTranslucentEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (canSystemBarBeTranslucent()) {
            WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();

            // The flag is read from the window's current attributes, so this reflects what is set
            // now, not the theme.
            if ((attribute.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS) == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * <b>IMPORTANT</b><br>
     * This method used to enable status bar to translucent (transparent) in screen, method required OS version is Android 4.4 and higher.
     *
     * @param activity activity
     * @param enable   true if want to make current activity's status bar transparent; otherwise, false.
     * @return true if activity exists and this method can set status bar translucent to activity; otherwise, false.
     */
    public static boolean enableStatusBarTranslucent(Activity activity, boolean enable) {
        if (activity == null) {
            return false;
        }
        if (canSystemBarBeTranslucent()) {
            if (enable) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            }
            // true means the flag was changed, not that the bar is now shown translucent.
            return true;
        } else {
            return false;
        }
    }

    /**
     * <b>IMPORTANT</b><br>
     * This method used to determine navigation bar translucent enabled or not in screen, method required OS version is Android 4.4 and higher.
     *
     * @param activity activity
     * @return true if this activity's navigation bar is translucent enabled; otherwise, false.
     */
    public static boolean isNavigationBarTranslucentEnabled(Activity activity) {
        if (activity == null) {
            return false;
        }
        if (canSystemBarBeTranslucent()) {
            WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();
            if ((attribute.flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION) == 0) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    /**
     * <b>IMPORTANT</b><br>
     * This method used to enable navigation bar to translucent (transparent) in screen, method required OS version is Android 4.4 and higher.
     *
     * @param activity activity
     * @param enable   true if want to make current activity's navigation bar transparent; otherwise, false.
     * @return true if activity exists and this method can set navigation bar translucent to activity; otherwise, false.
     */
    public static boolean enableNavigationBarTranslucent(Activity activity, boolean enable) {
        if (activity == null) {
            return false;
        }
        if (canSystemBarBeTranslucent()) {
            if (enable) {
                activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            } else {
                activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            return true;
        } else {
            return false;
        }
    }

    /**
     * This method used to get status bar height.
     *
     * @param context context
     * @return status bar height
     */
    public static int getStatusBarHeight(Context context) {
        int result = 0;
        // The system dimen is looked up by name at runtime; an id of 0 means not found, and 0 is
        // returned.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This method used to get action bar height.
     *
     * @param context context
     * @return action bar height
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        TypedArray styledAttributes = null;
        try {
            // The library's own actionBarSize attribute is tried first; if that throws, the
            // framework attribute is used.
            styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[]{R.attr.actionBarSize});
        } catch (Exception e) {
            DebugLog.log(e);
            styledAttributes = context.getTheme().obtainStyledAttributes(
                    new int[]{android.R.attr.actionBarSize});
        }

        // 0 is returned when no attributes could be obtained.
        if (styledAttributes == null)
            return 0;

        try {
            // The dimension is cast to int, so fractional pixels are dropped.
            actionBarHeight = (int) styledAttributes.getDimension(
                    0, 0);
        } catch (UnsupportedOperationException unsupportedEx) {
            unsupportedEx.printStackTrace();
        } catch (RuntimeException rtEx) {
            rtEx.printStackTrace();
        }
        // Recycled after reading, including when getDimension threw, since both exceptions are
        // caught above.
        styledAttributes.recycle();
        return actionBarHeight;
    }

    /**
     * This method used to get navigation bar height.
     *
     * @param context  context
     * @param portrait true if device is in portrait mode; otherwise, false.
     * @return navigation bar height
     */
    public static int getNavigationBarHeight(Context context, boolean portrait) {
        int result = 0;
        // Separate portrait and landscape system dimens are looked up; 0 is returned when either
        // is missing.
        int resourceId = context.getResources().getIdentifier(portrait ? "navigation_bar_height" : "navigation_bar_height_landscape", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
        }
        return result;
    }

    /**
     * This method used to get navigation bar width (usually navigation bar width is same as height).
     * @param context   context
     * @return navigation bar width
     */
    public static int getNavigationBarWidth(Context context) {
        int result = 0;
        int resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
        if (resourceId > 0) {
            try {
                result = context.getResources().getDimensionPixelSize(resourceId);
            } catch (Resources.NotFoundException nfe) {
                nfe.printStackTrace();
            }
        }
        return result;
    }

    /**
     * true only for a device with a navigation bar, in landscape and not a tablet, the case where
     * the bar is taken to sit on the right edge.
     */
    public static boolean isNavigationBarOnRightSide(Activity activity) {
        if (!QCL_AndroidDevice.hasNavigationBar(activity))
            return false;

        if (!isLandscapeMode(activity))
            return false;

        if (QCL_AndroidDevice.isTable(activity))
            return false;

        return true;
    }

    /**
     * This method used to add padding to a view group and the view height will between original height and new height according to parameter "includeStatusBar".
     * Default, height will keep original size if parameter "includeStatusBar" is false.
     * Recommend use this method to full screen translucent system bar feature.
     * NOTE: before use this method, ensure that use is support it. {@link #isStatusBarTranslucentEnabled(Activity)}.
     *
     * @param context          context
     * @param includeStatusBar true if the parameter viewGroup need reference status bar height for calculate the final height; otherwise, false.
     * @param viewGroup        viewGroup
     * @return true if this method run completely; otherwise, false. Returns false usually code executing has exception or parameter invalid.
     */
    public static boolean addPaddingForStatusBarHeight(Context context, ViewGroup viewGroup, boolean includeStatusBar) {
        return addPaddingForStatusBarHeight(context, viewGroup, includeStatusBar, -1);
    }

    /**
     * This method used to add padding to a view group and the view height will between original height and new height according to parameter "includeStatusBar".
     * Default, height will keep original size if parameter "includeStatusBar" is false.
     * Note, before use this method, ensure that use is support it. {@link #isStatusBarTranslucentEnabled(Activity)}.
     *
     * @param context          context
     * @param includeStatusBar true if the parameter viewGroup need reference status bar height for calculate the final height; otherwise, false.
     * @param viewGroup        viewGroup
     * @param newViewHeight    newViewHeight
     * @return true if this method run completely; otherwise, false. Returns false usually code executing has exception or parameter invalid.
     */
    public static boolean addPaddingForStatusBarHeight(Context context, ViewGroup viewGroup, boolean includeStatusBar, int newViewHeight) {
        if (context == null || viewGroup == null) {
            return false;
        }

        int statusBarHeight = QCL_ScreenUtil.getStatusBarHeight(context);

        ViewGroup.LayoutParams layoutParams = viewGroup.getLayoutParams();

        // The height is replaced only when a positive height is given; -1 from the shorter
        // overload keeps the current layout height.
        if (newViewHeight > 0) {
            layoutParams.height = newViewHeight + (includeStatusBar ? statusBarHeight : 0);
            viewGroup.setLayoutParams(layoutParams);
        }

        // The top padding is overwritten, not added to: it becomes the status bar height, or 0
        // when includeStatusBar is false, so any earlier top padding is lost.
        viewGroup.setPadding(viewGroup.getPaddingLeft(), includeStatusBar ? statusBarHeight : 0, viewGroup.getPaddingRight(), viewGroup.getPaddingBottom());

        return true;
    }

    /**
     * This method used to add margin right for a view.
     * Recommend use this method to full screen translucent system bar feature.
     * NOTE: before use this method, ensure that use is support it. {@link #isStatusBarTranslucentEnabled(Activity)}.
     *
     * @param activity activity
     * @param view     view
     * @return true if this method run completely; otherwise, false. Returns false usually code executing has exception or parameter invalid.
     */
    public static boolean setMarginForNavigationBarOnRightSide(Activity activity, ViewGroup view, boolean setWidth) {
        return setMarginForNavigationBarOnRightSide(activity, view, setWidth, 0);
    }

    public static boolean setMarginForNavigationBarOnRightSide(Activity activity, ViewGroup view, boolean setWidth, int newMarginEnd) {
        if (activity == null || view == null) {
            return false;
        }

        if (!QCL_ScreenUtil.canOverlaySystemBar()) {
            return false;
        }

        final boolean isExistNavigationBar = QCL_AndroidDevice.hasNavigationBar(activity);
        if (!isExistNavigationBar)
            return false;

        boolean isTablet = QCL_AndroidDevice.isTable(activity);
        if (!isTablet) {
            // The cast requires the view's parent to give MarginLayoutParams; other layout params
            // throw ClassCastException.
            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
            // The end margin is the navigation bar width only when setWidth is set and in
            // landscape; in every other case newMarginEnd is used, which is 0 in the shorter
            // overload.
            MarginLayoutParamsCompat.setMarginEnd(layoutParams, setWidth
                    ? isLandscapeMode(activity) ? getNavigationBarWidth(activity) : newMarginEnd
                    : newMarginEnd);
            view.setLayoutParams(layoutParams);

            return true;
        }
        return false;
    }

    /**
     * This method used to add margin bottom for a view.
     * <p><b>NOTE:</b> Before use this method, ensure that activity is support system bar overlap feature with {@link #enableStatusBarTranslucent(Activity, boolean)} and {@link #enableNavigationBarTranslucent(Activity, boolean)} in onCreate() method.</p>
     * <p>Recommend use this method to full screen translucent system bar feature.</p>
     *
     * @param activity activity
     * @param view     view
     * @return true if this method run completely; otherwise, false. Returns false usually code executing has exception or parameter invalid.
     */
    public static boolean changeMarginRightBottomForNavigationBar(Activity activity, ViewGroup view) {
        return changeMarginRightBottomForNavigationBar(activity, view, 0, 0);
    }

    public static boolean changeMarginRightBottomForNavigationBar(Activity activity, ViewGroup view, int newMarginRight, int newMarginBottom) {
        if (activity == null || view == null) {
            return false;
        }

        if (!QCL_ScreenUtil.canOverlaySystemBar()) {
            return false;
        }

        final boolean isExistNavigationBar = QCL_AndroidDevice.hasNavigationBar(activity);
        if (!isExistNavigationBar)
            return false;

        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) view.getLayoutParams();
        boolean isLandscape = isLandscapeMode(activity);

        boolean isTable = false;
        isTable = QCL_AndroidDevice.isTable(activity);

        // A phone in landscape gets the bar width as right margin; in every other case the bar
        // height for the current orientation goes to the bottom margin.
        if (!isTable && isLandscape) {
            layoutParams.rightMargin = getNavigationBarWidth(activity);
            layoutParams.bottomMargin = newMarginBottom;
        } else {
            layoutParams.rightMargin = newMarginRight;
            layoutParams.bottomMargin = getNavigationBarHeight(activity, !isLandscape);
        }

        view.setLayoutParams(layoutParams);

        return true;
    }

    /**
     * This method used to determine full screen (translucent) mode enabled or not.
     *
     * @param activity activity
     * @return true if full screen mode enabled; otherwise, false.
     */
    public static boolean isFullScreen(Activity activity) {
        if (activity == null) {
            return false;
        }

        // Before KitKat this always reports false, even if FLAG_FULLSCREEN is set.
        if (QCL_AndroidVersion.isKitKatOrLater()) {
            WindowManager.LayoutParams attribute = activity.getWindow().getAttributes();

            if ((attribute.flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
                return false;
            } else {
                return true;
            }
        } else {
            return false;
        }
    }

    /**
     * This method used to enable full screen mode.
     *
     * @param activity activity
     * @param enable 'true' if want to enable full screen mode.
     * @return 'true' if full screen mode enabled; otherwise, false.
     */
    public static boolean enableFullScreen(Activity activity, boolean enable) {
        if (activity == null) {
            return false;
        }

        // Unlike isFullScreen, the flag is set or cleared on every version, and true is always
        // returned for a non-null activity.
        if (enable) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        }
        return true;
    }

    /**
     * This method used to determine device can overlay system bar with soft keyboard, UI elements, or other views or not. Android 4.1 and higher supports it.
     *
     * @return true if device can overlay system bar; otherwise, false.
     */
    public static boolean canOverlaySystemBar() {
        if (QCL_AndroidVersion.isJellyBeanOrLater()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true if view system bar cab be dimmed; otherwise, false.
     */
    public static boolean enableSystemBarDimmedMode(Activity activity, boolean enable) {
        if (activity != null && canOverlaySystemBar()) {
            // If this line of code not working, please edit your styles.xml to add lines below:
            // <item name="android:windowActionBarOverlay">true</item>
            // <item name="android:actionBarStyle">@style/MyActionBar</item>
            int flag = enable ? View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN : View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
            return true;
        } else {
            return false;
        }
    }

    /**
     * @return true if full screen (hide both of system bar and navigation bar) mode enabled; otherwise, false.
     */
    public static boolean fullscreenOnSystemBarDimmedMode(Activity activity, boolean enable) {
        if (activity != null && canOverlaySystemBar()) {
            // If this line of code not working, please edit your styles.xml to add lines below:
            // <item name="android:windowActionBarOverlay">true</item>
            // <item name="android:actionBarStyle">@style/MyActionBar</item>

            int flag = 0;

            if (enable) {
                // IMMERSIVE exists only from KitKat; on older versions the bars are hidden without
                // it.
                if (QCL_AndroidVersion.isKitKatOrLater()) {
                    flag = View.SYSTEM_UI_FLAG_IMMERSIVE;
                }
                flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
            }

            // Layout flags are always applied so the content stays laid out behind the system bars.
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION;
            flag |= View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            activity.getWindow().getDecorView().setSystemUiVisibility(flag);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Returns only the SCREENLAYOUT_SIZE bits of the configuration; values outside the four known
     * sizes are returned as they are, and only logged as undefined.
     */
    public static int getScreenLayoutSize(Context context) {
        int screenLayout = context.getResources().getConfiguration().screenLayout;
        screenLayout &= Configuration.SCREENLAYOUT_SIZE_MASK;

        switch (screenLayout) {
            case Configuration.SCREENLAYOUT_SIZE_XLARGE:
                DebugLog.log("QCL_ScreenUtil - Screen layout size is xlarge");
                break;
            case Configuration.SCREENLAYOUT_SIZE_LARGE:
                DebugLog.log("QCL_ScreenUtil - Screen layout size is large");
                break;
            case Configuration.SCREENLAYOUT_SIZE_NORMAL:
                DebugLog.log("QCL_ScreenUtil - Screen layout size is normal");
                break;
            case Configuration.SCREENLAYOUT_SIZE_SMALL:
                DebugLog.log("QCL_ScreenUtil - Screen layout size is small");
                break;
            default:
                DebugLog.log("QCL_ScreenUtil - Screen layout size is undefined");
                break;
        }

        return screenLayout;
    }

}
