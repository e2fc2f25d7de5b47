package com.velvinex.prestige;

/**
 * Prestige has no MenuType of its own.
 */
public class ModMenus {

    /**
     * No instances; this class only marks that prestige adds no menu types.
     */
    private ModMenus() {}
}
