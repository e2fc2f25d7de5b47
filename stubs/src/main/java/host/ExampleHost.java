// Example host: stands in for the game and its loader, and does their part for this mod and no more. It reads
// META-INF/neoforge.mods.toml, constructs the @Mod class with a mod bus and a mod container, registers every
// @EventBusSubscriber class of the mod on the bus it names, loads the configs from config/<modid>-<type>.toml,
// posts the start-up events, then reads commands from standard input, one a line (see README).
package host;

import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.CommandDispatcher;
import com.velvinex.lib.ArcadiaModRegistry;
import com.velvinex.lib.dashboard.DashboardMenu;
import com.velvinex.lib.data.DatabaseManager;
import com.velvinex.lib.permissions.PermissionService;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.FileDescriptor;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.AdvancementHolder;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.SimpleContainer;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RegisterGuiOverlaysEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.common.ModConfigSpec;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.AdvancementEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartingEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

public final class ExampleHost {
    /** Mobs that the game counts as hostile (bosses included). */
    private static final Set<String> HOSTILE = Set.of("minecraft:zombie", "minecraft:ender_dragon",
            "minecraft:wither", "minecraft:warden", "minecraft:elder_guardian");

    private static final class HostileMob extends LivingEntity implements Enemy {
        HostileMob(EntityType<?> type, Level level) { super(type, level, UUID.randomUUID()); }
    }

    private final IEventBus modBus = BusBuilder.builder().build();
    private final MinecraftServer server = new MinecraftServer();
    private final Level serverLevel = new Level(false, server);
    private final Level clientLevel = new Level(true, null);
    private final CommandDispatcher<CommandSourceStack> commands = new CommandDispatcher<>();
    private final List<KeyMapping> keys = new ArrayList<>();
    private final Map<String, net.neoforged.neoforge.client.gui.overlay.IGuiOverlay> overlays;
    private final ModContainer container;

    /** Loads the mod and starts its server. */
    public ExampleHost() throws Exception {
        Path classes = Path.of(ExampleHost.class.getResource("/META-INF/neoforge.mods.toml").toURI()).getParent().getParent();
        Config toml = new TomlParser().parse(Files.newBufferedReader(classes.resolve("META-INF/neoforge.mods.toml")));
        String modId = ((List<Config>) toml.get("mods")).get(0).get("modId");
        container = new ModContainer(modId);
        List<Class<?>> modClasses = new ArrayList<>();
        try (Stream<Path> files = Files.walk(classes)) {
            for (Path f : files.filter(p -> p.toString().endsWith(".class")).toList()) {
                String name = classes.relativize(f).toString().replace('/', '.').replaceAll("\\.class$", "");
                if (!name.startsWith("host.")) modClasses.add(Class.forName(name, false, ExampleHost.class.getClassLoader()));
            }
        }
        for (Class<?> c : modClasses) {
            Mod mod = c.getAnnotation(Mod.class);
            if (mod != null && mod.value().equals(modId)) {
                // Only a public constructor taking exactly an IEventBus and a ModContainer is used
                // here. NeoForge also accepts other parameter lists, such as one with Dist. A
                // class without this exact constructor makes start-up fail with
                // NoSuchMethodException.
                c.getConstructor(IEventBus.class, ModContainer.class).newInstance(modBus, container);
            }
        }
        for (Class<?> c : modClasses) {
            EventBusSubscriber sub = c.getAnnotation(EventBusSubscriber.class);
            // Unlike NeoForge, a subscriber must name this mod id exactly; one with no modid is
            // skipped rather than given the mod's id. The sides the annotation lists are ignored,
            // so client-only subscribers are registered too.
            if (sub != null && sub.modid().equals(modId)) {
                (sub.bus() == EventBusSubscriber.Bus.MOD ? modBus : NeoForge.EVENT_BUS).register(c);
            }
        }
        for (ModConfig config : container.getConfigs()) {
            // Every config, server configs included, is read from config/ at start-up here.
            // NeoForge keeps server configs per world under serverconfig and loads them when the
            // server starts.
            config.getSpec().load(Path.of("config", config.getFileName()));
            modBus.post(new ModConfigEvent.Loading(config));
        }
        modBus.post(new RegisterPayloadHandlersEvent());
        keys.addAll(modBus.post(new RegisterKeyMappingsEvent()).mappings);
        overlays = modBus.post(new RegisterGuiOverlaysEvent()).overlays;
        modBus.post(new FMLClientSetupEvent());
        startServer();
    }

