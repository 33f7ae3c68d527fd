package net.minecraft.world.damagesource;

import net.minecraft.world.entity.player.Player;

/** Stand-in for Minecraft's DamageSources: generic() and playerAttack(player). */
public class DamageSources {
    /**
     * New each call; Minecraft's generic() is cached.
     */
    public DamageSource m_269264_() {
        return new DamageSource("generic", null);
    }

    public DamageSource m_269075_(Player player) {
        return new DamageSource("player", player);
    }
}
