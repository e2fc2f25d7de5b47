// Stand-in for the game's chat component: text or a translation key with arguments, resolved by getString().
package net.minecraft.network.chat;

public interface Component {
    String getString();

    MutableComponent copy();

    default MutableComponent m_6881_() { return copy(); }

    static MutableComponent translatable(String key, Object... args) {
        return new MutableComponent(key, args, true);
    }

    static MutableComponent literal(String text) {
        return new MutableComponent(text, new Object[0], false);
    }

    static MutableComponent empty() { return literal(""); }

    static MutableComponent m_237115_(String key) { return translatable(key); }

    static MutableComponent m_237110_(String key, Object... args) { return translatable(key, args); }

    static MutableComponent m_237113_(String text) { return literal(text); }

    static MutableComponent m_237119_() { return empty(); }
}
