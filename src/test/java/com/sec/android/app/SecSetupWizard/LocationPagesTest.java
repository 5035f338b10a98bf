/*
 * Tests the three location pages against values kept through the partner settings provider and the
 * platform's Secure and Global settings. setUp runs Host.newProcess, which resets the wizard's
 * static state and registers PartnerSettingsProvider, so partner() can read back what each page
 * wrote. Each test builds a page, flips its check boxes, then clicks Next or sends back. It checks
 * both the stored values and the result code, which is RESULT_OK on Next and 10 on back.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.SystemProperties;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LocationPagesTest {
    private Context context;
    private ContentResolver resolver;

    @Before
    public void setUp() throws Exception {
        // Registering the provider is what makes GoogleSettingsContract.Partner reads and writes
        // work in every test.
        Host.newProcess();
        context = RuntimeEnvironment.getApplication();
        resolver = context.getContentResolver();
    }

    /**
     * Looks up one partner value by name and returns null when no row matches; the cursor is
     * closed even if reading throws.
     */
    private String partner(String name) {
        android.database.Cursor c = resolver.query(GoogleSettingsContract.Partner.CONTENT_URI,
                new String[] { "value" }, "name=?", new String[] { name }, null);
        try {
            return c.moveToNext() ? c.getString(0) : null;
        } finally {
            c.close();
        }
    }

    private static boolean networkProvider(ContentResolver resolver) {
        return Settings.Secure.isLocationProviderEnabled(resolver, LocationManager.NETWORK_PROVIDER);
    }

    private static KeyEvent back() {
        return new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
    }

    @Test
    public void googleLocationPageSetsDefaultsAndWritesBothBoxes() {
        ActivityController<GoogleLocationActivity> controller =
                Robolectric.buildActivity(GoogleLocationActivity.class).setup();
        GoogleLocationActivity page = controller.get();
        // Building the page alone already stores network_location_opt_in as 1 and makes
        // use_location_for_services read as 1.
        assertEquals("1", partner("network_location_opt_in"));
        assertEquals(1, GoogleLocationActivity.getUseLocationForServices(context));
        CheckBox sharing = page.findViewById(R.id.agree_location_sharing);
        CheckBox useLocation = page.findViewById(R.id.agree_use_location);
        // The sharing box starts from whether the network location provider is on, whatever that
        // state is in the test environment.
        assertEquals(networkProvider(resolver), sharing.isChecked());
        assertTrue(useLocation.isChecked());

        // Each box writes its partner value as soon as it changes, with no Next click needed.
        sharing.setChecked(!sharing.isChecked());
        assertEquals(sharing.isChecked() ? "1" : "0", partner("network_location_opt_in"));
        useLocation.setChecked(false);
        assertEquals("0", partner("use_location_for_services"));

        UseLocationForServices.setUseLocationForServices(context, true);
        // use_location_for_services is changed outside the page; regaining window focus makes the
        // page set both boxes from the stored state again.
        controller.windowFocusChanged(true);
        assertTrue(useLocation.isChecked());
        assertEquals(networkProvider(resolver), sharing.isChecked());

        Host.click(page, R.id.next_button);
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void googleLocationPageBackAndNoBack() {
        GoogleLocationActivity page = Robolectric.buildActivity(GoogleLocationActivity.class).setup().get();
        Host.click(page, R.id.back_button);
        // Back gives result code 10 and finishes the page.
        assertEquals(10, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());

        // With the no_back extra the back button is hidden, and the back key is consumed without
        // finishing the page.
        Intent noBack = new Intent(context, GoogleLocationActivity.class).putExtra("no_back", true);
        page = Robolectric.buildActivity(GoogleLocationActivity.class, noBack).setup().get();
        assertEquals(View.INVISIBLE, page.findViewById(R.id.back_button).getVisibility());
        assertTrue(page.onKeyDown(KeyEvent.KEYCODE_BACK, back()));
        assertFalse(page.isFinishing());
    }

    @Test
    public void useLocationForServicesIsTheStoredNumberOr2() {
        // getUseLocationForServices returns 2 both when nothing is stored and when the stored text
        // is not a number, such as "abc"; a stored false reads as 0.
        assertEquals(2, GoogleLocationActivity.getUseLocationForServices(context));
        GoogleSettingsContract.Partner.putString(resolver, "use_location_for_services", "abc");
        assertEquals(2, GoogleLocationActivity.getUseLocationForServices(context));
        UseLocationForServices.setUseLocationForServices(context, false);
        assertEquals(0, GoogleLocationActivity.getUseLocationForServices(context));
    }

    @Test
    public void locationPageAppliesItsBoxesOnNextAndKeepsThemOnPause() {
        ActivityController<LocationActivity> controller = Robolectric.buildActivity(LocationActivity.class).setup();
        LocationActivity page = controller.get();
        CheckBox scan = page.findViewById(R.id.location_use_wifi_scan);
        CheckBox search = page.findViewById(R.id.location_use_search);
        // With no sales code set, all three boxes start checked.
        assertTrue(scan.isChecked() && search.isChecked()
                && ((CheckBox) page.findViewById(R.id.location_sharing)).isChecked());
        scan.setChecked(false);
        // Clearing the scan box and then pausing and resuming must keep it unchecked through to
        // Next.
        controller.pause().resume();
        Host.click(page, R.id.next_btn_area);
        assertEquals("1", partner("network_location_opt_in"));
        // The scan box is written to Global wifi_scan_always_enabled; -1 is only the default that
        // would show it was never written.
        assertEquals(0, Settings.Global.getInt(resolver, "wifi_scan_always_enabled", -1));
        assertEquals("1", partner("use_location_for_services"));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        // A new page starts with the scan box unchecked, so the earlier choice carries over to
        // later instances.
        page = Robolectric.buildActivity(LocationActivity.class).setup().get();
        assertFalse(((CheckBox) page.findViewById(R.id.location_use_wifi_scan)).isChecked());
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        assertEquals(10, shadowOf(page).getResultCode());
    }

    @Test
    public void locationBoxesStartUncheckedForSomeSalesCodes() {
        // For sales codes DCM and BMW every box starts unchecked. Next then leaves
        // network_location_opt_in unwritten (null) and writes use_location_for_services as 0. Both
        // passes share one process, so the second pass also sees what the first wrote.
        for (String salesCode : new String[] { "DCM", "BMW" }) {
            SystemProperties.set("ro.csc.sales_code", salesCode);
            LocationActivity page = Robolectric.buildActivity(LocationActivity.class).setup().get();
            assertFalse(((CheckBox) page.findViewById(R.id.location_sharing)).isChecked());
            assertFalse(((CheckBox) page.findViewById(R.id.location_use_search)).isChecked());
            assertFalse(((CheckBox) page.findViewById(R.id.location_use_wifi_scan)).isChecked());
            Host.click(page, R.id.next_btn_area);
            assertEquals(null, partner("network_location_opt_in"));
            assertEquals("0", partner("use_location_for_services"));
        }
    }

    @Test
    public void baiduLocationPageKeepsScanChoiceAndWritesItOnNext() {
        ActivityController<BaiduLocationActivity> controller =
                Robolectric.buildActivity(BaiduLocationActivity.class).setup();
        BaiduLocationActivity page = controller.get();
        CheckBox scan = page.findViewById(R.id.agree_nlp_wlan_scan);
        // Here the scan box starts unchecked, while the sharing box follows the network location
        // provider.
        assertFalse(scan.isChecked());
        assertEquals(networkProvider(resolver),
                ((CheckBox) page.findViewById(R.id.agree_location_sharing)).isChecked());
        scan.setChecked(true);
        // Only pause runs here, with no Next, yet the next instance shows the box checked, so
        // pausing alone keeps the choice.
        controller.pause();
        page = Robolectric.buildActivity(BaiduLocationActivity.class).setup().get();
        assertTrue(((CheckBox) page.findViewById(R.id.agree_nlp_wlan_scan)).isChecked());
        Host.click(page, R.id.next_btn_area);
        // Next writes the kept scan choice as 1.
        assertEquals(1, Settings.Global.getInt(resolver, "wifi_scan_always_enabled", -1));
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        page = Robolectric.buildActivity(BaiduLocationActivity.class).setup().get();
        page.onKeyDown(KeyEvent.KEYCODE_BACK, back());
        // Back gives result code 10, as on the other location pages.
        assertEquals(10, shadowOf(page).getResultCode());
    }
}
