package co.welvito.common;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

/**
 * The app's context together with the targeting parameters the app gives ("age", "gender",
 * "latitude", "longitude"), all kept as strings.
 */
public class WelviToContext {

    private Context context;
    /**
     * A later value for the same name replaces the earlier one, and a null value reads the same as
     * a missing parameter.
     */
    private Map<String, String> targetingParams = new HashMap<String, String>();

    public WelviToContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * Returns null when the app has not given the parameter.
     */
    public String getTargetingParam(String name) {
        return this.targetingParams.get(name);
    }

    public void setTargetingParam(String name, String value) {
        this.targetingParams.put(name, value);
    }
}
