/*
 * Backs ActivityManagerNative.getDefault with a dynamic proxy, so a configuration written through
 * updatePersistentConfiguration is read back by getConfiguration.
 */
package com.sec.android.app.SecSetupWizard;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;
import android.content.res.Configuration;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.lang.reflect.Proxy;

/**
 * The host's activity manager in tests: it keeps the persisted configuration and answers it back.
 * Every other call answers a default value.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class ShadowPersistingActivityManager {
    /**
     * Shared by every proxy, since each getDefault call builds a new one.
     */
    static Configuration persisted = new Configuration();

    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] { IActivityManager.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getConfiguration":
                            // Copying on both read and write keeps callers from changing the
                            // stored object through the one they hold.
                            return new Configuration(persisted);
                        case "updatePersistentConfiguration":
                            persisted = new Configuration((Configuration) args[0]);
                            return null;
                        default:
                            Class<?> type = method.getReturnType();
                            // boolean methods get FALSE, other non-void primitives get the boxed
                            // integer 0, and void or object methods get null.
                            return type == boolean.class ? Boolean.FALSE
                                    : type.isPrimitive() && type != void.class ? 0 : null;
                    }
                });
    }
}
