package com.velvinex.prestige.cosmetic;

/**
 * Grado richiesto per usare il cosmetico ({@code vip}, {@code vip+},
 * {@code mvp}, {@code founder}).
 */
public enum CosmeticTier {

    /**
     * gradeId is the id form, for example "vip+" with a plus sign, while label is display text
     * only.
     */
    VIP     ("vip",     "VIP"),
    VIP_PLUS("vip+",    "VIP+"),
    MVP     ("mvp",     "MVP"),
    FOUNDER ("founder", "Founder");

    /** Id del grado. */
    public final String gradeId;
    /** Etichetta leggibile del grado. */
    public final String label;

    CosmeticTier(String gradeId, String label) {
        this.gradeId = gradeId;
        this.label   = label;
    }
}
