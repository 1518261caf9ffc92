/*
 * Gates Android logcat output behind a global switch and a minimum priority, writing every message
 * under one shared tag. Each one-argument level method forwards to its two-argument form, which
 * logs only when logging is enabled and the stored threshold is at or below that level, so with
 * the default INFO threshold, info, warn and error pass while debug and verbose are dropped.
 */
package co.welvito.logger;

import android.util.Log;

public final class AdsATALog {
    private static String TAG = "WelviTo-1.2.2";

    public static boolean logEnabled;
    public static int lowestLevel;
    
    static {
    	logEnabled = false;
    	lowestLevel = Log.INFO;
    }
    
    /**
     * Splits the message into pieces of at most 1000 characters, and each piece goes through v and
     * its own verbose check; for example, 2500 characters become pieces of 1000, 1000 and 500.
     */
    public static void logLongText(String s) {
    	if (logEnabled && lowestLevel >= Log.VERBOSE) {
    	  while (s.length() > 0) {
    	    if (s.length() > 1000) {
    	      String logString = s.substring(0, 1000);
    	      s = s.substring(1000, s.length());
    	      v(logString);
    	    } else {
    	      v(s);
    	      s = "";
    	    }
    	  }    		
    	}
	}

	public static void setLogEnabled(boolean enabled) {
    	logEnabled = enabled;
    }
    
    public static void setLogLevel(int logLevel) {
    	// Zero turns logging off; any other value turns it on and becomes the threshold.
    	logEnabled = (logLevel != 0);
    	lowestLevel = logLevel;
    }
    
    public static void d(String str) {
    	d(str, null);
    }
    
    public static void e(String str) {
    	e(str, null);
    }
    
    public static void i(String str) {
    	i(str, null);
    }
    
    public static void w(String str) {
    	w(str, null);
    }
    
    public static void v(String str) {
    	v(str, null);
    }
    
    public static void d(String str, Throwable t) {
    	if (logEnabled && lowestLevel <= Log.DEBUG) {
    		Log.d(TAG, str, t);
    	}
    }
    
    public static void e(String str, Throwable t) {
    	if (logEnabled && lowestLevel <= Log.ERROR) {
    		Log.e(TAG, str, t);
    	}
    }
    
    public static void i(String str, Throwable t) {
    	if (logEnabled && lowestLevel <= Log.INFO) {
    		Log.i(TAG, str, t);
    	}
    }

    public static void w(String str, Throwable t) {
    	if (logEnabled && lowestLevel <= Log.WARN) {
    		Log.w(TAG, str, t);
    	}
    }
    
    public static void v(String str, Throwable t) {
    	if (logEnabled && lowestLevel <= Log.VERBOSE) {
    		Log.v(TAG, str, t);
    	}
    }
}
