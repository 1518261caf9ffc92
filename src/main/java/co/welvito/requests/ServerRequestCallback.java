package co.welvito.requests;

import org.json.JSONObject;

/**
 * Receives the outcome of a server request on the main thread.
 */
public interface ServerRequestCallback {

    void onSuccess(JSONObject response);

    /**
     * reason is "HTTP " plus the status code, or the text of the exception that ended the request.
     */
    void onFailure(String reason);
}
