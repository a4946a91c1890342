/*
 * Static Android helpers built on a base Tools class: list printing, random numbers, fragment
 * swapping, locale change and app restart, forcing popup-menu icons, battery, network, keyboard
 * and service queries, a memory summary, and text-height measurement. The methods are independent
 * of one another, and the only shared state is the Random used by randInt. isNetworkWifi and
 * isNetworkAvailable both compare the labels that getNetworkClass returns, so changing those
 * labels changes both checks.
 */
package com.michaelflisar.androknife2.utils;

import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Debug;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.IntentCompat;
import android.support.v7.widget.PopupMenu;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;

import com.michaelflisar.swissarmy.logging.L;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.List;
import java.util.Locale;
import java.util.Random;

public class Tools extends com.michaelflisar.swissarmy.utils.Tools
{
    /**
     * One Random instance is shared by every randInt call instead of being created for each call.
     */
    private static Random mRand = new Random();

    public static <T> String printList(List<T> list)
    {
        return printList(list, ", ");
    }

    public static <T> String printList(List<T> list, String div)
    {
        StringBuilder sb = new StringBuilder();
        // The separator starts empty so no divider comes before the first element; for example [a,
        // b, c] with ", " gives "a, b, c", and an empty list gives "".
        String seperator = "";
        for (T k : list)
        {
            sb.append(seperator).append(k);
            seperator = div;
        }
        return sb.toString();
    }

    public static int randInt(int min, int max)
    {
        // Both ends are inclusive: randInt(3, 5) calls nextInt(3), which gives 0..2, and adding 3
        // gives 3..5. If max is less than min, the bound is not positive and nextInt throws
        // IllegalArgumentException.
        return mRand.nextInt((max - min) + 1) + min;
    }

    /**
     * The returned transaction is not committed, so the caller must commit it.
     */
    public static FragmentTransaction prepareFragmentReplace(FragmentActivity context, int containerId, Fragment newFragment, boolean isRestart)
    {
        FragmentManager fm = context.getSupportFragmentManager();
        Fragment oldFragment = fm.findFragmentById(containerId);
        // The new fragment is tagged with its class name, so it can later be found by that tag.
        String tag = newFragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction();
        if (oldFragment != null)
            ft.detach(oldFragment);
        // With isRestart the new fragment is expected to be already added and only detached, so it
        // is reattached rather than added a second time.
        if (isRestart)
            ft.attach(newFragment);
        else
            ft.add(containerId, newFragment, tag);
        return ft;
    }

    public static void setLanguage(Context context, String language)
    {
        Resources res = context.getResources();
        // Change locale settings in the app.
        DisplayMetrics dm = res.getDisplayMetrics();
        Configuration conf = res.getConfiguration();
        // A null or empty language falls back to the device's default locale.
        conf.locale = language == null || language.length() == 0 ? Locale.getDefault() : new Locale(language);
        res.updateConfiguration(conf, dm);
    }

    public static void restart(Context context, Class main)
    {
        Intent mStartActivity = new Intent(context, main);
        int mPendingIntentId = 123456;
        // makeRestartActivityTask starts main as the root of a cleared task. FLAG_CANCEL_CURRENT
        // replaces any earlier pending intent that uses the same request id.
        PendingIntent mPendingIntent = PendingIntent.getActivity(context, mPendingIntentId, IntentCompat.makeRestartActivityTask(mStartActivity.getComponent()), PendingIntent.FLAG_CANCEL_CURRENT);
        AlarmManager mgr = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
        // From KITKAT on, set() may be delayed by the system, so setExact is used there to keep
        // the relaunch near the 100 ms target.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT)
            mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        else
            mgr.setExact(AlarmManager.RTC, System.currentTimeMillis() + 100, mPendingIntent);
        // The process ends here, and the alarm scheduled above relaunches main about 100 ms later.
        System.exit(0);
    }

