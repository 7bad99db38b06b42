package com.taldato.weather.utils;

import android.content.Context;
import android.util.DisplayMetrics;
import android.util.TypedValue;

public class Units {

    /**
     * Converts DP value to PX value.
     *
     * @param context Activity context
     * @param dpValue DP value you need to convert.
     * @return PX Value
     */
    public static int dp(Context context, final int dpValue) {
        try {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
        } catch (Throwable t) {
            return dpValue;
        }
    }

    /**
     * Converts SP value to PX value.
     *
     * @param context Activity context
     * @param spValue SP value you need to convert.
     * @return PX value
     */
    public static int sp(Context context, final int spValue) {
        try {
            return (int) TypedValue.applyDimension(
                    TypedValue.COMPLEX_UNIT_SP, spValue, context.getResources().getDisplayMetrics());
        } catch (Throwable t) {
            return spValue;
        }
    }

    /**Converts PX value to DP value.
     *
     * @param context Activity context
     * @param pxValue PX value you need to convert
     * @return DP value
     */
    public static int pxToDp(final Context context,final int pxValue){
        try {
            DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
            return (int) (pxValue / (displayMetrics.densityDpi / 160f));
        } catch (Throwable t) {
            return pxValue;
        }
    }

    /**
     * Function to get integer value from dimens file.
     *
     * @param context Activity context
     * @param dimenId Dimens id of value you want to get.
     * @return converted integer value.
     */
    public static int dimen(Context context, int dimenId) {

        return context.getResources().getDimensionPixelSize(dimenId);
    }

    /**
     * Returns display's {@link DisplayMetrics#widthPixels}.
     */
    public static int displayWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Converts latitude or longitude to E6 value; value * 1E6.
     */
    public static int toE6(double value) {
        return (int) (value * 1E6);
    }

}
