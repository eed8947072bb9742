// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

public class ServerPlayer extends Player {
    private final ServerLevel level;
    private final BlockPos pos;
    public final List<Component> messages = new ArrayList<>();

    public ServerPlayer(ServerLevel level, BlockPos pos) {
        this.level = level;
        this.pos = pos;
    }

    public Level m_9236_() { return level; }

    public BlockPos m_20183_() { return pos; }

    /**
     * Only stored here; Minecraft sends the message to the player's client.
     */
    public void m_213846_(Component message) { messages.add(message); }
}
