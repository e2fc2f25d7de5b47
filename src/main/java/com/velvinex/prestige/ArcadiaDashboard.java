/*
 * Wires the mod into both event buses when the mod is constructed. Items and the server and client
 * config specs register first. Config load and reload events pass through applyConfig, which
 * refreshes that spec's cached settings. Payload handlers register when the network event fires.
 * On the game bus it adds the command, runs the Solo Progression schema at server start and calls
 * SoloProgressionManager.shutdown at server stop, and the four dashboard tabs are registered with
 * fixed indices.
 */
package com.velvinex.prestige;

import com.velvinex.lib.dashboard.DashboardMenu;
import com.velvinex.lib.data.DatabaseManager;
import com.velvinex.prestige.config.PrestigeClientConfig;
import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.network.PacketHandler;
import com.velvinex.prestige.progression.SoloProgressionManager;
import com.velvinex.prestige.server.PreviewService;
import com.velvinex.prestige.server.tabs.CosmeticsTabHandler;
import com.velvinex.prestige.server.tabs.DailyTabHandler;
import com.velvinex.prestige.server.tabs.LeaderboardTabHandler;
import com.velvinex.prestige.server.tabs.QuestTabHandler;

import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.Statement;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.commands.Commands;
import net.minecraft.server.level.ServerPlayer;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * Prestige entry point: items, both configs, payloads, the preview command, the dashboard tabs, the Solo
 * Progression schema and its flush on server stop.
 */
@Mod(ArcadiaDashboard.MODID)
public final class ArcadiaDashboard {
    public static final String MODID = "arcadia_prestige";
    public static final Logger LOGGER = LoggerFactory.getLogger(MODID);

    /** Schema of the Solo Progression table, applied at server start when the database is active. */
    private static final String SCHEMA = "/schema/arcadia_prestige_solo_progress.sql";

    public ArcadiaDashboard(IEventBus modBus, ModContainer container) {
        ModItems.ITEMS.register(modBus);
        container.registerConfig(ModConfig.Type.SERVER, PrestigeConfig.SPEC);
        container.registerConfig(ModConfig.Type.CLIENT, PrestigeClientConfig.SPEC);
        // Both load and reload route here, so edits picked up while the game runs reach the cached
        // values, not only the first load.
        modBus.addListener(ModConfigEvent.Loading.class, e -> applyConfig(e.getConfig()));
        modBus.addListener(ModConfigEvent.Reloading.class, e -> applyConfig(e.getConfig()));
        modBus.addListener(RegisterPayloadHandlersEvent.class, PacketHandler::register);

        // Command, start and stop events come from NeoForge's game bus, not the mod bus passed in.
        NeoForge.EVENT_BUS.addListener(RegisterCommandsEvent.class, ArcadiaDashboard::registerCommands);
        NeoForge.EVENT_BUS.addListener(ServerStartingEvent.class, e -> applySchema());
        NeoForge.EVENT_BUS.addListener(ServerStoppingEvent.class, e -> SoloProgressionManager.shutdown());

        // Indices 0 to 3 go with the tabs in the order listed, and each handler is given as a
        // constructor reference, not an instance.
        DashboardMenu.registerTab(0, "Cosmetics", CosmeticsTabHandler::new);
        DashboardMenu.registerTab(1, "Daily", DailyTabHandler::new);
        DashboardMenu.registerTab(2, "Quests", QuestTabHandler::new);
        DashboardMenu.registerTab(3, "Leaderboard", LeaderboardTabHandler::new);
    }

    private static void applyConfig(ModConfig config) {
        // Spec identity decides which cache to refresh, so an event for one config never touches
        // the other's fields.
        if (config.getSpec() == PrestigeConfig.SPEC) PrestigeConfig.apply();
        if (config.getSpec() == PrestigeClientConfig.SPEC) PrestigeClientConfig.apply();
    }

    /** {@code /arcadia_prestige preview}: what the open-preview key sends. */
    private static void registerCommands(RegisterCommandsEvent event) {
        event.getDispatcher().register(Commands.literal(MODID)
                .then(Commands.literal("preview").executes(ctx -> {
                    ServerPlayer player = ctx.getSource().getPlayer();
                    // A source that is not a player, such as the console, gives null here and the
                    // command returns 0; otherwise it returns 1 only if PreviewService.open, given
                    // null as its second argument, reports true.
                    return player != null && PreviewService.open(player, null) ? 1 : 0;
                })));
    }

    private static void applySchema() {
        if (!DatabaseManager.isDatabaseActive()) return;
        // A missing resource yields a null stream, so readAllBytes throws and the catch below logs
        // it; the resources close in reverse order.
        try (InputStream in = ArcadiaDashboard.class.getResourceAsStream(SCHEMA);
             Connection conn = DatabaseManager.getConnection();
             Statement st = conn.createStatement()) {
            st.execute(new String(in.readAllBytes(), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // Only the message is logged and nothing is rethrown, so server start carries on
            // without the table.
            LOGGER.error("[SoloProgress] Could not apply the schema: {}", e.getMessage());
        }
    }
}
