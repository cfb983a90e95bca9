package com.valnevan.serversforminecraft2;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Hands out view ids for views made in code, a new one on every call.
 */
public class ViewIdGenerator {
    // Ids from aapt start at 0x7f000000, so these stay below them.
    private static final AtomicInteger nextId = new AtomicInteger(1);

    public static int generateViewId() {
        return nextId.getAndIncrement();
    }
}
