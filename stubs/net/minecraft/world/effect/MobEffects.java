package net.minecraft.world.effect;

/** Stand-in for Minecraft's MobEffects: REGENERATION, MOVEMENT_SPEED, DAMAGE_RESISTANCE. */
public enum MobEffects {
    f_19605_, f_19596_, f_19606_
}
