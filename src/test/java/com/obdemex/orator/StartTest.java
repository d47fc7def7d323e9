/*
 * Robolectric tests of app start. The package's launch intent must resolve to MainMenuActivity,
 * which must open on its first page with the diction texts button and request RECORD_AUDIO unless
 * it is already granted. The first test then feeds the permission callback a grant, an empty
 * result and a denial, and expects a toast only for the denial.
 */
package com.obdemex.orator;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.widget.Button;

import androidx.viewpager.widget.ViewPager;

import com.obdemex.orator.activity.MainMenuActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launcher opens home on the diction page and asks for the microphone. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private static final String[] AUDIO = {Manifest.permission.RECORD_AUDIO};

    @Test
    public void launcherOpensDictionPageAndAsksForMicrophone() {
        Application app = RuntimeEnvironment.getApplication();
        // Resolved from the launcher entry in the app's manifest.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(MainMenuActivity.class.getName(), launch.getComponent().getClassName());
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class, launch).setup().get();

        assertEquals(0, ((ViewPager) home.findViewById(R.id.viewpager)).getCurrentItem());
        assertEquals("МОИ СКОРОГОВОРКИ", ((Button) home.findViewById(R.id.myTextsBTN)).getText().toString());
        // Robolectric records the request and its code instead of showing a system dialog.
        ShadowActivity.PermissionsRequest request = shadowOf(home).getLastRequestedPermission();
        assertArrayEquals(AUDIO, request.requestedPermissions);

        // a grant or an interrupted request (no results) is silent; a denial warns
        home.onRequestPermissionsResult(request.requestCode, AUDIO, new int[] {PackageManager.PERMISSION_GRANTED});
        // Empty arrays, as for an interrupted request, must not count as a denial.
        home.onRequestPermissionsResult(request.requestCode, new String[0], new int[0]);
        assertNull(ShadowToast.getTextOfLatestToast());
        home.onRequestPermissionsResult(request.requestCode, AUDIO, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Application will not have audio on record", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void grantedMicrophoneIsNotAskedAgain() {
        // The permission is granted before the activity is created, so it finds the permission
        // already held and requests nothing.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(AUDIO);
        MainMenuActivity home = Robolectric.buildActivity(MainMenuActivity.class).setup().get();
        assertNull(shadowOf(home).getLastRequestedPermission());
    }
}