    /** Registers commands and posts server starting. */
    public void startServer() {
        PacketDistributor.server = server;
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(commands));
        // Only ServerStartingEvent is posted here. The game also posts ServerAboutToStartEvent
        // before it and ServerStartedEvent after it.
        NeoForge.EVENT_BUS.post(new ServerStartingEvent(server));
        System.out.println("[server] started");
    }

    public MinecraftServer server() { return server; }

    public static void main(String[] args) throws Exception {
        System.setOut(new PrintStream(new FileOutputStream(FileDescriptor.out), true, StandardCharsets.UTF_8));
        ExampleHost host = new ExampleHost();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line; (line = in.readLine()) != null; ) {
            if (!host.execute(line)) return;
        }
        host.execute("stop");
    }

    /** Runs one command line and returns what it printed. */
    public String run(String line) {
        PrintStream console = System.out;
        ByteArrayOutputStream captured = new ByteArrayOutputStream();
        System.setOut(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                console.write(b);
                captured.write(b);
            }
        }, true, StandardCharsets.UTF_8));
        try {
            execute(line);
        } finally {
            System.setOut(console);
        }
        return captured.toString(StandardCharsets.UTF_8);
    }

    /** Runs one command line; false after stop. */
    public boolean execute(String line) {
        settle();
        String[] a = line.trim().split("\\s+", 3);
        if (a[0].isEmpty() || a[0].startsWith("#")) return true;
        System.out.println("> " + line.trim());
        try {
            boolean more = dispatch(a, line.trim().split("\\s+"));
            settle();
            return more;
        } catch (RuntimeException e) {
            System.out.println("[host] " + e);
            return true;
        }
    }

    /** Waits for the database worker, then runs what it handed back to the server thread. */
    private void settle() {
        DatabaseManager.drain();
        server.runPending();
    }

    private boolean dispatch(String[] a, String[] w) {
        switch (a[0]) {
            case "login" -> login(a[1]);
            case "logout" -> logout(player(a[1]));
            case "move" -> player(w[1]).moveTo(Double.parseDouble(w[2]), Double.parseDouble(w[3]), Double.parseDouble(w[4]),
                    w.length > 5 ? Float.parseFloat(w[5]) : 0f, w.length > 6 ? Float.parseFloat(w[6]) : 0f);
            case "kill" -> kill(player(w[1]), w[2]);
            case "advance" -> {
                ServerPlayer p = player(w[1]);
                boolean hidden = w.length > 3 && w[3].equals("hidden");
                // Here hidden means the advancement has no display info at all. In the game, a
                // hidden advancement keeps its DisplayInfo and sets the hidden flag on it.
                AdvancementHolder adv = new AdvancementHolder(ResourceLocation.parse(w[2]),
                        new Advancement(hidden ? Optional.empty() : Optional.of(new DisplayInfo())));
                System.out.println("[server] " + w[1] + " earned " + adv.id() + (hidden ? " (hidden)" : ""));
                NeoForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(p, adv));
            }
            case "tick" -> {
                int n = w.length > 1 ? Integer.parseInt(w[1]) : 1;
                for (int i = 0; i < n; i++) {
                    // Only the Post tick event is posted; the game posts ServerTickEvent.Pre
                    // before each Post as well.
                    NeoForge.EVENT_BUS.post(new ServerTickEvent.Post(server));
                    settle();
                }
            }
            case "rank" -> PermissionService.setGrade(player(w[1]).getUUID(), w[2]);
            case "grant" -> PermissionService.grant(player(w[1]).getUUID(), w[2]);
            case "cmd" -> runCommand(player(a[1]), a[2]);
            case "dash" -> print(DashboardMenu.openFor(player(w[1]), Integer.parseInt(w[2])));
            case "click" -> {
                ServerPlayer p = player(w[1]);
                if (!(p.containerMenu instanceof DashboardMenu menu)) throw new IllegalStateException(w[1] + " has no dashboard open");
                menu.click(Integer.parseInt(w[2]), w.length > 3 ? Integer.parseInt(w[3]) : 0);
                printOpen(p);
            }
            case "action" -> {
                ServerPlayer p = player(w[1]);
                DashboardMenu.handlePacket(p, Integer.parseInt(w[2]), w.length > 3 ? w[3] : "");
                printOpen(p);
            }
            case "key" -> {
                keys.stream().filter(k -> k.getName().equals(w[1])).findFirst()
                        .orElseThrow(() -> new IllegalArgumentException("no key mapping " + w[1])).click();
                // Only ClientTickEvent.Post follows the key press; the game also posts
                // ClientTickEvent.Pre on each tick.
                NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            }
            case "client-action" -> {
                if (!ArcadiaModRegistry.fireClientAction(w[1])) System.out.println("[host] no client action " + w[1]);
            }
            case "hud" -> overlays.values().forEach(o -> o.render(new GuiGraphics(), 0f, 854, 480));
            case "inv" -> {
                for (ItemStack s : player(w[1]).getInventory().items) System.out.println("[inv " + w[1] + "] " + s.getItem() + " x" + s.getCount());
            }
            case "config" -> {
                ModConfig config = container.getConfigs().stream()
                        .filter(c -> c.getType().name().equalsIgnoreCase(w[1])).findFirst().orElseThrow();
                ModConfigSpec.ConfigValue<?> value = config.getSpec().find(w[2]);
                if (value == null || !value.setFromText(w[3])) throw new IllegalArgumentException("invalid config " + w[2] + " = " + w[3]);
                value.save();
                modBus.post(new ModConfigEvent.Reloading(config));
                System.out.println("[config] " + config.getFileName() + " " + w[2] + " = " + value.get());
            }
            case "stop" -> {
                // No ServerStoppedEvent follows, unlike the game, which posts it once shutdown
                // finishes.
                NeoForge.EVENT_BUS.post(new ServerStoppingEvent(server));
                for (ServerPlayer p : server.getPlayerList().getPlayers()) logout(p);
                settle();
                System.out.println("[server] stopped");
                return false;
            }
            default -> throw new IllegalArgumentException("unknown command " + a[0]);
        }
        return true;
    }

    private ServerPlayer player(String name) {
        return server.getPlayerList().getPlayers().stream().filter(p -> p.getGameProfile().getName().equals(name))
                .findFirst().orElseThrow(() -> new IllegalArgumentException(name + " is not online"));
    }

    private void login(String name) {
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(serverLevel, profile);
        Minecraft mc = Minecraft.getInstance();
        // Only a player who logs in while no client player exists gets one; players who join after
        // that exist on the server alone.
        if (mc.player == null) {
            mc.player = new LocalPlayer(clientLevel, profile, new ClientPacketListener(command -> {
                System.out.println("[net <- " + name + "] command /" + command);
                runCommand(player, command);
            }));
        }
        server.getPlayerList().getPlayers().add(player);
        server.m_129927_().add(profile);
        System.out.println("[server] " + name + " joined the game");
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }

    private void logout(ServerPlayer player) {
        NeoForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        server.getPlayerList().getPlayers().remove(player);
        Minecraft mc = Minecraft.getInstance();
        if (mc.player != null && mc.player.getUUID().equals(player.getUUID())) mc.player = null;
        System.out.println("[server] " + player.getGameProfile().getName() + " left the game");
    }

    private void kill(ServerPlayer killer, String what) {
        LivingEntity victim;
        if (what.startsWith("player:")) {
            victim = player(what.substring(7));
        } else {
            EntityType<?> type = EntityType.byString(what).orElseThrow(() -> new IllegalArgumentException("unknown entity " + what));
            // Only the types in HOSTILE become an Enemy here. In the game any monster, such as a
            // skeleton, is one, but this host would make it a plain LivingEntity.
            victim = HOSTILE.contains(type.toString()) ? new HostileMob(type, serverLevel)
                    : new LivingEntity(type, serverLevel, UUID.randomUUID());
        }
        System.out.println("[server] " + killer.getGameProfile().getName() + " killed " + what);
        NeoForge.EVENT_BUS.post(new LivingDeathEvent(victim, new DamageSource(killer)));
    }

    private void runCommand(ServerPlayer player, String command) {
        try {
            commands.execute(command, new CommandSourceStack(player));
        } catch (IllegalArgumentException e) {
            player.sendSystemMessage(Component.literal(e.getMessage()));
        }
    }

    private static void printOpen(ServerPlayer player) {
        if (player.containerMenu instanceof DashboardMenu menu) print(menu);
    }

    /** One line a slot that holds something other than the background pane. */
    private static void print(DashboardMenu menu) {
        SimpleContainer c = menu.container();
        for (int s = 0; s < c.getContainerSize(); s++) {
            ItemStack stack = c.getItem(s);
            if (stack.isEmpty() || stack.getItem() == Items.GRAY_STAINED_GLASS_PANE) continue;
            StringBuilder line = new StringBuilder("slot " + s + ": " + stack.getItem() + " x" + stack.getCount()
                    + (stack.isEnchanted() ? " (glint)" : "") + " \"" + plain(stack.getHoverName()) + "\"");
            for (Component lore : stack.getLore()) line.append(" | ").append(plain(lore));
            System.out.println(line);
        }
    }

    /** Text without colour codes. */
    private static String plain(Component text) {
        return text.getString().replaceAll("§.", "");
    }
}
