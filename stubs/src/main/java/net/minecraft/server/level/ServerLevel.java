// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

/** Holds blocks by position and records sounds and explosions; the engine's blast is not rebuilt. */
public class ServerLevel extends Level {
    public record Sound(int tick, SoundEvent sound, BlockPos pos, float volume, float pitch) {}
    public record Explosion(int tick, double x, double y, double z, float power, ExplosionInteraction interaction) {}

    private final MinecraftServer server;
    private final ResourceKey<Level> dimension;
    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    public final List<Sound> sounds = new ArrayList<>();
    public final List<Explosion> explosions = new ArrayList<>();

    public ServerLevel(MinecraftServer server, ResourceLocation dimension) {
        this.server = server;
        this.dimension = new ResourceKey<>(dimension);
    }

    public BlockState m_8055_(BlockPos pos) {
        return blocks.getOrDefault(pos, Blocks.f_50016_.m_49966_());
    }

    public boolean m_46597_(BlockPos pos, BlockState state) {
        blocks.put(pos, state);
        // Always true here, at any height; in Minecraft this call returns false when the state is
        // unchanged or the position is outside the build height.
        return true;
    }

    public boolean m_46859_(BlockPos pos) {
        return m_8055_(pos).m_60795_();
    }

    // Drops are not modelled: the block just becomes air.
    public boolean m_46961_(BlockPos pos, boolean drop) {
        return !m_8055_(pos).m_60795_() && blocks.remove(pos) != null;
    }

    public void m_5594_(Player player, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        sounds.add(new Sound(server.m_129921_(), sound, pos, volume, pitch));
    }

    public void m_254849_(Entity source, double x, double y, double z, float power, ExplosionInteraction interaction) {
        explosions.add(new Explosion(server.m_129921_(), x, y, z, power, interaction));
    }

    public MinecraftServer m_7654_() { return server; }

    public ResourceKey<Level> m_46472_() { return dimension; }
}
