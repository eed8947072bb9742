/*
 * Posts Forge events against an in-memory Nether level holding a 4 by 5 obsidian frame around six
 * portal blocks, then ticks the server and inspects the blocks and the recorded sounds, explosions
 * and messages. The mod loads once into a JUnit temporary directory, and the config text it writes
 * there is kept as the defaults. Before each test that text is written back and reloaded, and a
 * new server, level and player are built, so no config edit or block change carries over.
 */
package com.elleria.unstableportals;

import static org.junit.jupiter.api.Assertions.*;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.AdvancementEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.fml.ModLoadingContext;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

// The mod is loaded once, as the host does; each case rewrites the config and reloads it.
class UnstablePortalsTest {
    /**
     * Under the default config this is the advancement that starts the collapse; other
     * advancements leave the portal standing.
     */
    static final ResourceLocation ENTER_NETHER = new ResourceLocation("minecraft", "story/enter_the_nether");
    static final Block STONE = new Block("minecraft:stone", true);
    // A 4x5 frame in the plane z = 0 on a stone floor at y = 0; the player stands at (1, 2, 0).
    static final List<BlockPos> FRAME = new ArrayList<>(), INSIDE = new ArrayList<>();
    /**
     * The frame's top-left corner; after a default collapse exactly these three positions hold
     * neither kind of obsidian.
     */
    static final List<BlockPos> CORNER = List.of(new BlockPos(0, 5, 0), new BlockPos(1, 5, 0), new BlockPos(0, 4, 0));

    /**
     * Static, so JUnit makes one directory for the whole class and it exists before load runs.
     */
    @TempDir
    static Path gameDir;
    static Path config;
    /**
     * The config text as first written, before any edit.
     */
    static String defaults;

    MinecraftServer server;
    ServerLevel level;
    ServerPlayer player;

    @BeforeAll
    static void load() throws Exception {
        ModLoadingContext.loadMod(UnstablePortals.class, gameDir);
        config = gameDir.resolve("config/unstableportals-common.toml");
        defaults = Files.readString(config);
        // Of the 20 positions in x 0..3 and y 1..5, INSIDE takes x 1 or 2 with y 2..4, six in all,
        // and FRAME the other 14: (1, 3) gives 1 % 3 = 1 and 3 % 4 = 3, so it is inside, while (2,
        // 5) gives 5 % 4 = 1 and is frame.
        BlockPos.m_121990_(new BlockPos(0, 1, 0), new BlockPos(3, 5, 0)).forEach(p ->
                (p.x() % 3 != 0 && p.y() % 4 != 1 ? INSIDE : FRAME).add(p));
    }

    @BeforeEach
    void defaultsAndPortal() throws IOException {
        // With no edits this writes the defaults back, undoing whatever a previous test did to the
        // shared config.
        configure();
        newWorld();
    }

    // Each edit replaces the line of its key in the file written on first load.
    static void configure(String... edits) throws IOException {
        String text = defaults;
        for (String edit : edits) {
            // The edit's first word is the key, and the multiline pattern matches a whole line of
            // a tab, that key, " = " and the rest, so "collapse_delay_time = 10" replaces the
            // tab-indented "collapse_delay_time = 5". A key with no such line leaves the text
            // unchanged.
            text = text.replaceAll("(?m)^\\t" + edit.split(" ")[0] + " = .*$", "\t" + edit);
        }
        Files.writeString(config, text);
        // Rereads the whole file; a missing or refused value takes its default.
        ModLoadingContext.get().loadConfigs(gameDir);
    }

    void newWorld() {
        server = new MinecraftServer();
        level = new ServerLevel(server, new ResourceLocation("minecraft", "the_nether"));
        // A 21 by 21 stone floor at y 0 under the frame.
        BlockPos.m_121990_(new BlockPos(-10, 0, -10), new BlockPos(10, 0, 10)).forEach(p -> level.m_46597_(p, STONE.m_49966_()));
        FRAME.forEach(p -> level.m_46597_(p, Blocks.f_50080_.m_49966_()));
        INSIDE.forEach(p -> level.m_46597_(p, Blocks.f_50142_.m_49966_()));
        player = new ServerPlayer(level, new BlockPos(1, 2, 0));
    }

    void earn(ResourceLocation advancement) {
        MinecraftForge.EVENT_BUS.post(new AdvancementEvent.AdvancementEarnEvent(player, new Advancement(advancement)));
    }

    void tick(int ticks) {
        // Each server tick posts a START and an END event; 20 ticks make one second of configured
        // delay.
        for (int i = 0; i < ticks; i++) server.tick();
    }