    public static void forceShowImagesOnPopup(PopupMenu popup)
    {
        try
        {
            // Reflection finds the private field named mPopup and calls setForceShowIcon(true) on
            // the helper object it holds. The loop stops at the first match. Any reflection
            // failure only prints a stack trace and leaves the menu unchanged.
            Field[] fields = popup.getClass().getDeclaredFields();
            for (Field field : fields)
            {
                if ("mPopup".equals(field.getName()))
                {
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(popup);
                    // Looking the class up by its own name resolves the runtime class of the
                    // helper, which is where setForceShowIcon is searched for.
                    Class<?> classPopupHelper = Class.forName(menuPopupHelper
                            .getClass().getName());
                    Method setForceIcons = classPopupHelper.getMethod(
                            "setForceShowIcon", boolean.class);
                    setForceIcons.invoke(menuPopupHelper, true);
                    return;
                }
            }
        } catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    public static boolean isCharging(Context context)
    {
        // Passing a null receiver registers nothing and returns the last sticky battery broadcast.
        Intent intent = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        // -1 means the extra is absent, which matches no plug type and so reads as not charging.
        int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        boolean charging = plugged == BatteryManager.BATTERY_PLUGGED_AC || plugged == (BatteryManager.BATTERY_PLUGGED_USB);
        // Wireless charging is only counted when the SDK level is above JELLY_BEAN.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN)
            charging = charging || plugged == BatteryManager.BATTERY_PLUGGED_WIRELESS;
        return charging;
    }

    public static boolean isNetworkWifi(Context context)
    {
        return getNetworkClass(context).equals("WIFI");
    }

    public static boolean isNetworkAvailable(Context context)
    {
        // "?" counts as available, because only "-" means that no connected network was found.
        return !getNetworkClass(context).equals("-");
    }

    public static String getNetworkClass(Context context)
    {
        ConnectivityManager cm = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // "-" stays the result when there is no connected network or when reading it throws
        // SecurityException. Otherwise the result is "WIFI", "2G", "3G" or "4G", or "?" for an
        // unlisted mobile subtype or another network type.
        String network = "-";
        NetworkInfo info = null;
        try
        {
            info = cm.getActiveNetworkInfo();
            if (info != null && info.isConnected())
            {
                if (info.getType() == ConnectivityManager.TYPE_WIFI)
                {
                    network = "WIFI";
                } else if (info.getType() == ConnectivityManager.TYPE_MOBILE)
                {
                    int networkType = info.getSubtype();
                    switch (networkType)
                    {
                        case TelephonyManager.NETWORK_TYPE_GPRS:
                        case TelephonyManager.NETWORK_TYPE_EDGE:
                        case TelephonyManager.NETWORK_TYPE_CDMA:
                        case TelephonyManager.NETWORK_TYPE_1xRTT:
                        case TelephonyManager.NETWORK_TYPE_IDEN: // api<8 : replace by 11
                            network = "2G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_UMTS:
                        case TelephonyManager.NETWORK_TYPE_EVDO_0:
                        case TelephonyManager.NETWORK_TYPE_EVDO_A:
                        case TelephonyManager.NETWORK_TYPE_HSDPA:
                        case TelephonyManager.NETWORK_TYPE_HSUPA:
                        case TelephonyManager.NETWORK_TYPE_HSPA:
                        case TelephonyManager.NETWORK_TYPE_EVDO_B: // api<9 : replace by 12
                        case TelephonyManager.NETWORK_TYPE_EHRPD:  // api<11 : replace by 14
                        case TelephonyManager.NETWORK_TYPE_HSPAP:  // api<13 : replace by 15
                            network = "3G";
                            break;
                        case TelephonyManager.NETWORK_TYPE_LTE:    // api<11 : replace by 13
                            network = "4G";
                            break;
                        default:
                            network = "?";
                    }
                } else
                {
                    network = "?";
                }
            }
        } catch (SecurityException e)
        {
            L.e(Tools.class, e);
        }
        return network;
    }

    public static void hideKeyboard(Context context, View parent)
    {
        if (context != null && parent != null)
        {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // HIDE_NOT_ALWAYS does not hide a keyboard that was opened with SHOW_FORCED;
            // hideKeyboardWithZeroFlag passes 0 instead.
            mgr.hideSoftInputFromWindow(parent.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    public static void hideKeyboardWithZeroFlag(Context context, View parent)
    {
        if (context != null && parent != null)
        {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            mgr.hideSoftInputFromWindow(parent.getWindowToken(), 0);
        }
    }

    public static void showKeyboard(Context context, View parent)
    {
        if (context != null && parent != null)
        {
            InputMethodManager mgr = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // SHOW_IMPLICIT asks for the keyboard on behalf of the given view, which normally
            // needs to have focus.
            mgr.showSoftInput(parent, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public static void showKeyboard(Context context)
    {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        // This toggles the keyboard, so a keyboard that is already open gets hidden; SHOW_FORCED
        // keeps it open until it is closed explicitly.
        imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
    }

    /**
     * Checks if a service is running
     *
     * @param c            The Context of the Activity calling this method
     * @param serviceClass the class of the service to be checked
     * @return boolean whether the service is running
     */
    public static boolean isServiceRunning(Context c, Class<?> serviceClass)
    {
        ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
        // Integer.MAX_VALUE removes the cap on the number of services returned. On newer platform
        // versions the list holds only the caller's own services.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE))
        {
            if (serviceClass.getName().equals(service.service.getClassName()))
                return true;
        }
        return false;
    }

    public static String getMemoryData(Context context)
    {
        ActivityManager.MemoryInfo info=new ActivityManager.MemoryInfo();
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        activityManager.getMemoryInfo(info);

        String text = "";
        Runtime rt = Runtime.getRuntime();
        String vmMax = formatMemoryText(rt.maxMemory());
        long heapSize = rt.totalMemory();
        // The VM memory in use is the heap the VM has reserved minus the free part of that heap.
        long usedSize = rt.totalMemory() - rt.freeMemory();
        long vmNative = Debug.getNativeHeapAllocatedSize();
        // totalAllocated adds the VM bytes in use to the allocated native heap bytes.
        text += "vmMax=" + vmMax + " | vmHeap=" + formatMemoryText(heapSize) + " | vmAllocated=" + formatMemoryText(usedSize) + " | nativeAllocated=" + formatMemoryText(vmNative) + " | totalAllocated=" + formatMemoryText(usedSize + vmNative) + " | nativeHeap=" + formatMemoryText(Debug.getNativeHeapSize());
        return text;
    }

    private static String formatMemoryText(long memory)
    {
        // Converts bytes to megabytes with one decimal, for example 5242880 gives "5.0 MB". The
        // default locale decides the decimal separator.
        return String.format("%.1f MB", memory * 1.0f / 1024.0f / 1024.0f);
    }

    public static int getTextViewHeight(Context context, String text, Integer fontSizeDP, int parentSize)
    {
        TextView temp = new TextView(context);
        temp.setText(text);
        if (fontSizeDP != null)
        {
            // A null font size keeps the TextView's default text size.
            temp.setTextSize(TypedValue.COMPLEX_UNIT_DIP, fontSizeDP);
        }

        // AT_MOST lets the text wrap at parentSize pixels wide without being forced to that width.
        int widthMeasureSpec = MeasureSpec.makeMeasureSpec(parentSize, MeasureSpec.AT_MOST);
        // An UNSPECIFIED height spec leaves the height unbounded, so the measured height covers
        // every wrapped line.
        int heightMeasureSpec = MeasureSpec.makeMeasureSpec(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        temp.measure(widthMeasureSpec, heightMeasureSpec);

        int height = temp.getMeasuredHeight();
        return height;
    }
}
