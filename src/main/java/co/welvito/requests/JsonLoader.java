package co.welvito.requests;

import android.os.AsyncTask;
import android.util.Base64;

import co.welvito.common.WelviToContext;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

import org.json.JSONObject;

/**
 * GETs one URL with HTTP basic authentication in the background and hands the body, read as a
 * JSONObject, or the reason it failed to the callback on the main thread.
 */
public class JsonLoader extends AsyncTask<String, Void, JSONObject> {

    private ServerRequestCallback callback;
    private String url;
    private String userId;
    private String password;

    // Set by doInBackground when it returns null; AsyncTask makes it visible to onPostExecute.
    private String failure;

    /**
     * aContext is not kept; only the URL and the credentials are used.
     */
    public JsonLoader(WelviToContext aContext, ServerRequestCallback callback, String url, String userId, String password) {
        this.callback = callback;
        this.url = url;
        this.userId = userId;
        this.password = password;
    }

    @Override
    protected JSONObject doInBackground(String... params) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(this.url).openConnection();
            String credentials = this.userId + ":" + this.password;
            connection.setRequestProperty("Authorization",
                    "Basic " + Base64.encodeToString(credentials.getBytes("UTF-8"), Base64.NO_WRAP));

            int responseCode = connection.getResponseCode();
            // Any status but 200 is a failure, including other 2xx codes, and the body is not read
            // then.
            if (responseCode != HttpURLConnection.HTTP_OK) {
                this.failure = "HTTP " + responseCode;
                return null;
            }

            // Splitting on the start of input makes the whole body one token, so next() reads all
            // of it.
            Scanner scanner = new Scanner(connection.getInputStream(), "UTF-8").useDelimiter("\\A");
            // An empty body gives "", which JSONObject rejects, so it ends up reported as a
            // failure.
            String body = scanner.hasNext() ? scanner.next() : "";
            scanner.close();

            return new JSONObject(body);
        } catch (Exception e) {
            // Covers bad URLs, network errors and bodies that are not a JSON object alike.
            this.failure = e.toString();
            return null;
        } finally {
            if (connection != null) {
                // Runs on every path, including the early return for a non-200 status.
                connection.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(JSONObject response) {
        if (response != null) {
            this.callback.onSuccess(response);
        } else {
            this.callback.onFailure(this.failure);
        }
    }
}
