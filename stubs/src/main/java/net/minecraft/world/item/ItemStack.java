// Stand-in for the game's item stack: item, count, custom name, lore, enchantments and a tag.
package net.minecraft.world.item;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.ItemLike;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack(null, 0);
    public static final ItemStack f_41583_ = EMPTY;

    private final Item item;
    private int count;
    private Component customName;
    private List<Component> lore = List.of();
    private final Map<Enchantment, Integer> enchantments = new LinkedHashMap<>();
    private CompoundTag tag;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item == null ? null : item.asItem();
        this.count = count;
    }

    public Item getItem() { return item; }

    public int getCount() { return count; }

    public int m_41613_() { return getCount(); }

    public void grow(int amount) { count += amount; }

    public boolean isEmpty() { return item == null || count <= 0; }

    public boolean m_41619_() { return isEmpty(); }

    public ItemStack copy() {
        ItemStack c = new ItemStack(item, count);
        c.customName = customName;
        c.lore = lore;
        c.enchantments.putAll(enchantments);
        // The copy shares this stack's tag object, whereas the game's copy gets its own copy of
        // the tag, so writing through m_41784_ on either stack here changes the other as well.
        c.tag = tag;
        return c;
    }

    public ItemStack m_41777_() { return copy(); }

    public Component getHoverName() {
        return customName != null ? customName : item.getDescription();
    }

    public Component m_41786_() { return getHoverName(); }

    public boolean hasCustomHoverName() { return customName != null; }

    public void setHoverName(Component name) { customName = name; }

    public List<Component> getLore() { return lore; }

    public void setLore(List<Component> lines) { lore = new ArrayList<>(lines); }

    public void m_41663_(Enchantment enchantment, int level) { enchantments.put(enchantment, level); }

    public boolean isEnchanted() { return !enchantments.isEmpty(); }

    public CompoundTag m_41784_() {
        if (tag == null) tag = new CompoundTag();
        return tag;
    }
}
