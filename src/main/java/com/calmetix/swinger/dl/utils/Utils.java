package com.calmetix.swinger.dl.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Vibrator;
import android.view.Window;
import android.view.WindowManager;

import java.math.BigDecimal;

/**
 * Small helpers: vibration, geometry, screen sizes, number text and window dimming.
 */
public class Utils {

    public static void Vibrate(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        vibrator.vibrate(milliseconds);
    }

    /**
     * Angle in degrees (0 to 180) at point 1 between the lines to point 0 and to point 2.
     */
    public static double getAngleByThreeP(double[] x, double[] y) {
        double ax = x[0] - x[1], ay = y[0] - y[1];
        double bx = x[2] - x[1], by = y[2] - y[1];
        double cos = (ax * bx + ay * by) / (Math.hypot(ax, ay) * Math.hypot(bx, by));
        return Math.toDegrees(Math.acos(Math.max(-1, Math.min(1, cos))));
    }

    /**
     * Height in pixels of the system navigation bar; 0 when the system defines none.
     */
    public static int getNavigationBarHeight(Context context) {
        int id = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }

    public static int getScreanWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * True for a plain decimal number such as "12", "-0.5" or "3." (no exponent, no unit).
     */
    public static boolean isNumber(String str) {
        return str != null && str.matches("[-+]?(\\d+\\.?\\d*|\\.\\d+)");
    }

    /**
     * Sets the activity window's alpha: below 1 dims the screen behind a popup, 1 restores it.
     */
    public static void setBackgroundAlpha(float alpha, Activity activity) {
        Window window = activity.getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.alpha = alpha;
        window.setAttributes(lp);
    }

    /**
     * Dims the screen while a popup shows.
     */
    public static void onWindowShow(Activity activity) {
        setBackgroundAlpha(0.5f, activity);
    }

    /**
     * Undoes onWindowShow.
     */
    public static void onWindowDismiss(Activity activity) {
        setBackgroundAlpha(1f, activity);
    }

    public static String setScale0Zero(double value) {
        return setScale(value, 0);
    }

    public static String setScale1Zero(double value) {
        return setScale(value, 1);
    }

    public static String setScale2Zero(double value) {
        return setScale(value, 2);
    }

    public static String setScale3Zero(double value) {
        return setScale(value, 3);
    }

    /**
     * The value rounded half up to scale decimals, trailing zeros kept: 12.3 with 3 gives "12.300".
     */
    private static String setScale(double value, int scale) {
        return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
    }
}
