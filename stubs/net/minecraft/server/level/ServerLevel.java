package net.minecraft.server.level;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's ServerLevel: the server's level; particles sent are counted. */
public class ServerLevel extends Level {
    public final Map<ParticleTypes, Integer> particlesSent = new ConcurrentHashMap<>();

    public ServerLevel(MinecraftServer server, int groundY) {
        super(server, groundY);
    }

    /**
     * Returns count; Minecraft returns how many players received the particles.
     */
    public int m_8767_(ParticleTypes type, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        particlesSent.merge(type, count, Integer::sum);
        return count;
    }
}
