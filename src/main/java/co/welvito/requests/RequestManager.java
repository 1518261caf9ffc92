/*
 * Builds the request URLs for the ad server and starts the credential request. baseUrlBuilder puts
 * together the scheme, the host, the sdk and API-version path, the request type, platform, bundle
 * and one format parameter per set ad-type bit. formActualCredentialsUrl adds the plugin name and
 * SDK version, adds device fields for in-house requests, and adds an open date that is saved on
 * first use. getCredentials splits the app tag into an id and a password. When the network is up,
 * it hands the URL and both values to a JsonLoader run in the background, which reports through
 * the callback.
 */
package co.welvito.requests;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;

import co.welvito.common.WelviToContext;
import co.welvito.common.Utilities;
import co.welvito.logger.AdsATALog;

import java.util.Date;
import java.util.Scanner;

import org.json.JSONObject;

public class RequestManager {

    /**
     * Compile-time switch read by getBaseUrl, getScheme and getHost; while it is false, the PROD_
     * pair is chosen and the STAGING_ constants go unused.
     */
    static final boolean STAGING_MODE = false;

    static final String STAGING_SCHEME = "http";
    static final String STAGING_HOST = "rtb.staging.adcelexchange.com";

    static final String PROD_SCHEME = "https";
    static final String PROD_HOST = "rtb.welvito.co";

    static final String API_VER = "v4";

    //==============================================================================================

    public static final String REQUEST_TYPE_CREDEDENTIALS = "credentials";
    public static final String REQUEST_TYPE_INHOUSE = "inhouse";

    /**
     * Returns only scheme and authority, with no path or query, so it is not a full request URL
     * like the ones built by baseUrlBuilder.
     */
    public static String getBaseUrl() {
        String scheme, host;
        if (STAGING_MODE) {
            scheme = STAGING_SCHEME;
            host = STAGING_HOST;
        } else {
            scheme = PROD_SCHEME;
            host = PROD_HOST;
        }
        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(host);
        return builder.build().toString();
    }

    public static String getScheme() {
        if (STAGING_MODE)
            return STAGING_SCHEME;
        else
            return PROD_SCHEME;
    }

    public static String getHost() {
        if (STAGING_MODE)
            return STAGING_HOST;
        else
            return PROD_HOST;
    }

    public static String getVersion() {
        return API_VER;
    }

    /**
     * Each set bit in adType appends its own "format" parameter, so the key can repeat: adType 3
     * (1|2) gives format=image&format=video, and 0 gives no format at all. The bundle is the
     * application context's package name.
     */
    public static Uri.Builder baseUrlBuilder(Context context, String requestType, int adType) {
        String scheme = getScheme();
        String host = getHost();
        String packageName = context.getApplicationContext().getPackageName();

        Uri.Builder builder = new Uri.Builder();
        builder.scheme(scheme)
                .authority(host)
                .appendPath("sdk")
                .appendPath(API_VER);

        builder.appendPath(requestType);
        builder.appendQueryParameter("platform", "android").appendQueryParameter("bundle", packageName);
        if ((adType & 1) == 1) {
            builder.appendQueryParameter("format", "image");
        }
        if ((adType & 2) == 2) {
            builder.appendQueryParameter("format", "video");
        }
        if ((adType & 4) == 4) {
            builder.appendQueryParameter("format", "interstitial");
        }
        if ((adType & 8) == 8) {
            builder.appendQueryParameter("format", "reward");
        }
        // 0x20 (banner) is tested before 0x10 (native), so with both bits set, banner comes first
        // in the query.
        if ((adType & 0x20) == 0x20) {
            builder.appendQueryParameter("format", "banner");
        }
        if ((adType & 0x10) == 0x10) {
            builder.appendQueryParameter("format", "native");
        }
        return builder;
    }

    //----------------------------------------------------------------------------------------------

    public static String formActualCredentialsUrl(Context context, int adType, String requestType) {
        String plugin = "android";
        Uri.Builder builder;

        // Any request type other than REQUEST_TYPE_INHOUSE, including unknown strings, falls back
        // to the credentials path; a null requestType throws NullPointerException here, since a
        // switch on a String dereferences it.
        switch (requestType) {
            case REQUEST_TYPE_INHOUSE: {
                builder = baseUrlBuilder(context, REQUEST_TYPE_INHOUSE, adType);
                break;
            }
            default: {
                builder = baseUrlBuilder(context, REQUEST_TYPE_CREDEDENTIALS, adType);
            }
        }

        // the plugin name may be overridden through the application's meta-data
        try {
            // When the app declares no meta-data, metaData is null and getString throws
            // NullPointerException, which the RuntimeException clause swallows; in every failure
            // case plugin keeps "android".
            ApplicationInfo ai = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            String metaPlugin = ai.metaData.getString("welvito.sdk.plugin");
            if (metaPlugin != null) {
                plugin = metaPlugin;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        } catch (RuntimeException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }

        //adds device info for in-house requests
        switch (requestType) {
            case REQUEST_TYPE_INHOUSE: {
                builder.appendQueryParameter("device_version", Build.VERSION.RELEASE)
                        .appendQueryParameter("device_type", "android")
                        .appendQueryParameter("device_network",
                                (Utilities.isConnectedWifi(context)) ? "wifi" : "cellular");
                break;
            }
        }

        builder.appendQueryParameter("version", "1.2.2")
                .appendQueryParameter("plugin", plugin);

        // The open date is created once, as whole seconds since the epoch, and saved, so later
        // calls read and send the saved value instead of the current time.
        String open_date = Utilities.getOpenDate(context);
        if (open_date == null || open_date.length() == 0) {
            Date dt = new Date();
            // getTime() / 1000L is already a long division, e.g. 1500000000999 ms becomes
            // 1500000000; Math.round would take it as a float and move it by up to 64 s.
            open_date = String.valueOf(dt.getTime() / 1000L);
            Utilities.saveOpenDate(context, open_date);
        }
        builder.appendQueryParameter("open_date", open_date);

        return builder.build().toString();
    }

    /**
     * Always returns null; the result reaches the caller only through the callback, from the
     * JsonLoader run in the background, or at once when appTag can't be read.
     */
    public static JSONObject getCredentials(WelviToContext aContext, String appTag,
                                            int adType, ServerRequestCallback callback) {
        Context context = aContext.getContext();
        try {
            //credentials = { user_id : user_password }
            String user_id, user_password;
            // appTag must look like "id:password"; with no ':' the second next() throws, and the
            // outer catch hands that to the callback as a failure, with no request sent.
            Scanner scan = new Scanner(appTag);
            scan.useDelimiter(":");

            user_id = scan.next();
            user_password = scan.next();
            scan.close();

            // With no network the method logs and returns without calling the callback, so the
            // caller hears neither success nor failure; only exceptions thrown inside this try
            // reach onFailure.
            if (Utilities.isNetworkConnected(context)) {
                JsonLoader jsonLoader = new JsonLoader(aContext, callback, RequestManager.formActualCredentialsUrl(context, adType, REQUEST_TYPE_CREDEDENTIALS),
                        user_id, user_password);
                // From Honeycomb on, execute queues tasks on one serial executor, so the thread
                // pool is named to let this load run beside other AsyncTasks; earlier versions use
                // plain execute.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    jsonLoader.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
                }
                else {
                    jsonLoader.execute(new String[0]);
                }
            }
            else {
                AdsATALog.i("WARNING: No Internet Connection! WelviToSDK do not initialized.");
                return null;
            }
        } catch (Exception e) {
            e.printStackTrace();
            callback.onFailure(e.toString());
            return null;
        }
        return null;
    }
}
