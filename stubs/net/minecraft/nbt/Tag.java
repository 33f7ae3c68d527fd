package net.minecraft.nbt;

/** Stand-in for Minecraft's NBT tag: only the element type id that ListTag reads (10 = compound, 9 = list). */
public interface Tag {
    byte getId();
}
