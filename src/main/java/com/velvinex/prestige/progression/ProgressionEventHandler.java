package com.velvinex.prestige.progression;

import com.velvinex.prestige.config.PrestigeConfig;
import com.velvinex.prestige.network.RequestThrottle;
import com.velvinex.prestige.quest.QuestManager;

import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;

/**
 * Gameplay hooks on the NeoForge event bus that feed the solo prestige
 * economy: kills/boss kills, advancements with a display, and active playtime.
 *
 * <p><b>Playtime:</b> a per-player last-pose map is sampled once a minute.
 * A player who actually moved is "active" and is credited one minute of
 * playtime plus {@code SOLO_PER_MINUTE} points; an idle/AFK player (same
 * position + facing) earns neither.</p>
 */
@EventBusSubscriber(modid = "arcadia_prestige")
public final class ProgressionEventHandler {

    private ProgressionEventHandler() {}

    /**
     * Boss entity types. Only hostile {@link Enemy} mobs and these bosses
     * grant kill points; a boss kill adds {@code SOLO_PER_BOSS_KILL} on top.
     */
    private static final Set<EntityType<?>> BOSSES = Set.of(
            EntityType.ENDER_DRAGON,
            EntityType.WITHER,
            EntityType.WARDEN,
            EntityType.ELDER_GUARDIAN
    );

    /** Server ticks per minute at 20 TPS. */
    private static final int TICKS_PER_MINUTE = 20 * 60;

    /** Flush dirty progress every 5 minutes. */
    private static final int FLUSH_INTERVAL_TICKS = 20 * 60 * 5;

    /** Position + orientation snapshot for idle detection. */
    private record Pose(double x, double y, double z, float yaw, float pitch) { }

    /** Last-observed pose keyed by UUID. Cleared on logout. */
    private static final Map<UUID, Pose> lastPose = new ConcurrentHashMap<>();

    /** Server tick counter driving the minute and flush cadences. */
    private static int tickCounter = 0;

    // ---- Lifecycle --------------------------------------------------

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only server players carry authoritative progression state.
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // The manager's login runs before the pose is seeded.
        SoloProgressionManager.onLogin(player);
        // Seed idle-detection so the first active minute counts from now.
        lastPose.put(player.getUUID(), poseOf(player));
    }

    @SubscribeEvent
    public static void onLogout(PlayerEvent.PlayerLoggedOutEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Pose state is dropped before the manager's logout and before the quest unload.
        lastPose.remove(player.getUUID());
        SoloProgressionManager.onLogout(player);
        // Drop the player's in-memory quest state when they go offline.
        QuestManager.unload(player.getUUID());
        RequestThrottle.forget(player.getUUID());
    }

    // ---- Rewards ----------------------------------------------------

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (!SoloProgressionManager.isEnabled()) return;
        // Client-side deaths are ignored, so each kill is credited only on the server.
        if (event.getEntity().level().isClientSide()) return;
        // Only deaths whose damage source entity is a ServerPlayer count. Environmental deaths
        // award nothing.
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;

        LivingEntity victim = event.getEntity();
        // Never award for killing another player (PvP farming).
        if (victim instanceof ServerPlayer) return;

        // A listed boss counts even if it does not implement Enemy, while every other non-Enemy
        // mob is skipped. A boss kill pays SOLO_PER_KILL plus SOLO_PER_BOSS_KILL.
        boolean boss = BOSSES.contains(victim.getType());
        if (!boss && !(victim instanceof Enemy)) return;

        int amount = PrestigeConfig.SOLO_PER_KILL;
        if (boss) amount += PrestigeConfig.SOLO_PER_BOSS_KILL;
        SoloProgressionManager.award(killer, amount, boss ? "boss" : "kill");
    }

    @SubscribeEvent
    public static void onAdvancement(AdvancementEvent.AdvancementEarnEvent event) {
        if (!SoloProgressionManager.isEnabled()) return;
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // Skip hidden/recipe advancements (no display) — they'd be farmable noise.
        if (event.getAdvancement().value().display().isEmpty()) return;
        SoloProgressionManager.award(player, PrestigeConfig.SOLO_PER_ADVANCEMENT, "advancement");
    }

    // ---- Active playtime feed --------------------------------------

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // The counter advances every tick, even while progression is disabled.
        tickCounter++;
        // Poses are sampled every minute so playtime and any configured
        // minute award reflect active (non-idle) time.
        if (tickCounter % TICKS_PER_MINUTE == 0) {
            creditActiveMinute(event.getServer());
        }
        // 6000 ticks is five minutes at 20 TPS. On a tick that hits both cadences, the minute
        // credit runs before the flush, so that minute is included.
        if (tickCounter % FLUSH_INTERVAL_TICKS == 0) {
            SoloProgressionManager.flushDirty();
        }
        // Reset well before int overflow.
        if (tickCounter >= Integer.MAX_VALUE - TICKS_PER_MINUTE) {
            // At 20 TPS the reset comes after roughly 1,240 days. The threshold is not a multiple
            // of 1200, so the interval spanning the reset lasts about 2047 ticks instead of 1200.
            tickCounter = 0;
        }
    }

    /**
     * Credits one minute of playtime to every active (moved, non-spectator)
     * player and, when {@code SOLO_PER_MINUTE > 0}, also awards playtime points.
     */
    private static void creditActiveMinute(MinecraftServer server) {
        if (!SoloProgressionManager.isEnabled() || server == null) return;
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            UUID uuid = player.getUUID();
            Pose now = poseOf(player);
            // The new pose is stored before the spectator and idle checks, so the next comparison
            // always uses this sample, spectators included.
            Pose before = lastPose.put(uuid, now);
            // Spectators are out-of-play; players who haven't moved are idle.
            if (player.isSpectator()) continue;
            // A player with no earlier pose counts as active for this minute.
            if (before != null && !moved(before, now)) continue;
            // Active minute: credit playtime + any opt-in playtime points.
            SoloProgressionManager.creditPlaytime(player, 60L);
            if (PrestigeConfig.SOLO_PER_MINUTE > 0) {
                SoloProgressionManager.award(player, PrestigeConfig.SOLO_PER_MINUTE, "playtime");
            }
        }
        // Drop pose entries for players who are no longer online.
        lastPose.keySet().removeIf(uuid -> server.getPlayerList().getPlayer(uuid) == null);
    }

    private static Pose poseOf(ServerPlayer player) {
        // Yaw is the Y rotation and pitch is the X rotation.
        return new Pose(player.getX(), player.getY(), player.getZ(),
                player.getYRot(), player.getXRot());
    }

    /** True when the player has meaningfully moved between two minute-samples. */
    private static boolean moved(Pose a, Pose b) {
        double dx = a.x() - b.x();
        double dy = a.y() - b.y();
        double dz = a.z() - b.z();
        // 0.0025 is a squared distance, so moving more than 0.05 blocks counts as moved. Failing
        // that, a turn of more than one degree in yaw or pitch counts.
        if (dx * dx + dy * dy + dz * dz > 0.0025) return true;
        return Math.abs(a.yaw() - b.yaw()) > 1f || Math.abs(a.pitch() - b.pitch()) > 1f;
    }

    /**
     * Clears idle-detection state and restarts both cadences from tick zero.
     */
    public static void reset() {
        lastPose.clear();
        tickCounter = 0;
    }
}
