/*
 * Serves the cosmetics page of a chest-style dashboard. buildTab fills a container with one header
 * and one row of effect icons per catalog group on the current page, plus preview and remove
 * buttons, and handleClick maps slot clicks back onto that same layout. Both read the instance
 * field cosmeticsPage, so a click is resolved against whatever page that field holds when it
 * arrives. Selecting or clearing an effect checks CosmeticAccess, saves the choice through an
 * async database task and broadcasts it through ParticleScheduler. handlePacket offers the same
 * selection by effect id, without a slot.
 */
package com.velvinex.prestige.server.tabs;

import com.velvinex.lib.LibModItems;
import com.velvinex.lib.dashboard.DashboardTabHandler;
import com.velvinex.lib.data.DatabaseManager;
import com.velvinex.lib.data.PlayerDataHandler;
import com.velvinex.prestige.cosmetic.CosmeticAccess;
import com.velvinex.prestige.cosmetic.CosmeticEffect;
import com.velvinex.prestige.cosmetic.CosmeticEffects;
import com.velvinex.prestige.cosmetic.CosmeticGroup;
import com.velvinex.prestige.server.CosmeticPermissionScanner;
import com.velvinex.prestige.server.PreviewService;
import com.velvinex.prestige.server.ParticleScheduler;

import java.util.ArrayList;
import java.util.List;
import java.util.function.BiConsumer;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.Enchantments;

public class CosmeticsTabHandler implements DashboardTabHandler {

    /**
     * Current page index, kept between 0 and CosmeticEffects.maxPage() by the previous and next
     * clicks; it lives on this handler instance, so it survives refreshes of the tab.
     */
    private int cosmeticsPage = 0;

    /**
     * Icon description for one effect; rowOf fills both id and name from the effect id, and the
     * shown label comes from a translation key built from id, not from name.
     */
    record ParticleInfo(String id, String name, Item icon) {}

    private static final List<ParticleInfo> STATIC1 = List.of(
        new ParticleInfo("orbit",    "Orbit",    Items.f_42001_),
        new ParticleInfo("aura",     "Aura",     Items.f_42779_),
        new ParticleInfo("wings",    "Wings",    Items.f_42683_),
        new ParticleInfo("storm",    "Storm",    Items.f_151041_),
        new ParticleInfo("platform", "Platform", Items.f_41912_));
    private static final List<ParticleInfo> STATIC2 = List.of(
        new ParticleInfo("snow",     "Snow",     Items.f_42452_),
        new ParticleInfo("void",     "Void",     Items.f_42584_),
        new ParticleInfo("dragon",   "Dragon",   Items.f_42735_),
        new ParticleInfo("helix",    "Helix",    Items.f_151049_),
        new ParticleInfo("meteor",   "Meteor",   Items.f_42613_));
    private static final List<ParticleInfo> STATIC3 = List.of(
        new ParticleInfo("comet",    "Comet",    Items.f_42452_),
        new ParticleInfo("pulsar",   "Pulsar",   LibModItems.ARCADIA_STAR.get()),
        new ParticleInfo("binary",   "Binary",   Items.f_42585_),
        new ParticleInfo("nova",     "Nova",     Items.f_42613_),
        new ParticleInfo("galaxy",   "Galaxy",   Items.f_151049_));
    private static final List<ParticleInfo> MOVE1 = List.of(
        new ParticleInfo("trail",    "Trail",    Items.f_42540_),
        new ParticleInfo("hearts",   "Hearts",   Items.f_42497_),
        new ParticleInfo("enchant",  "Enchant",  Items.f_42690_),
        new ParticleInfo("flame",    "Flame",    Items.f_42593_),
        new ParticleInfo("stars",    "Stars",    Items.f_42729_));
    private static final List<ParticleInfo> MOVE2 = List.of(
        new ParticleInfo("bubble",   "Bubble",   Items.f_42447_),
        new ParticleInfo("ghost",    "Ghost",    Items.f_42779_),
        new ParticleInfo("sakura",   "Sakura",   Items.f_42489_),
        new ParticleInfo("shockwave","Shockwave",Items.f_151041_),
        new ParticleInfo("rainbow",  "Rainbow",  Items.f_42696_));

