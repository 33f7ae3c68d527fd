package net.minecraft.world.entity.player;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/** Stand-in for Minecraft's Player: a named living entity that can be sent messages. */
public abstract class Player extends LivingEntity {
    private final String name;

    protected Player(Level level, Vec3 position, String name) {
        super(level, position, 20.0F);
        this.name = name;
    }

    public abstract void m_213846_(Component message);

    public abstract void m_5661_(Component message, boolean actionBar);

    /**
     * Minecraft's toString adds class, id and position to the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
