/*
 * Stand-in for the vendor multi-SIM API, which no registry serves. It reads the device property
 * store: the slot count from ro.multisim.simslotcount (default 1), and per-slot values from comma
 * lists, one entry a slot (gsm.sim.state, where ABSENT or no entry means no SIM in that slot;
 * gsm.operator.isroaming).
 */
package com.samsung.android.telephony;

import android.content.Context;
import android.os.SystemProperties;

public class MultiSimManager {
    public static int getSimSlotCount() {
        return SystemProperties.getInt("ro.multisim.simslotcount", 1);
    }

    /** The slot's entry of a comma-separated property, or defaultValue when it has none. */
    public static String getTelephonyProperty(String name, int slot, String defaultValue) {
        String[] values = SystemProperties.get(name).split(",");
        if (slot >= 0 && slot < values.length && values[slot].length() > 0) {
            return values[slot];
        }
        return defaultValue;
    }

    public static int getInsertedSimCount() {
        int count = 0;
        for (int slot = 0; slot < getSimSlotCount(); slot++) {
            if (!"ABSENT".equals(getTelephonyProperty("gsm.sim.state", slot, "ABSENT"))) {
                count++;
            }
        }
        return count;
    }

    public static int getEnabledSimCount(Context context) {
        return getInsertedSimCount();
    }

    public static boolean isNoSIM() {
        return getInsertedSimCount() == 0;
    }

    public static boolean isNetworkRoaming(int slot) {
        return "true".equals(getTelephonyProperty("gsm.operator.isroaming", slot, "false"));
    }
}
