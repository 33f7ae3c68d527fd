package net.minecraft.core;

/** Stand-in for Minecraft's BlockPos: whole block coordinates. */
public class BlockPos {
    private final int x;
    private final int y;
    private final int z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public int getY() {
        return y;
    }

    @Override
    public String toString() {
        // Minecraft prints BlockPos{x=…, y=…, z=…} instead.
        return "(" + x + ", " + y + ", " + z + ")";
    }
}
