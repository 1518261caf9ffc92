/*
 * Answers network questions through the system ConnectivityManager and stores an open date as a
 * string in the app's private "welvito" preferences. The network checks and the date store share
 * no state, and each call looks the service or preferences up again from the given context.
 */
package co.welvito.common;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public class Utilities {

    private static final String PREFS_NAME = "welvito";
    private static final String PREF_OPEN_DATE = "open_date";

    public static boolean isNetworkConnected(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // A null active network, as when the device has no connection at all, counts as not
        // connected.
        return networkInfo != null && networkInfo.isConnected();
    }

    public static boolean isConnectedWifi(Context context) {
        NetworkInfo networkInfo = getActiveNetworkInfo(context);
        // Only a connected Wi-Fi network passes; a connected mobile network returns false.
        return networkInfo != null && networkInfo.isConnected() && networkInfo.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo getActiveNetworkInfo(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return connectivityManager.getActiveNetworkInfo();
    }

    /**
     * The first open date saved by saveOpenDate, or null before it has been saved.
     */
    public static String getOpenDate(Context context) {
        return getPreferences(context).getString(PREF_OPEN_DATE, null);
    }

    public static void saveOpenDate(Context context, String openDate) {
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a getOpenDate right after already sees the new value.
        getPreferences(context).edit().putString(PREF_OPEN_DATE, openDate).apply();
    }

    private static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }
}
