// Stand-in for the game's advancement: only whether it has a display.
package net.minecraft.advancements;

import java.util.Optional;

public record Advancement(Optional<DisplayInfo> display) {}
