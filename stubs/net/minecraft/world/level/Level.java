package net.minecraft.world.level;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;

/**
 * Stand-in for Minecraft's Level: a flat world, stone below groundY and air above, with its
 * entities. As in the game, entities may be looked up on the server thread alone: here another thread
 * is refused. Sounds played are counted.
 */
public class Level {
    private final MinecraftServer server;
    private final int groundY;
    private final List<Entity> entities = new CopyOnWriteArrayList<>();
    public final Map<SoundEvents, Integer> soundsPlayed = new ConcurrentHashMap<>();

    public Level(MinecraftServer server, int groundY) {
        this.server = server;
        this.groundY = groundY;
    }

    public BlockState m_8055_(BlockPos pos) {
        return pos.getY() < groundY ? BlockState.STONE : BlockState.AIR;
    }

    public List<Entity> m_45933_(Entity except, AABB box) {
        if (!server.isServerThread()) {
            throw new IllegalStateException("entities looked up off the server thread");
        }
        return entities.stream().filter(e -> e != except && !e.m_213877_() && box.contains(e.m_20182_())).collect(Collectors.toList());
    }

    public boolean m_7967_(Entity entity) {
        return entities.add(entity);
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvents sound, SoundSource source, float volume, float pitch) {
        soundsPlayed.merge(sound, 1, Integer::sum);
    }

    public MinecraftServer m_7654_() {
        return server;
    }

    public DamageSources m_269111_() {
        return new DamageSources();
    }
}
