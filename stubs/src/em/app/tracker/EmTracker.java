// Stand-in for em.app.tracker.EmTracker (the EffectiveMeasure SDK is not served): getTracker records a page view of
// the given page, written to the log (tag "EffectiveMeasure") instead of sent. The meaning of the last flag of
// getInstance is not known here, so it is only logged.
package em.app.tracker;

import android.content.Context;
import android.util.Log;

public class EmTracker {

    private static EmTracker instance;

    private String topLevelDomain;
    private String appName;
    private String pageName;
    private String key;
    private boolean flag;

    public static synchronized EmTracker getInstance(Context context, String topLevelDomain, String appName,
                                                     String pageName, String key, boolean flag) {
        if (instance == null) {
            instance = new EmTracker();
        }
        instance.topLevelDomain = topLevelDomain;
        instance.appName = appName;
        instance.pageName = pageName;
        instance.key = key;
        instance.flag = flag;
        return instance;
    }

    public EmTracker getTracker() {
        Log.i("EffectiveMeasure", "page view " + pageName + " app=" + appName + " domain=" + topLevelDomain
                + " key=" + key + " flag=" + flag);
        return this;
    }
}
