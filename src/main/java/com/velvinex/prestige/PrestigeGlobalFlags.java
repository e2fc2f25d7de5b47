package com.velvinex.prestige;

/**
 * Global runtime feature flags for the Prestige module.
 */
public final class PrestigeGlobalFlags {
    /**
     * Volatile so a change made on one thread is seen by other threads without locking.
     */
    public static volatile boolean PRESTIGE_ENABLED = true;

    /**
     * Holder for static flags only; never instantiated.
     */
    private PrestigeGlobalFlags() {}
}
