// Stand-in for the game's mutable chat component. Styles are accepted and not rendered.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.IllegalFormatException;
import java.util.List;
import java.util.Locale;

import net.minecraft.ChatFormatting;
import net.minecraft.locale.Language;

public class MutableComponent implements Component {
    private final String text;
    private final Object[] args;
    private final boolean translatable;
    private final List<Component> siblings = new ArrayList<>();

    MutableComponent(String text, Object[] args, boolean translatable) {
        this.text = text;
        this.args = args;
        this.translatable = translatable;
    }

    public MutableComponent withStyle(ChatFormatting style) { return this; }

    public MutableComponent m_130940_(ChatFormatting style) { return withStyle(style); }

    public MutableComponent append(Component sibling) {
        siblings.add(sibling);
        return this;
    }

    public MutableComponent m_7220_(Component sibling) { return append(sibling); }

    @Override
    public MutableComponent copy() {
        MutableComponent c = new MutableComponent(text, args, translatable);
        c.siblings.addAll(siblings);
        return c;
    }

    @Override
    public String getString() {
        StringBuilder sb = new StringBuilder(translatable ? translate() : text);
        for (Component s : siblings) sb.append(s.getString());
        return sb.toString();
    }

    private String translate() {
        String pattern = Language.getOrDefault(text);
        Object[] shown = new Object[args.length];
        for (int i = 0; i < args.length; i++) {
            shown[i] = args[i] instanceof Component c ? c.getString() : String.valueOf(args[i]);
        }
        try {
            // String.format also accepts conversions such as %d, while the game's translations
            // only handle %s, %1$s and %%; here a malformed pattern comes back unformatted.
            return String.format(Locale.ROOT, pattern, shown);
        } catch (IllegalFormatException e) {
            return pattern;
        }
    }

    @Override
    public String toString() { return getString(); }
}
