package com.velvinex.prestige.quest;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.monster.Enemy;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;

/** Reports a player's kill of a hostile mob or boss to the KILL quests, with the victim's entity type id. */
@EventBusSubscriber(modid = "arcadia_prestige")
public final class QuestEventHandler {

    private QuestEventHandler() {}

    @SubscribeEvent
    public static void onKill(LivingDeathEvent event) {
        if (event.getEntity().level().isClientSide()) return;
        if (!(event.getSource().getEntity() instanceof ServerPlayer killer)) return;
        if (!(event.getEntity() instanceof Enemy)) return;
        QuestManager.trackProgress(killer.getUUID(), "KILL",
                EntityType.getKey(event.getEntity().getType()).toString(), 1);
    }
}