    /**
     * 100 ticks cover the default delay of 5 seconds; the default explosion is recorded at tick
     * 100.
     */
    void collapse(String... edits) throws IOException {
        configure(edits);
        newWorld();
        earn(ENTER_NETHER);
        tick(100);
    }

    boolean is(BlockPos p, Block block) {
        return level.m_8055_(p).m_60713_(block);
    }

    long count(List<BlockPos> positions, Block block) {
        return positions.stream().filter(p -> is(p, block)).count();
    }

    // Obsidian and crying obsidian off the frame, where rubble can land.
    List<BlockPos> rubble() {
        // An 11 by 11 by 11 box around the frame; frame positions are skipped, so a block left in
        // place is never counted.
        List<BlockPos> found = new ArrayList<>();
        BlockPos.m_121990_(new BlockPos(-4, -3, -5), new BlockPos(6, 7, 5)).forEach(p -> {
            if (!FRAME.contains(p) && (is(p, Blocks.f_50080_) || is(p, Blocks.f_50723_))) found.add(p);
        });
        return found;
    }

    @Test
    void loadWritesConfigAndRegistersSound() {
        assertTrue(Files.exists(config));
        assertEquals(new ResourceLocation("unstableportals", "portal_warning"), ModSounds.PORTAL_WARNING.get().id());
    }

    @Test
    void configDefaultsEditsAndFallbacks() throws IOException {
        for (String section : List.of("[\"collapse behavior\"]", "[\"message and sound customization\"]", "[\"activation conditions\"]")) {
            assertTrue(defaults.contains(section), section);
        }
        assertTrue(defaults.contains("collapse_delay_time = 5") && defaults.contains("first_time_nether_only = true"));
        configure("collapse_delay_time = 10", "allowed_dimensions = [\"mymod:deep\"]");
        assertEquals(10, UnstablePortalsConfig.COMMON.collapseDelayTime.get());
        assertEquals(List.of("mymod:deep"), UnstablePortalsConfig.COMMON.allowedDimensions.get());

        // Each configure starts from the defaults, so the file now holds 2, which is refused, and
        // get() gives the default 5.
        configure("collapse_delay_time = 2");
        assertEquals(5, UnstablePortalsConfig.COMMON.collapseDelayTime.get());
        // One bad entry refuses the whole list, so the valid minecraft:the_nether beside it is
        // dropped too and the default two-entry list comes back.
        for (String refused : List.of("my mod:x", ":nether", "minecraft:")) {
            configure("allowed_dimensions = [\"minecraft:the_nether\", \"" + refused + "\"]");
            assertEquals(List.of("minecraft:overworld", "minecraft:the_nether"),
                    UnstablePortalsConfig.COMMON.allowedDimensions.get(), refused);
        }
    }

    @Test
    void firstTripCollapsesOnTheNetherAdvancementOnly() {
        // Another advancement and a dimension change leave all six portal blocks.
        earn(new ResourceLocation("minecraft", "story/mine_stone"));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
        tick(100);
        assertEquals(INSIDE.size(), count(INSIDE, Blocks.f_50142_));

        earn(ENTER_NETHER);
        tick(100);
        assertEquals(0, count(INSIDE, Blocks.f_50142_));
    }

