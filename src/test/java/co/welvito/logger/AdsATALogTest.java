/*
 * Checks AdsATALog's level filter and its splitting of long text by reading what Robolectric's
 * ShadowLog captured under the logger's tag.
 */
package co.welvito.logger;

import static org.junit.Assert.assertEquals;

import android.util.Log;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AdsATALogTest {

    /** Each message logged under the library's tag, as "priority:message". */
    private static List<String> logged() {
        List<String> logged = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("WelviTo-1.2.2")) {
            // The priority is Android's numeric level, so an entry reads like 5:w for a warning.
            logged.add(item.type + ":" + item.msg);
        }
        return logged;
    }

    @Test
    public void messagesAtOrAboveTheLevelReachLogAndLevelZeroTurnsItOff() {
        AdsATALog.setLogLevel(Log.WARN);
        AdsATALog.v("v");
        AdsATALog.d("d");
        AdsATALog.i("i");
        AdsATALog.w("w");
        AdsATALog.e("e");
        assertEquals(Arrays.asList(Log.WARN + ":w", Log.ERROR + ":e"), logged());

        // Clearing the captured log keeps the first half's entries out of the second check, where
        // level 0 drops even errors.
        ShadowLog.clear();
        AdsATALog.setLogLevel(0);
        AdsATALog.e("e");
        assertEquals(Collections.emptyList(), logged());
    }

    @Test
    public void longTextIsLoggedInThousandCharPiecesOnlyAtVerbose() {
        // 2500 characters: the expected pieces split at 1000 and 2000, leaving a last piece of
        // 500.
        String text = "a".repeat(1000) + "b".repeat(1000) + "c".repeat(500);

        AdsATALog.setLogLevel(Log.INFO);
        AdsATALog.logLongText(text);
        // At INFO nothing of the long text is logged; it needs VERBOSE.
        assertEquals(Collections.emptyList(), logged());

        AdsATALog.setLogLevel(Log.VERBOSE);
        AdsATALog.logLongText(text);
        assertEquals(Arrays.asList(Log.VERBOSE + ":" + "a".repeat(1000), Log.VERBOSE + ":" + "b".repeat(1000),
                Log.VERBOSE + ":" + "c".repeat(500)), logged());
    }
}
