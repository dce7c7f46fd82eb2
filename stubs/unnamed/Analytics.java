package unnamed;

import android.content.Context;
import android.util.Log;

/** Stand-in for the analytics service: it writes each event to the log, nothing more. */
public class Analytics {
    private static final Analytics INSTANCE = new Analytics();

    public static Analytics getInstance() {
        return INSTANCE;
    }

    public void logEvent(Context context, String event) {
        Log.i("Analytics", event);
    }

    public void logEventWithLabel(Context context, String event, String label) {
        Log.i("Analytics", event + " " + label);
    }
}
