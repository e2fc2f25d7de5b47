// Stand-in for the game's font; text is printed, not drawn.
package net.minecraft.client.gui;

public class Font {}
