package net.minecraft.server.level;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's ServerPlayer: prints and keeps what it is sent, "[chat] …" or "[actionbar] …". */
public class ServerPlayer extends Player {
    /**
     * Minecraft's ServerPlayer has no such list; it sends messages to the client.
     */
    public final List<String> messages = new CopyOnWriteArrayList<>();

    public ServerPlayer(ServerLevel level, Vec3 position, String name) {
        super(level, position, name);
    }

    @Override
    public void m_213846_(Component message) {
        show("[chat] " + message.getString());
    }

    @Override
    public void m_5661_(Component message, boolean actionBar) {
        show((actionBar ? "[actionbar] " : "[chat] ") + message.getString());
    }

    private void show(String line) {
        messages.add(line);
        System.out.println(line);
    }
}
