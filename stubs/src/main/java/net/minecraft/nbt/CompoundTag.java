// Stand-in for the game's compound tag: named integers.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;

public class CompoundTag {
    private final Map<String, Integer> ints = new LinkedHashMap<>();

    public void m_128405_(String key, int value) { ints.put(key, value); }
}
