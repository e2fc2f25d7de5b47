// Stand-in for the client's connection: hands a typed command to the server.
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;

public class ClientPacketListener {
    private final Consumer<String> server;

    public ClientPacketListener(Consumer<String> server) {
        this.server = server;
    }

    /** Sends {@code command}, given without its leading slash. */
    public void sendCommand(String command) { server.accept(command); }
}
