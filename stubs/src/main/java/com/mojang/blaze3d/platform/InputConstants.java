// Stand-in for the game's input constants: key types and keys by GLFW code.
package com.mojang.blaze3d.platform;

public final class InputConstants {
    public static final Key UNKNOWN = new Key(-1);

    public enum Type { KEYSYM }

    public record Key(int value) {
        public int getValue() { return value; }

        /** A printable key shows as its character; -1 is unbound. */
        public String displayName() {
            if (value < 0) return "Not bound";
            return value > 32 && value < 127 ? String.valueOf((char) value) : "Key " + value;
        }
    }

    private InputConstants() {}
}
