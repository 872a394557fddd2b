/*
 * Static helpers used across the app: network, GPS and running-service checks, alert dialogs and
 * toasts, an append-only log file on external storage, device and app identifiers, and date and
 * month conversions. The location fields are shared mutable state: other code writes them, and
 * screens such as the iris attendance screen read them before storing a punch.
 */
package com.Dalverix.UID;

import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.widget.Toast;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Shared helpers of all three packages (com.belbera.contractor.Utils and
 * com.evbefen.iddk.demo.Utils extend it, so the location fields are one set).
 */
public class Utils {

    public static final String NAMESPACE = "http://microsoft.com/webservices/";
    /**
     * A latitude of exactly 0.0 is read by the attendance screen as no location fix yet.
     */
    public static double latitute, longitude, prelatitute, prelongitude;
    public static String address;

    /**
     * English month names fixed to Locale.US, so lookups match whatever the device language is.
     */
    private static final String[] MONTHS = new DateFormatSymbols(Locale.US).getMonths();

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when no network is active, hence the null check before
        // isConnected.
        return info != null && info.isConnected();
    }

    public static void isNetworkcheckback(Context context) {
        Toast.makeText(context, "No internet connection. Please check your network and try again.",
                Toast.LENGTH_LONG).show();
    }

    public static boolean isGPSEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isMyServiceRunning(Class<?> serviceClass, Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Matches by fully qualified class name among the services the ActivityManager reports as
        // running.
        for (ActivityManager.RunningServiceInfo service : am.getRunningServices(Integer.MAX_VALUE)) {
            if (serviceClass.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }

    public static void showDialog(Context context, String title, String message) {
        new AlertDialog.Builder(context).setTitle(title).setMessage(message)
                .setPositiveButton("OK", null).show();
    }

    /**
     * Same dialog with the arguments in another order.
     */
    public static void showDialog(String title, String message, Context context) {
        showDialog(context, title, message);
    }

    public static void alert_display(Context context) {
        showDialog(context, "Alert", "Remarks can have at most 100 characters.");
    }

    public static void CreateDirectory() {
        // Creates the Contractor folder and any missing parents; writeLog needs it to exist.
        logDir().mkdirs();
    }

    private static File logDir() {
        return new File(Environment.getExternalStorageDirectory(), "Contractor");
    }

    /** Appends "timestamp [category] message" to Log.txt in the CreateDirectory folder. */
    public static void writeLog(String message, String category) {
        try {
            // true opens the file in append mode, so each call adds a line after the earlier ones;
            // a missing folder raises an IOException, which is only printed.
            FileWriter writer = new FileWriter(new File(logDir(), "Log.txt"), true);
            writer.write(GetCurrentTimeStamp() + " [" + category + "] " + message + "\n");
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /** Keeps letters and digits only, e.g. "MFS100-0001" gives "MFS1000001". */
    public static String replaceSpecilaChar(String value) {
        return value.replaceAll("[^A-Za-z0-9]", "");
    }

    public static String GetDeviceIMEI(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm.getDeviceId();
    }

    public static String GetAppVersion(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // A missing package gives an empty version string rather than an exception.
            return "";
        }
    }

    public static String GetCurrentTimeStamp() {
        // Zero-padded 24-hour form, e.g. 09:05:00.
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    }

    /** Same form as the "2018-1-1" default it is compared with. */
    public static String GetCurrentDate() {
        return new SimpleDateFormat("yyyy-M-d", Locale.US).format(new Date());
    }

    public static String DayOfMonth() {
        return String.valueOf(Calendar.getInstance().get(Calendar.DAY_OF_MONTH));
    }

    /** "yyyy-MM-dd HH:mm:ss" to "dd-MM-yyyy hh:mm a". */
    public static String convertDateTimeFormate(String dateTime) {
        // The time part goes from 24-hour to 12-hour with a marker, e.g. 14:05:00 becomes 02:05
        // PM.
        return reformat(dateTime, "yyyy-MM-dd HH:mm:ss", "dd-MM-yyyy hh:mm a");
    }

    /** The date pickers' "d-M-yyyy" to the "yyyy-MM-dd" that starts attendance.date. */
    public static String dateformatcheck(String date) {
        // Day and month may have one or two digits on input and are zero-padded on output, e.g.
        // day 5 becomes 05.
        return reformat(date, "d-M-yyyy", "yyyy-MM-dd");
    }

    private static String reformat(String value, String from, String to) {
        try {
            return new SimpleDateFormat(to, Locale.US).format(new SimpleDateFormat(from, Locale.US).parse(value));
        } catch (ParseException e) {
            // Unparseable input is returned unchanged instead of throwing.
            return value;
        }
    }

    /** 0-based month to its upper-case English name, e.g. 0 gives "JANUARY". */
    public static String getMonth(int month) {
        // month must be 0 to 11.
        return MONTHS[month].toUpperCase(Locale.US);
    }

    /** Upper-case month name to its 0-based month. */
    public static int getmonthvardetails(String monthName) {
        // Stops at 12 because getMonths also returns a thirteenth entry; the match ignores case,
        // so "march" gives 2, and no match gives -1.
        for (int i = 0; i < 12; i++) {
            if (MONTHS[i].equalsIgnoreCase(monthName)) {
                return i;
            }
        }
        return -1;
    }

    /** The last day of the named month in that year. */
    public static int getDay(int year, String monthName) {
        Calendar cal = Calendar.getInstance();
        // clear drops the current time fields, so only year, month and day 1 are set.
        cal.clear();
        cal.set(year, getmonthvardetails(monthName), 1);
        // For example, FEBRUARY gives 29 in a leap year and 28 otherwise.
        return cal.getActualMaximum(Calendar.DAY_OF_MONTH);
    }
}
