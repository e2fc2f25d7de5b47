// Stand-in for the game's server: its players, its profile cache and its task queue.
package net.minecraft.server;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.server.players.GameProfileCache;
import net.minecraft.server.players.PlayerList;

public class MinecraftServer {
    private final PlayerList playerList = new PlayerList();
    private final GameProfileCache profileCache = new GameProfileCache();
    private final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    private final Thread serverThread = Thread.currentThread();

    public PlayerList getPlayerList() { return playerList; }

    public PlayerList m_6846_() { return getPlayerList(); }

    public GameProfileCache m_129927_() { return profileCache; }

    /** Runs the task now on the server thread; from any other thread, queues it for {@link #runPending()}. */
    public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }

    /** Runs the tasks other threads handed to the server thread. */
    public void runPending() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
    }
}
