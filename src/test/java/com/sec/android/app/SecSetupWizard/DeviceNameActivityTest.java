/*
 * Robolectric tests of the device-name page. They cover how the page proposes a name from the
 * owner profile, accounts, the model and system properties, and how it refuses empty or overlong
 * names. They also cover the easy-mode box with its guide dialog, and the result codes of next and
 * Back. One test registers a small contacts provider so the page can read a profile display name.
 * Each proposed name is read from a newly opened page, because the page picks the name when it is
 * built.
 */
package com.sec.android.app.SecSetupWizard;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.AlertDialog;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DeviceNameActivityTest {

    /** The host's contacts provider: the owner profile holds one display name. */
    public static class ProfileProvider extends ContentProvider {
        /**
         * The field is static so a test can set or clear the name after the provider is
         * registered. Null means the profile has no row.
         */
        static String displayName;

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
            // Columns follow the caller's projection. The row fills exactly four values (id 1, the
            // name, a key and null), and MatrixCursor rejects a row of any other length, so the
            // projection must have four columns.
            MatrixCursor cursor = new MatrixCursor(projection);
            if (displayName != null) {
                cursor.addRow(new Object[] { 1, displayName, "key", null });
            }
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }
    }

    /**
     * Builds the page through create, start and resume, so the name is already proposed in the
     * field.
     */
    private static DeviceNameActivity open() {
        return Robolectric.buildActivity(DeviceNameActivity.class).setup().get();
    }

    /**
     * Opens a new page on every call, so each change to accounts, properties or the provider since
     * the last call is picked up.
     */
    private static String proposedName() {
        return ((EditText) open().findViewById(R.id.device_name)).getText().toString();
    }

    private static void addAccount(String name, String type) {
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(name, type));
    }

    @Test
    public void proposedNameIsSavedAndThePageFinishesWith14() {
        DeviceNameActivity page = open();
        // With no account, profile or property set, the name is Build.MODEL, the button shows the
        // finish label in upper case, and the description is the wifi-only one.
        assertEquals(Build.MODEL, ((EditText) page.findViewById(R.id.device_name)).getText().toString());
        assertEquals(page.getString(R.string.finish_button_label).toUpperCase(),
                ((TextView) page.findViewById(R.id.next_btn_text)).getText().toString());
        assertEquals(page.getString(R.string.device_name_desc_wifi_only),
                ((TextView) page.findViewById(R.id.device_name_desc)).getText().toString());
        // Next stores the name in the System setting device_name and finishes with 14.
        Host.click(page, R.id.next_btn_area);
        assertEquals(Build.MODEL, Settings.System.getString(page.getContentResolver(), "device_name"));
        assertEquals(14, shadowOf(page).getResultCode());
        assertTrue(page.isFinishing());
    }

    @Test
    public void nameRulesPreferProfileThenAccountsThenModel() {
        // The ConfigModelNumber property is appended to the model, so each later expected name
        // includes Build.MODEL followed by X.
        SystemProperties.set("CscFeature_Setting_ConfigModelNumber", "X");
        String model = Build.MODEL + "X";
        assertEquals(model, proposedName());

        // The part of an account name before the @ goes ahead of the model in parentheses. Once a
        // com.osp.app.signin account exists, it wins over the com.google one.
        addAccount("google.user@example.com", "com.google");
        assertEquals("google.user (" + model + ")", proposedName());
        addAccount("samsung.user@example.com", "com.osp.app.signin");
        assertEquals("samsung.user (" + model + ")", proposedName());

        // A profile display name outranks both accounts, and the brand-name property replaces the
        // model inside the parentheses: Jane with Galaxy gives Jane (Galaxy).
        Robolectric.setupContentProvider(ProfileProvider.class, ContactsContract.AUTHORITY);
        ProfileProvider.displayName = "Jane";
        SystemProperties.set("SEC_FLOATING_FEATURE_SETTINGS_CONFIG_BRAND_NAME", "Galaxy");
        assertEquals("Jane (Galaxy)", proposedName());
        ProfileProvider.displayName = null;

        // With the profile name cleared and sales code ATT, the brand name alone is proposed, even
        // though both accounts remain.
        SystemProperties.set("ro.csc.sales_code", "ATT");
        assertEquals("Galaxy", proposedName());
        // Sales code BMW gives SM230_ followed by the first four characters of ANDROID_ID: a1b2
        // from a1b2c3d4.
        SystemProperties.set("ro.csc.sales_code", "BMW");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, "a1b2c3d4");
        assertEquals("SM230_a1b2", proposedName());
    }

    @Test
    public void emptyAndOverlongNamesAreRefused() {
        DeviceNameActivity page = open();
        EditText name = page.findViewById(R.id.device_name);
        // A name made only of spaces counts as empty: next shows the warning toast and the page
        // stays open.
        name.setText("   ");
        Host.click(page, R.id.next_btn_area);
        assertEquals(page.getString(R.string.device_name_warning), ShadowToast.getTextOfLatestToast());
        assertFalse(page.isFinishing());

        name.setText("Kitchen tablet");
        // The append would bring the 14-character text to 45 characters, so it is refused as a
        // whole. The text stays as it was, and the max_byte_error toast is formatted with 32.
        name.append("0123456789012345678901234567890");
        assertEquals("Kitchen tablet", name.getText().toString());
        assertEquals(page.getString(R.string.max_byte_error, 32), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void easyModeBoxWritesBothSettingsAndExplainsItself() {
        android.content.ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // Each click writes easy_mode_switch and multi_window_enabled together with the same
        // value: 1 after the first click, 0 after the second.
        Settings.System.putInt(resolver, "easy_mode_switch", 0);
        DeviceNameActivity page = open();
        CheckBox box = page.findViewById(R.id.easy_mode_checkbox);
        assertTrue(box.isChecked());
        box.performClick();
        assertEquals(1, Settings.System.getInt(resolver, "easy_mode_switch", -1));
        assertEquals(1, Settings.System.getInt(resolver, "multi_window_enabled", -1));
        box.performClick();
        assertEquals(0, Settings.System.getInt(resolver, "easy_mode_switch", -1));
        assertEquals(0, Settings.System.getInt(resolver, "multi_window_enabled", -1));

        // The more-information button opens a guide dialog titled with the easy-mode label.
        Host.click(page, R.id.more_information_button);
        AlertDialog guide = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(guide.isShowing());
        assertEquals(page.getString(R.string.easymode_label), shadowOf(guide).getTitle().toString());
    }

    @Test
    public void listedProductsReadNextAndFinishWithOk() {
        // For product name jflteuc, the button reads next instead of finish, and next finishes
        // with RESULT_OK rather than 14.
        SystemProperties.set("ro.product.name", "jflteuc");
        DeviceNameActivity page = open();
        assertEquals(page.getString(R.string.next_button_label).toUpperCase(),
                ((TextView) page.findViewById(R.id.next_btn_text)).getText().toString());
        Host.click(page, R.id.next_btn_area);
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(page).getResultCode());
    }

    @Test
    public void backFinishesWith10() {
        // Back finishes with 10 without next being pressed.
        DeviceNameActivity page = open();
        page.onKeyDown(android.view.KeyEvent.KEYCODE_BACK,
                new android.view.KeyEvent(android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.KEYCODE_BACK));
        assertEquals(10, shadowOf(page).getResultCode());
    }
}
