package com.velvinex.prestige.server;

import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;

/**
 * Which grade an effect asks for, as shown in the dashboard.
 */
public final class CosmeticPermissionScanner {

    private CosmeticPermissionScanner() {}

    /** The catalog tier's label for {@code effectId}, or null for an id the catalog doesn't know. */
    public static String getTierLabel(String effectId) {
        CosmeticEffect fx = CosmeticEffects.byId(effectId);
        return fx != null ? fx.tier().label : null;
    }
}
