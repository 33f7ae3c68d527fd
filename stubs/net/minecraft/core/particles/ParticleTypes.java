package net.minecraft.core.particles;

/** Stand-in for Minecraft's ParticleTypes: FLAME, END_ROD, SMOKE, FIREWORK, EXPLOSION, ELECTRIC_SPARK, SONIC_BOOM, HEART. */
public enum ParticleTypes {
    f_123744_, f_123810_, f_123762_, f_123815_, f_123813_, f_175830_, f_235902_, f_123750_
}
