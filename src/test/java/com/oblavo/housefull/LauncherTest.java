/*
 * Checks that the manifest's launch intent resolves to SignInActivity. It also checks that
 * starting that activity with the intent runs it inside MyApp and inflates both the mobile-number
 * field and the sign-in button.
 */
package com.oblavo.housefull;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.oblavo.housefull.app.MyApp;
import com.oblavo.housefull.home.activity.SignInActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest extends ServerTest {

    @Test
    public void launcherFromManifestShowsSignIn() throws Exception {
        Intent launch = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        assertNotNull(launch);
        // getLaunchIntentForPackage picks the manifest's MAIN/LAUNCHER activity, so this fails as
        // soon as another activity takes that role.
        assertEquals(SignInActivity.class.getName(), launch.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(SignInActivity.class, launch).setup().get();
        assertEquals(MyApp.class, activity.getApplication().getClass());
        assertNotNull(activity.findViewById(R.id.edt_mobile));
        assertNotNull(activity.findViewById(R.id.btn_sign_in));
    }
}
