// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import android.app.ActivityGroup;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;

/** Host: lets the real ActivityGroup run under Robolectric (its own shadow fakes the embedded activities). */
@Implements(ActivityGroup.class)
public class ShadowActivityGroup extends ShadowActivity {
}
