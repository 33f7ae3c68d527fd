package net.minecraft.world.level.block.state;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;

/** Stand-in for Minecraft's BlockState: the stand-in world has only air and stone. */
public enum BlockState {
    AIR, STONE;

    public boolean m_60804_(Level level, BlockPos pos) {
        return this == STONE;
    }
}
