package com.sec.android.app.SecSetupWizard;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.IConnectivityManager;
import android.os.Looper;

import com.google.settings.PartnerSettingsProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowServiceManager;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;

/** The host's part in tests: what a new process, the system and the partner provider give. */
final class Host {
    private Host() {
    }

    /** A new process: the wizard's static state as a fresh start leaves it. */
    static void newProcess() throws Exception {
        Field list = SecSetupWizardActivity.class.getDeclaredField("mList");
        list.setAccessible(true);
        ((SequenceList) list.get(null)).initSequenceList();
        SecSetupWizardActivity.mIsAfwSequenceList = false;
        SecSetupWizardActivity.mReactivationLock = false;
        ProcessActivity.mSetupData.clear();
        // The US terms tree chosen under XAR lasts only as long as the process.
        ReflectionHelpers.setStaticField(TermsAndConditionActivity.class, "FILE_PATH", "txt/%y%z/eula.txt");
        Robolectric.setupContentProvider(PartnerSettingsProvider.class, "com.google.settings");
    }

    /** A new process within one test. */
    static void newProcessQuietly() {
        try {
            newProcess();
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Starts the page the activity started for a result, as the system would. */
    static <T extends Activity> ActivityController<T> open(ShadowActivity.IntentForResult started,
            Class<T> expected) {
        return Robolectric.buildActivity(expected, started.intent).setup();
    }

    /** Hands a finished page's result back to the activity that started it. */
    static void handBack(Activity caller, ShadowActivity.IntentForResult started, Activity page) {
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity shadowPage = shadowOf(page);
        shadowOf(caller).receiveResult(started.intent, shadowPage.getResultCode(),
                shadowPage.getResultIntent());
    }

    /** A phone with mobile networks: the connectivity service says the mobile type is supported. */
    static void mobileNetworksSupported() {
        ShadowServiceManager.addBinderService(Context.CONNECTIVITY_SERVICE, IConnectivityManager.class,
                (IConnectivityManager) Proxy.newProxyInstance(Host.class.getClassLoader(),
                        new Class<?>[] {IConnectivityManager.class},
                        (proxy, method, args) -> "isNetworkSupported".equals(method.getName())
                                ? args[0].equals(ConnectivityManager.TYPE_MOBILE)
                                : ReflectionHelpers.defaultValueForType(method.getReturnType().getName())));
    }

    /** The account app's answer to a validation request made under the given client id. */
    static void respondToValidation(String clientId, int resultCode, boolean validation) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.msc.action.VALIDATION_CHECK_RESPONSE")
                .putExtra("client_id", clientId).putExtra("result_code", resultCode)
                .putExtra("validation_result", validation));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
