// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import android.app.TabActivity;

import org.robolectric.annotation.Implements;

/** Host: lets the real TabActivity run under Robolectric (its own shadow gives a fake TabHost). */
@Implements(TabActivity.class)
public class ShadowTabActivity extends ShadowActivityGroup {
}
