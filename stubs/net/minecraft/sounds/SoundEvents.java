package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundEvents: GENERIC_EXPLODE, LIGHTNING_BOLT_THUNDER, WARDEN_SONIC_BOOM. */
public enum SoundEvents {
    f_11913_, f_12090_, f_215778_
}
