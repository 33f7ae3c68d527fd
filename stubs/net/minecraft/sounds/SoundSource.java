package net.minecraft.sounds;

/** Stand-in for Minecraft's SoundSource: the categories that the mod plays in. */
public enum SoundSource {
    WEATHER, BLOCKS, PLAYERS
}
