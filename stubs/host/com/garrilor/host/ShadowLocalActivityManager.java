// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import android.app.Activity;
import android.app.LocalActivityManager;
import android.content.Intent;
import android.view.Window;

import org.robolectric.Robolectric;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.util.HashMap;
import java.util.Map;

/**
 * Host: Robolectric's ActivityThread can't launch embedded activities, so the tab activities of a TabActivity
 * are built by Robolectric here, one per tab id, with the TabActivity as their parent.
 */
@Implements(LocalActivityManager.class)
public class ShadowLocalActivityManager {
    @RealObject private LocalActivityManager real;
    private final Map<String, ActivityController<? extends Activity>> tabs = new HashMap<>();
    private String current;
    private boolean resumed;

    @Implementation
    protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
        ActivityController<? extends Activity> c = tabs.get(id);
        if (resumed && !id.equals(current)) tabs.get(current).pause();
        // An id seen before reuses its activity whatever the new intent says, whereas
        // LocalActivityManager relaunches the activity when the intent differs.
        if (c == null) {
            Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            c = Robolectric.buildActivity(cls, intent).create().start().postCreate(null).resume();
            Activity parent = ReflectionHelpers.getField(real, "mParent");
            ReflectionHelpers.setField(Activity.class, c.get(), "mParent", parent);
            Shadows.shadowOf(c.get()).setParent(parent);
            ReflectionHelpers.setField(Activity.class, c.get(), "mEmbeddedID", id);
            tabs.put(id, c);
        } else if (!resumed || !id.equals(current)) c.resume();
        current = id;
        resumed = true;
        return c.get().getWindow();
    }

    @Implementation
    protected Activity getCurrentActivity() { return current == null ? null : tabs.get(current).get(); }

    @Implementation
    protected Activity getActivity(String id) { return tabs.containsKey(id) ? tabs.get(id).get() : null; }

    @Implementation
    protected void dispatchResume() {
        if (current != null && !resumed) tabs.get(current).resume();
        resumed = current != null;
    }

    @Implementation
    protected void dispatchPause(boolean finishing) {
        if (current != null && resumed) tabs.get(current).pause();
        resumed = false;
    }
}