    @Override
    public void buildTab(SimpleContainer container, ServerPlayer player) {
        // The player's current effect id, read once and used both to mark the selected icon and to
        // decide whether the remove button appears; null or empty means none is active.
        String currentParticle = PlayerDataHandler.getParticle(player.m_20148_());
        // Slots 9 to 44 are reset first so a page with two rows keeps none of the previous
        // page's third row.
        for (int i = 9; i <= 44; i++) container.m_6836_(i, ItemStack.f_41583_);
        DashboardTabHandler.buildBottomBar(container, cosmeticsPage, CosmeticEffects.maxPage());
        // Icons go right of the header: for rowStart 18 the header sits in slot 18 and the effects
        // in 19, 20 and onward in catalog order.
        BiConsumer<Integer, List<ParticleInfo>> placeRow = (rowStart, effects) -> {
            for (int index = 0; index < effects.size(); index++) {
                ParticleInfo p = effects.get(index);
                container.m_6836_(rowStart + 1 + index, buildParticleIcon(p, currentParticle, player));
            }
        };
        // Rows, titles and icons come from the catalog, so every page of every group is reachable.
        for (CosmeticGroup group : CosmeticEffects.groupsOnPage(cosmeticsPage)) {
            // Movement groups and static groups get different header items; the header's name is
            // the group's translated title.
            ItemStack header = new ItemStack(group.movement ? Items.f_42165_ : Items.f_42120_);
            DashboardTabHandler.setName(header, Component.m_237115_(group.titleKey).m_130940_(ChatFormatting.GRAY));
            container.m_6836_(group.rowStart, header);
            placeRow.accept(group.rowStart, rowOf(group));
        }
        var preview = new ItemStack(Items.f_151059_);
        DashboardTabHandler.setName(preview, Component.m_237115_("arcadia_prestige.gui.preview.btn").m_130940_(ChatFormatting.AQUA));
        DashboardTabHandler.setLore(preview, List.of(
            Component.m_237115_("arcadia_prestige.gui.preview.lore").m_130940_(ChatFormatting.GRAY)
        ));
        // Slots 47 and 51 must match the numbers handleClick tests; the remove button at 51 is
        // placed only while an effect is active, though a click there is consumed either way.
        container.m_6836_(47, preview);
        if (currentParticle != null && !currentParticle.isEmpty()) {
            ItemStack deactivate = new ItemStack(Items.f_42127_);
            DashboardTabHandler.setName(deactivate, Component.m_237115_("arcadia_prestige.gui.cosmetics.remove").m_130940_(ChatFormatting.RED));
            container.m_6836_(51, deactivate);
        }
    }

    @Override
    public boolean handleClick(int slotId, int button, ServerPlayer player, Runnable refreshTab) {
        // Slots 45 and 53 step the page down or up; at either end the click is still consumed but
        // no refresh runs.
        if (slotId == 45) {
            if (cosmeticsPage > 0) { cosmeticsPage--; refreshTab.run(); }
            return true;
        }
        if (slotId == 53) {
            // Pages run 0 to CosmeticEffects.maxPage(), one page per CosmeticGroup page.
            if (cosmeticsPage < CosmeticEffects.maxPage()) { cosmeticsPage++; refreshTab.run(); }
            return true;
        }
        if (slotId == 47) {
            // Passes null instead of an effect id.
            PreviewService.open(player, null);
            return true;
        }
        if (slotId == 51) {
            String cur = PlayerDataHandler.getParticle(player.m_20148_());
            // Clearing saves null asynchronously and broadcasts null right away, so the broadcast
            // does not wait for the write; with nothing active, nothing is saved or sent.
            if (cur != null && !cur.isEmpty()) {
                DatabaseManager.executeAsync(() -> PlayerDataHandler.saveParticle(player.m_20148_(), null));
                ParticleScheduler.broadcastParticleChange(player, null);
                refreshTab.run();
            }
            return true;
        }
        // Groups are fetched again for the current page, the same list buildTab iterated, and the
        // five cells after each header are tested; with rowStart 27 and slot 30, col is 2, the
        // third effect of that group.
        List<CosmeticGroup> groups = CosmeticEffects.groupsOnPage(cosmeticsPage);
        for (int r = 0; r < groups.size(); r++) {
            List<ParticleInfo> row = rowOf(groups.get(r));
            for (int col = 0; col < 5; col++) {
                if (slotId == groups.get(r).rowStart + 1 + col) {
                    // A click on an empty cell of a short row is consumed, as is a click on a
                    // locked effect below, so neither falls through to the false return.
                    if (col >= row.size()) return true;
                    String pid = row.get(col).id();
                    if (!CosmeticAccess.canUse(player, pid)) {
                        return true;
                    }
                    DatabaseManager.executeAsync(() -> PlayerDataHandler.saveParticle(player.m_20148_(), pid));
                    ParticleScheduler.broadcastParticleChange(player, pid);
                    refreshTab.run();
                    return true;
                }
            }
        }
        return false; // unhandled slot
    }

