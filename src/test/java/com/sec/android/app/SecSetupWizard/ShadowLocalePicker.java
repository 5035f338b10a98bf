package com.sec.android.app.SecSetupWizard;

import com.android.internal.app.LocalePicker;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The host's locale service in tests: the device's languages are the ones listed here, in asset
 * order, and the locale the wizard hands on is kept.
 */
@Implements(value = LocalePicker.class, isInAndroidSdk = false)
public class ShadowLocalePicker {
    static final String[] ASSET_LOCALES = {
        "de_DE", "en_GB", "en_US", "es_ES", "es_US", "fr_FR", "zh_CN", "zh_TW" };
    static Locale updatedLocale;

    @Implementation
    protected static List<LocalePicker.LocaleInfo> getAllAssetLocales(android.content.Context context,
            boolean isInDeveloperMode) {
        List<LocalePicker.LocaleInfo> infos = new ArrayList<LocalePicker.LocaleInfo>();
        for (String code : ASSET_LOCALES) {
            String[] parts = code.split("_");
            Locale locale = new Locale(parts[0], parts[1]);
            infos.add(new LocalePicker.LocaleInfo(code, locale));
        }
        return infos;
    }

    @Implementation
    protected static void updateLocale(Locale locale) {
        updatedLocale = locale;
    }
}
