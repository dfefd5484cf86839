// Stands in for the Android device and launcher: the host that runs the app under Robolectric.
package com.garrilor.host;

import android.content.Intent;
import android.os.Build;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

/**
 * Host: like Android before 5.0, an app that targets an older SDK (this one targets 19) may start and stop a
 * service with an implicit intent (the app's HeartService action); Robolectric refuses it whatever the target.
 */
@Implements(className = ShadowContextImpl.CLASS_NAME, isInAndroidSdk = false)
public class ShadowServiceContext extends ShadowContextImpl {
    @Override
    protected void validateServiceIntent(Intent service) {
        // Below 5.0 Android still logs a warning for an implicit service intent; this skips the
        // check without logging anything.
        if (RuntimeEnvironment.getApplication().getApplicationInfo().targetSdkVersion >= Build.VERSION_CODES.LOLLIPOP)
            super.validateServiceIntent(service);
    }
}