    @Override
    public void handlePacket(int actionId, String payload, ServerPlayer player, Runnable refresh) {
        // Action 0 selects the effect whose id is the payload, with the same access check as a
        // click; no refresh runs here, and any other action id is ignored.
        if (actionId == 0) {
            if (!CosmeticAccess.canUse(player, payload)) {
                return;
            }
            DatabaseManager.executeAsync(() -> PlayerDataHandler.saveParticle(player.m_20148_(), payload));
            ParticleScheduler.broadcastParticleChange(player, payload);
        }
    }

    private ItemStack buildParticleIcon(ParticleInfo p, String currentParticle, ServerPlayer player) {
        // Access decides the item: unlocked effects show their own icon, gold when selected and
        // aqua otherwise, while locked ones use the same item as the remove button with a red,
        // marked name.
        boolean unlocked = CosmeticAccess.canUse(player, p.id());
        boolean selected = p.id().equals(currentParticle);
        String tierLabel = CosmeticPermissionScanner.getTierLabel(p.id());
        Component displayName = Component.m_237115_("arcadia_prestige.particle." + p.id());
        ItemStack stack;
        if (unlocked) {
            stack = new ItemStack(p.icon());
            DashboardTabHandler.setName(stack, displayName.m_6881_()
                .m_130940_(selected ? ChatFormatting.GOLD : ChatFormatting.AQUA));
            List<Component> lore = new ArrayList<>();
            // When the scanner gives no tier label, the lore shows the special line instead of a
            // grade requirement; the locked branch below makes the same choice between the
            // requires and no_access lines.
            if (tierLabel != null) {
                lore.add(Component.m_237110_("arcadia_prestige.gui.cosmetics.grade_req", tierLabel)
                    .m_130940_(ChatFormatting.DARK_AQUA));
            } else {
                lore.add(Component.m_237115_("arcadia_prestige.gui.cosmetics.special")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE));
            }
            if (selected) {
                lore.add(Component.m_237115_("arcadia_prestige.gui.cosmetics.active")
                    .m_130940_(ChatFormatting.GREEN));
            } else {
                lore.add(Component.m_237115_("arcadia_prestige.gui.cosmetics.activate_hint")
                    .m_130940_(ChatFormatting.GRAY));
            }
            DashboardTabHandler.setLore(stack, lore);
            // Only the active effect gets the glint, on top of its gold name and active lore line.
            if (selected) setGlint(stack);
        } else {
            stack = new ItemStack(Items.f_42127_);
            DashboardTabHandler.setName(stack, Component.m_237113_("\u2717 ").m_7220_(displayName)
                .m_130940_(ChatFormatting.RED));
            Component reqLine = tierLabel != null
                ? Component.m_237110_("arcadia_prestige.gui.cosmetics.requires", tierLabel)
                : Component.m_237115_("arcadia_prestige.gui.cosmetics.no_access");
            DashboardTabHandler.setLore(stack, List.of(reqLine.m_6881_().m_130940_(ChatFormatting.DARK_RED)));
        }
        return stack;
    }

    /** The catalog's effects of {@code group}, in catalog order, as icons of this tab. */
    private static List<ParticleInfo> rowOf(CosmeticGroup group) {
        List<ParticleInfo> row = new ArrayList<>();
        // Each effect id fills both id and name, and the icon supplier is resolved on every call,
        // so a fresh list is built each time buildTab or handleClick runs.
        for (CosmeticEffect fx : CosmeticEffects.byGroup(group)) row.add(new ParticleInfo(fx.id(), fx.id(), fx.icon().get()));
        return row;
    }

    // Adds an enchantment glint while hiding the enchantment tooltip
    private static void setGlint(ItemStack stack) {
        stack.m_41663_(Enchantments.f_44986_, 1);
        stack.m_41784_().m_128405_("HideFlags", 1);
    }
}
