// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.core;

import java.util.ArrayList;
import java.util.List;

public record BlockPos(int x, int y, int z) {
    public int m_123341_() { return x; }
    public int m_123342_() { return y; }
    public int m_123343_() { return z; }
    public BlockPos m_7918_(int dx, int dy, int dz) { return new BlockPos(x + dx, y + dy, z + dz); }
    public BlockPos m_7949_() { return this; }
    public BlockPos m_122029_() { return m_7918_(1, 0, 0); }
    public BlockPos m_122024_() { return m_7918_(-1, 0, 0); }
    public BlockPos m_122019_() { return m_7918_(0, 0, 1); }
    public BlockPos m_122012_() { return m_7918_(0, 0, -1); }
    public BlockPos m_7495_() { return m_7918_(0, -1, 0); }

    public double m_123331_(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    // Every position of the box, ends included: x fastest, then y, then z.
    public static Iterable<BlockPos> m_121990_(BlockPos a, BlockPos b) {
        // Each position is a new object here; Minecraft hands out one mutable position reused
        // through the iteration.
        List<BlockPos> all = new ArrayList<>();
        for (int z = Math.min(a.z, b.z); z <= Math.max(a.z, b.z); z++)
            for (int y = Math.min(a.y, b.y); y <= Math.max(a.y, b.y); y++)
                for (int x = Math.min(a.x, b.x); x <= Math.max(a.x, b.x); x++)
                    all.add(new BlockPos(x, y, z));
        return all;
    }
}
