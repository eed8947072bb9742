// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class Block {
    public final String id;
    private final BlockState defaultState;

    // solid: a block can stand on top of it.
    public Block(String id, boolean solid) {
        this.id = id;
        this.defaultState = new BlockState(this, solid);
    }

    public BlockState m_49966_() { return defaultState; }
}