    @Test
    void listedDimensionsCollapseOnArrival() throws IOException {
        // With first_time_nether_only off, only a list naming minecraft:the_nether collapses the
        // portal; with the empty or overworld list the posted advancement does not start it
        // either.
        for (String list : List.of("[\"minecraft:overworld\"]", "[]", "[\"minecraft:the_nether\"]")) {
            configure("first_time_nether_only = false", "allowed_dimensions = " + list);
            newWorld();
            earn(ENTER_NETHER);
            MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(player));
            tick(100);
            assertEquals(list.contains("nether") ? 0 : INSIDE.size(), count(INSIDE, Blocks.f_50142_), list);
        }
    }

    @Test
    void warningSoundLeadsTheCollapseByItsDelay() throws IOException {
        // With a 6-second delay the collapse lands on tick 120: after 119 ticks the only record is
        // the warning sound at tick 47, at the player's position with volume 2.5, and every portal
        // block remains.
        configure("collapse_delay_time = 6", "collapse_sound_volume = 2.5");
        earn(ENTER_NETHER);
        tick(119);
        assertEquals(List.of(new ServerLevel.Sound(47, ModSounds.PORTAL_WARNING.get(), player.m_20183_(), 2.5F, 1.0F)), level.sounds);
        assertEquals(INSIDE.size(), count(INSIDE, Blocks.f_50142_));
        tick(1);
        assertEquals(0, count(INSIDE, Blocks.f_50142_));
        assertEquals(120, level.explosions.get(0).tick());

        // Without the warning, a default collapse records no sound, since the explosion goes to
        // the explosions list.
        collapse("enable_collapse_sound = false");
        assertEquals(List.of(), level.sounds);
    }

    @Test
    void frameLosesItsCornerOrAllObsidianAndLeavesRubble() throws IOException {
        collapse();
        // After a default collapse no portal block is left and the 11 frame blocks outside CORNER
        // stay as one obsidian or the other.
        assertEquals(0, count(INSIDE, Blocks.f_50142_) + count(CORNER, Blocks.f_50080_) + count(CORNER, Blocks.f_50723_));
        assertEquals(FRAME.size() - 3, count(FRAME, Blocks.f_50080_) + count(FRAME, Blocks.f_50723_));
        List<BlockPos> flung = rubble();
        assertTrue(flung.size() <= 3);
        flung.forEach(p -> assertTrue(level.m_8055_(p.m_7495_()).m_60815_(), p + " stands on air"));

        // Destroying all obsidian with every piece converted empties all 14 frame positions and
        // leaves between 1 and 14 rubble blocks, each crying obsidian.
        collapse("destroy_all_obsidian = true", "fragmented_conversion_chance = 1.0");
        assertEquals(0, count(FRAME, Blocks.f_50080_) + count(FRAME, Blocks.f_50723_));
        flung = rubble();
        assertTrue(flung.size() > 0 && flung.size() <= FRAME.size());
        assertTrue(flung.stream().allMatch(p -> is(p, Blocks.f_50723_)));

        collapse("fragmented_conversion_chance = 1.0");
        assertEquals(FRAME.size() - 3, count(FRAME, Blocks.f_50723_));

        // With both off the 11 stay plain obsidian and nothing is flung.
        collapse("allow_fragmented_obsidian = false", "fling_obsidian_blocks = false");
        assertEquals(FRAME.size() - 3, count(FRAME, Blocks.f_50080_));
        assertEquals(List.of(), rubble());
    }

    @Test
    void harmIsARealExplosionOrItsSoundAndBrokenBlocks() throws IOException {
        collapse();
        // One explosion at (1.5, 2.5, 0.5), the player's block (1, 2, 0) plus 0.5 on each axis,
        // with power 8.0 and no block damage.
        assertEquals(List.of(new ServerLevel.Explosion(100, 1.5, 2.5, 0.5, 8.0F, Level.ExplosionInteraction.NONE)), level.explosions);
        collapse("explosion_damages_terrain = true");
        assertEquals(Level.ExplosionInteraction.BLOCK, level.explosions.get(0).interaction());

        // Without player damage the generic explosion sound is recorded second instead of an
        // explosion, and the stone under the player is untouched.
        collapse("explosion_damages_player = false");
        assertEquals(List.of(), level.explosions);
        assertEquals("minecraft:entity.generic.explode", level.sounds.get(1).sound().id().toString());
        assertTrue(is(new BlockPos(1, 0, 0), STONE));

        // Terrain damage without player damage breaks blocks directly: the stone at (1, 0, 0)
        // becomes air while bedrock placed at (1, 0, 1) survives.
        configure("explosion_damages_player = false", "explosion_damages_terrain = true");
        newWorld();
        level.m_46597_(new BlockPos(1, 0, 1), Blocks.f_50752_.m_49966_());
        earn(ENTER_NETHER);
        tick(100);
        assertTrue(level.m_8055_(new BlockPos(1, 0, 0)).m_60795_());
        assertTrue(is(new BlockPos(1, 0, 1), Blocks.f_50752_));

        // A power of 0.0 or a disabled explosion gives no explosion and one recorded sound.
        for (String off : List.of("explosion_power = 0.0", "enable_portal_explosion = false")) {
            collapse(off);
            assertEquals(List.of(), level.explosions, off);
            assertEquals(1, level.sounds.size(), off);
        }
    }

    @Test
    void messageHasTheConfiguredTextAndColour() throws IOException {
        // 65280 is 0x00FF00, as the colour assertion reads it.
        collapse("collapse_message_text = \"Run!\"", "collapse_message_color = 65280");
        assertEquals("Run!", player.messages.get(0).text);
        assertEquals(0x00FF00, player.messages.get(0).style.color());

        collapse("send_collapse_message = false");
        assertEquals(List.of(), player.messages);
    }
}
