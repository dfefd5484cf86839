// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/** Host: lets the real TabHost run under Robolectric, so that it embeds and switches the tab activities. */
@Implements(TabHost.class)
public class ShadowTabHost extends ShadowViewGroup {

    /** Host: the real TabHost.TabSpec. */
    @Implements(TabHost.TabSpec.class)
    public static class ShadowTabSpec {
    }
}
