/*
 * Lazily fetches and caches EventBus's default instance so every caller shares one bus.
 */
package com.fenrivik.worldradio.Utils;

import org.greenrobot.eventbus.EventBus;

public class GlobalBus {
    private static EventBus bus;

    public static EventBus getBus() {
        if (bus == null)
            bus = EventBus.getDefault();
        return bus;
    }
}
