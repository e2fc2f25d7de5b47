// Stand-in for the game's chat colours: only the constants the project uses.
package net.minecraft;

public enum ChatFormatting {
    AQUA, DARK_AQUA, DARK_GRAY, DARK_RED, GOLD, GRAY, GREEN, LIGHT_PURPLE, RED, WHITE, YELLOW
}
