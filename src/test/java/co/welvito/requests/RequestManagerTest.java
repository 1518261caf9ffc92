/*
 * Tests RequestManager's URL building, getCredentials and JsonLoader against a local HttpServer.
 * setUp reports a Wi-Fi network, makes AsyncTask queue started work in startedTasks instead of
 * running it, starts the server on a free loopback port and, once per JVM, makes every https URL
 * open as http on that port. Tests then call the code, run the queued tasks on the test thread
 * with runStartedTasks, idle the main looper so callbacks fire, and check the answers, the query
 * the server saw, or the captured log.
 */
package co.welvito.requests;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import co.welvito.common.Utilities;
import co.welvito.common.WelviToContext;
import co.welvito.logger.AdsATALog;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Collections;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class RequestManagerTest {

    // Set once per JVM: every https URL is opened as http on the loopback stand-in, so the request
    // getCredentials starts never reaches the real ad server.
    private static boolean httpsRouted;
    /**
     * Static and read each time a connection opens, so routing that is set up only once still
     * follows each test's new server port.
     */
    private static volatile int standInPort;

    private Application app;
    private WelviToContext welviToContext;
    private HttpServer standIn;
    /**
     * Written on the server's handler thread and read by the test, hence volatile.
     */
    private volatile String credentialsQuery;
    private final List<Runnable> startedTasks = new ArrayList<>();
    /**
     * Callback results in arrival order: a success as the JSON's string form, a failure as
     * failure: followed by the reason.
     */
    private final List<String> answers = new ArrayList<>();
    private final ServerRequestCallback callback = new ServerRequestCallback() {
        @Override
        public void onSuccess(JSONObject response) {
            answers.add(response.toString());
        }

        @Override
        public void onFailure(String reason) {
            answers.add("failure: " + reason);
        }
    };

    @Before
    public void setUp() throws IOException {
        app = RuntimeEnvironment.getApplication();
        welviToContext = new WelviToContext(app);
        setNetwork(ConnectivityManager.TYPE_WIFI);
        // Started AsyncTasks only land in startedTasks, so no request runs until a test calls
        // runStartedTasks.
        ShadowPausedAsyncTask.overrideExecutor(startedTasks::add);

        // The ad server's stand-in: credentials only for user:secret, and a body that is no JSON.
        standIn = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        standIn.createContext("/sdk/v4/credentials", exchange -> {
            credentialsQuery = exchange.getRequestURI().getRawQuery();
            String login = "Basic " + Base64.getEncoder().encodeToString("user:secret".getBytes(UTF_8));
            // The header must be exactly Basic plus the Base64 of user:secret; any other value
            // gets 401 with an empty body.
            boolean accepted = login.equals(exchange.getRequestHeaders().getFirst("Authorization"));
            respond(exchange, accepted ? 200 : 401, accepted ? "{\"appKey\":\"k1\"}" : "");
        });
        standIn.createContext("/plain", exchange -> respond(exchange, 200, "not json"));
        standIn.start();
        standInPort = standIn.getAddress().getPort();

        if (!httpsRouted) {
            // URL.setURLStreamHandlerFactory may be set only once per JVM and throws on a second
            // call; returning null leaves every other protocol to its default handler.
            URL.setURLStreamHandlerFactory(protocol -> !"https".equals(protocol) ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL url) throws IOException {
                    // getFile keeps the path and the query, and NO_PROXY keeps the request on the
                    // loopback port.
                    return new URL("http", "127.0.0.1", standInPort, url.getFile()).openConnection(Proxy.NO_PROXY);
                }
            });
            httpsRouted = true;
        }
    }

    @After
    public void tearDown() {
        standIn.stop(0);
    }

    private static void respond(HttpExchange exchange, int status, String body) throws IOException {
        byte[] bytes = body.getBytes(UTF_8);
        // HttpServer takes -1 as no body and 0 as chunked, so an empty body must be sent as -1.
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    private void setNetwork(Integer type) {
        // null means no active network, which the code under test treats as offline; otherwise a
        // connected network of the given ConnectivityManager type.
        NetworkInfo networkInfo = type == null ? null
                : ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, type, 0, true, NetworkInfo.State.CONNECTED);
        shadowOf(app.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(networkInfo);
    }

    private void runStartedTasks() {
        for (Runnable task : startedTasks) {
            // Tasks run one after another on the test thread; the list is not cleared, so a second
            // call would run them again.
            task.run();
        }
        // Idling the main looper delivers the tasks' results to the callback.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void credentialsUrlCarriesHostPathFormatsAndPluginAndKeepsTheFirstOpenDate() {
        assertEquals("https://rtb.welvito.co", RequestManager.getBaseUrl());

        // Seconds taken before and after the call bracket the open date saved on first use.
        long before = new Date().getTime() / 1000L;
        Uri url = Uri.parse(RequestManager.formActualCredentialsUrl(app, 0x3F, RequestManager.REQUEST_TYPE_CREDEDENTIALS));
        long after = new Date().getTime() / 1000L;
        assertEquals("https://rtb.welvito.co/sdk/v4/credentials", url.buildUpon().clearQuery().build().toString());
        assertEquals("android", url.getQueryParameter("platform"));
        assertEquals(app.getPackageName(), url.getQueryParameter("bundle"));
        // The format value given above yields six format parameters, in this order.
        assertEquals(Arrays.asList("image", "video", "interstitial", "reward", "banner", "native"),
                url.getQueryParameters("format"));
        assertEquals("1.2.2", url.getQueryParameter("version"));
        assertEquals("android", url.getQueryParameter("plugin"));
        assertNull(url.getQueryParameter("device_network"));

        // The first call saves the time of the call in seconds; later calls send the saved one.
        String openDate = url.getQueryParameter("open_date");
        assertTrue(openDate, before <= Long.parseLong(openDate) && Long.parseLong(openDate) <= after);
        assertEquals(openDate, Utilities.getOpenDate(app));
        Utilities.saveOpenDate(app, "1500000000");
        assertEquals("1500000000", Uri.parse(RequestManager.formActualCredentialsUrl(app, 1,
                RequestManager.REQUEST_TYPE_CREDEDENTIALS)).getQueryParameter("open_date"));
    }

    @Test
    public void inhouseUrlAddsDeviceParametersAndThePluginFromMetaData() {
        Bundle metaData = new Bundle();
        metaData.putString("welvito.sdk.plugin", "unity");
        // The plugin name is read from the app's meta-data; without it the plugin parameter is
        // android, as the first test shows.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo.metaData = metaData;

        Uri url = Uri.parse(RequestManager.formActualCredentialsUrl(app, 0, RequestManager.REQUEST_TYPE_INHOUSE));
        assertEquals("/sdk/v4/inhouse", url.getPath());
        // Inhouse URLs carry no format parameters, but they do carry the device version, type and
        // network.
        assertEquals(Collections.emptyList(), url.getQueryParameters("format"));
        assertEquals(Build.VERSION.RELEASE, url.getQueryParameter("device_version"));
        assertEquals("android", url.getQueryParameter("device_type"));
        assertEquals("wifi", url.getQueryParameter("device_network"));
        assertEquals("unity", url.getQueryParameter("plugin"));

        setNetwork(ConnectivityManager.TYPE_MOBILE);
        assertEquals("cellular", Uri.parse(RequestManager.formActualCredentialsUrl(app, 0,
                RequestManager.REQUEST_TYPE_INHOUSE)).getQueryParameter("device_network"));
    }

    @Test
    public void getCredentialsFetchesTheCredentialsUrlWithTheIdAndPasswordItSplit() {
        // getCredentials splits the tag at the colon into login and password and starts exactly
        // one task.
        RequestManager.getCredentials(welviToContext, "user:secret", 0x10, callback);

        assertEquals(1, startedTasks.size());
        runStartedTasks();

        assertEquals(Collections.singletonList("{\"appKey\":\"k1\"}"), answers);
        // The server saw the same query that formActualCredentialsUrl builds for 0x10, so the
        // https request went through the routing to the local server.
        assertEquals(Uri.parse(RequestManager.formActualCredentialsUrl(app, 0x10,
                RequestManager.REQUEST_TYPE_CREDEDENTIALS)).getEncodedQuery(), credentialsQuery);
    }

    @Test
    public void getCredentialsSendsNothingForAnAppTagWithoutPasswordOrOffline() {
        AdsATALog.setLogLevel(Log.INFO);
        // A tag without a colon starts no task and logs nothing at INFO or above.
        RequestManager.getCredentials(welviToContext, "user-without-password", 1, callback);
        setNetwork(null);
        RequestManager.getCredentials(welviToContext, "user:secret", 1, callback);

        // Offline, the call also starts no task but logs one warning, the only entry under the
        // tag.
        assertEquals(Collections.emptyList(), startedTasks);
        List<ShadowLog.LogItem> logs = ShadowLog.getLogsForTag("WelviTo-1.2.2");
        assertEquals(1, logs.size());
        assertEquals("WARNING: No Internet Connection! WelviToSDK do not initialized.", logs.get(0).msg);
    }

    @Test
    public void jsonLoaderHandsARefusedLoginAndABodyThatIsNotJsonToTheCallbackAsFailures() {
        String standInUrl = "http://127.0.0.1:" + standInPort;
        new JsonLoader(welviToContext, callback, standInUrl + "/sdk/v4/credentials", "user", "wrong")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        new JsonLoader(welviToContext, callback, standInUrl + "/plain", "user", "secret")
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[0]);
        runStartedTasks();

        assertEquals(2, answers.size());
        // A 401 reaches the callback as a failure naming the status; the body that is not JSON
        // fails with the JSONException text.
        assertEquals("failure: HTTP 401", answers.get(0));
        assertTrue(answers.get(1), answers.get(1).startsWith("failure: org.json.JSONException"));
    }
}
