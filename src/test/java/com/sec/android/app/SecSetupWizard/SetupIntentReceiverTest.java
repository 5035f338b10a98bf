/*
 * Drives SetupIntentReceiver with broadcasts sent on the Robolectric application, then checks the
 * effects on settings, system properties, recorded broadcasts, the status bar, component state and
 * the process. Every broadcast goes through send, which idles the main looper so the receiver has
 * run before any assertion. sent searches every broadcast the application has recorded. setUp
 * clears two static flags on the receiver by reflection, because static state would otherwise
 * carry the time and zone flags from one test into the next.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.StatusBarManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.os.SystemProperties;
import android.provider.Settings;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowStatusBarManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class SetupIntentReceiverTest {
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // Passing null to setBoolean is how a static field is written. Without this reset, a true
        // value left by networkTimeAndZoneTogetherSkipTheDateAndTimeStep would make a later test
        // start with time already set.
        for (String flag : new String[] { "mTimeSet", "mTimeZoneSet" }) {
            java.lang.reflect.Field field = SetupIntentReceiver.class.getDeclaredField(flag);
            field.setAccessible(true);
            field.setBoolean(null, false);
        }
    }

    private void send(String action) {
        app.sendBroadcast(new Intent(action));
        // sendBroadcast only queues delivery on the paused main looper. Idling it runs onReceive
        // now, so the caller can assert as soon as send returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private boolean sent(String action) {
        // Matches on the action alone, over all broadcasts recorded since the test began, so a
        // broadcast caused by an earlier send in the same test also counts.
        return shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> action.equals(i.getAction()));
    }

    @Test
    public void networkTimeAndZoneTogetherSkipTheDateAndTimeStep() {
        NetMonitorActivity page = Robolectric.buildActivity(NetMonitorActivity.class).get();
        send("android.intent.action.NETWORK_SET_TIME");
        // A SIM state change between the two network broadcasts does not complete the pair, so the
        // page still reports false after time alone. It turns true only once the zone broadcast
        // also arrives.
        send("android.intent.action.SIM_STATE_CHANGED");
        assertFalse(page.isSetTimeAndTimeZone());
        send("android.intent.action.NETWORK_SET_TIMEZONE");
        assertTrue(page.isSetTimeAndTimeZone());
    }

    @Test
    public void googleSetupFinishedCompletesSetupOnGoogleProductsOnly() {
        StatusBarManager statusBar = (StatusBarManager) app.getSystemService("statusbar");
        // The expand flag is set first so that the later check for zero disable flags shows the
        // receiver cleared it, not that it was never set.
        statusBar.disable(StatusBarManager.DISABLE_EXPAND);
        send("com.google.android.setupwizard.SETUP_WIZARD_FINISHED");
        // With the default product name the finish broadcast has no effect: the device stays
        // unprovisioned and no completion broadcast goes out.
        assertEquals(0, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        assertFalse(sent("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE"));

        // With this product name, the same broadcast runs the whole completion path, checked step
        // by step below.
        SystemProperties.set("ro.product.name", "b2b_google_device");
        send("com.google.android.setupwizard.SETUP_WIZARD_FINISHED");
        assertEquals(1, Settings.Global.getInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 0));
        assertEquals(0, ((ShadowStatusBarManager) Shadow.extract(statusBar)).getDisableFlags());
        assertEquals("v1", Settings.Secure.getString(app.getContentResolver(), "last_setup_shown"));
        assertTrue(sent("com.android.settings.DEVICE_NAME_CHANGED"));
        assertTrue(sent("com.sec.android.app.secsetupwizard.SETUPWIZARD_COMPLETE"));
        assertEquals("FINISH", SystemProperties.get("persist.sys.setupwizard"));
        assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, app.getPackageManager()
                .getComponentEnabledSetting(new ComponentName(app, SecSetupWizardActivity.class)));
        // The receiver is expected to end its own process as well; ShadowProcess records the kill
        // rather than performing it.
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
    }

    @Test
    public void bootOnOneModelMarksAProvisionedDeviceSetUp() {
        Settings.Global.putInt(app.getContentResolver(), Settings.Global.DEVICE_PROVISIONED, 1);
        send(Intent.ACTION_BOOT_COMPLETED);
        // On the default model a boot leaves user setup incomplete even though the device is
        // provisioned; only the model set next turns it on.
        assertEquals(0, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0));
        ShadowBuild.setModel("SHV-E250S");
        send(Intent.ACTION_BOOT_COMPLETED);
        assertEquals(1, Settings.Secure.getInt(app.getContentResolver(), Settings.Secure.USER_SETUP_COMPLETE, 0));
    }

    @Test
    public void secureInterceptScreenRefusesAndCloses() {
        SecureInterceptActivity screen = Robolectric.buildActivity(SecureInterceptActivity.class).setup().get();
        // The screen shows its refusal as a toast while it is being created, then finishes itself;
        // no result code is checked.
        assertEquals(screen.getString(R.string.request_denided_for_security_reason), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }
}
