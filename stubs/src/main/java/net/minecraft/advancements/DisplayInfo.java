// Stand-in for the game's advancement display (toast and tab entry); its content is not used.
package net.minecraft.advancements;

public class DisplayInfo {}
