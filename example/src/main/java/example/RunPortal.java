// The host's part, done by hand with the stand-in of Minecraft and Forge (see README): load the
// mod, build a Nether portal, bring a player through it and tick until the portal has collapsed.
package example;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import com.elleria.unstableportals.UnstablePortals;
import com.elleria.unstableportals.UnstablePortalsConfig;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;

public class RunPortal {
    /**
     * Solid, so blocks that land on the floor can rest on it.
     */
    private static final Block STONE = new Block("minecraft:stone", true);
    // Everything the collapse can reach: scan, rubble and a sphere of up to radius 20.
    private static final BlockPos LOW = new BlockPos(-20, 44, -20), HIGH = new BlockPos(21, 86, 20);

    public static void main(String[] args) throws Exception {
        Path gameDir = Path.of("run");
        // Loads the mod, which reads its config under run/config or writes it there on a first
        // run.
        ModLoadingContext.loadMod(UnstablePortals.class, gameDir);
        System.out.println("Config: " + gameDir.resolve("config/unstableportals-common.toml").toAbsolutePath());

        MinecraftServer server = new MinecraftServer();
        // A new server counts ticks from 0, and each sound or explosion the level records carries
        // that count.
        ServerLevel nether = new ServerLevel(server, new ResourceLocation("minecraft", "the_nether"));
        // Bedrock at y 62, stone at 63, and the frame in the plane z = 0: x 0..3, y 64..68.
        for (BlockPos p : BlockPos.m_121990_(new BlockPos(-8, 62, -8), new BlockPos(11, 63, 8))) {
            // The floor covers x -8..11 by z -8..8, 20 by 17 positions on each layer.
            nether.m_46597_(p, (p.y() == 62 ? Blocks.f_50752_ : STONE).m_49966_());
        }
        for (BlockPos p : BlockPos.m_121990_(new BlockPos(0, 64, 0), new BlockPos(3, 68, 0))) {
            // Only x 1..2 with y 65..67 is inside, a 2 by 3 portal; the 14 other positions,
            // corners included, are obsidian, so (0, 66) fails x > 0 and is frame.
            boolean inside = p.x() > 0 && p.x() < 3 && p.y() > 64 && p.y() < 68;
            nether.m_46597_(p, (inside ? Blocks.f_50142_ : Blocks.f_50080_).m_49966_());
        }
        // Every position of the LOW..HIGH box, 42 × 43 × 41 = 74,046 of them, with unset ones read
        // as air, kept to compare after the run.
        Map<BlockPos, BlockState> before = new HashMap<>();
        BlockPos.m_121990_(LOW, HIGH).forEach(p -> before.put(p, nether.m_8055_(p)));
        printPlane("Before", nether);

        // What the host fires when a player first comes through into the Nether.
        ServerPlayer player = new ServerPlayer(nether, new BlockPos(1, 65, 0));
        // With the default config the tests show that only the advancement below starts the
        // collapse; the dimension change alone does not.
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player,
                new Advancement(new ResourceLocation("minecraft", "story/enter_the_nether"))));

        // Delay in seconds times 20 ticks, plus 5 spare: a delay of 5 runs 105 ticks, enough for
        // the collapse to be recorded.
        int ticks = UnstablePortalsConfig.COMMON.collapseDelayTime.get() * 20 + 5;
        for (int t = 0; t < ticks; t++) {
            // Sizes before the tick, so the subLists below print only the entries this tick added.
            int sounds = nether.sounds.size(), explosions = nether.explosions.size(), messages = player.messages.size();
            server.tick();
            for (ServerLevel.Sound s : nether.sounds.subList(sounds, nether.sounds.size())) {
                System.out.printf("tick %d: sound %s at %s, volume %.2f%n", s.tick(), s.sound().id(), s.pos(), s.volume());
            }
            for (ServerLevel.Explosion e : nether.explosions.subList(explosions, nether.explosions.size())) {
                System.out.printf("tick %d: explosion of power %.1f at (%.1f, %.1f, %.1f), %s%n",
                        e.tick(), e.power(), e.x(), e.y(), e.z(), e.interaction());
            }
            for (Component m : player.messages.subList(messages, player.messages.size())) {
                // A message has no tick of its own, so the server's count after this tick is
                // printed; a colour of 65280 shows as #00FF00.
                System.out.printf("tick %d: message \"%s\" in #%06X%n", server.m_129921_(), m.text, m.style.color());
            }
        }

        printPlane("After", nether);
        System.out.println("Changed off the plane:");
        BlockPos.m_121990_(LOW, HIGH).forEach(p -> {
            // The plane itself is left to printPlane; BlockState is a record, so states compare by
            // block and solid flag.
            if (p.z() != 0 && !before.get(p).equals(nether.m_8055_(p))) {
                System.out.println("  " + p + ": " + before.get(p).block().id + " -> " + nether.m_8055_(p).block().id);
            }
        });
    }

    // The frame's plane, top row first: O obsidian, C crying obsidian, P portal, . air, # other.
    private static void printPlane(String title, ServerLevel level) {
        // The window reaches one block past the frame each way, so before the run the top row y 69
        // is air and the bottom row y 63 is stone, printed as #.
        System.out.println(title + " (plane z = 0, x -2..5, y 69 down to 63):");
        for (int y = 69; y >= 63; y--) {
            StringBuilder row = new StringBuilder("  ");
            for (int x = -2; x <= 5; x++) {
                BlockState s = level.m_8055_(new BlockPos(x, y, 0));
                row.append(s.m_60713_(Blocks.f_50080_) ? 'O' : s.m_60713_(Blocks.f_50723_) ? 'C'
                        : s.m_60713_(Blocks.f_50142_) ? 'P' : s.m_60795_() ? '.' : '#');
            }
            System.out.println(row);
        }
    }
}
