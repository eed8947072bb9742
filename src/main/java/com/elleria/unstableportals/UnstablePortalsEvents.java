/*
 * Turns a player's arrival through a portal into a delayed collapse of the frame around them.
 * Depending on first_time_nether_only, onAdvancementEarned or onDimensionChange accepts the
 * arrival and calls scheduleCollapseWithWarning, which queues an optional warning sound and then
 * the collapse in the static TASKS queue shared by all players. onServerTick runs each queued task
 * once the server tick counter reaches its target. runCollapseSequence clears portal positions
 * within RADIUS, removes obsidian, converts some of the rest, places rubble, applies the explosion
 * settings and messages the player.
 */
package com.elleria.unstableportals;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Queue;
import java.util.Random;
import java.util.concurrent.ConcurrentLinkedQueue;

import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;

public class UnstablePortalsEvents {

    /**
     * Half-width of the scanned cube and the rubble area: 11 positions per axis, 1331 positions in
     * all.
     */
    private static final int RADIUS = 5;
    /**
     * The warning is queued this many ticks before the collapse: with the default 5 seconds, or
     * 100 ticks, it runs at tick 27.
     */
    private static final int WARNING_SOUND_TICKS = 73;
    private static final net.minecraft.resources.ResourceLocation ENTER_NETHER_ADV_ID =
            net.minecraft.resources.ResourceLocation.fromNamespaceAndPath(
                    "minecraft",
                    "story/enter_the_nether"
            );

    /**
     * Drained in insertion order. Every task is tested, so a task due later holds back none
     * added after it.
     */
    private static final Queue<ScheduledTask> TASKS = new ConcurrentLinkedQueue<>();

    private static final class ScheduledTask {
        final int runAtTick;
        final Runnable action;
        ScheduledTask(int runAtTick, Runnable action) {
            this.runAtTick = runAtTick;
            this.action = action;
        }
    }

    /**
     * Used only when first_time_nether_only is false; every accepted dimension change schedules
     * its own collapse, so repeat trips schedule again.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onDimensionChange(net.minecraftforge.event.entity.player.PlayerEvent.PlayerChangedDimensionEvent event) {

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        // If using "first time nether only", skip here and rely on advancement
        if (UnstablePortalsConfig.COMMON.firstTimeNetherOnly.get()) return;

        // Otherwise, respect allowed dimensions list
        if (!isAllowedDimension(level)) return;

        // portalPos is computed once here and captured by both queued tasks.
        BlockPos portalPos = player.m_20183_().m_7949_();
        scheduleCollapseWithWarning(level, player, portalPos);
    }

    /**
     * Used only when first_time_nether_only is true; any advancement whose id differs from
     * ENTER_NETHER_ADV_ID returns early.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onAdvancementEarned(net.minecraftforge.event.entity.player.AdvancementEvent.AdvancementEarnEvent event) {
        if (!UnstablePortalsConfig.COMMON.firstTimeNetherOnly.get()) return;

        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        if (!(player.m_9236_() instanceof ServerLevel level)) return;

        var adv = event.getAdvancement();
        var id = adv.m_138327_();
        if (!ENTER_NETHER_ADV_ID.equals(id)) return;

        // "We Need to Go Deeper" earned for first time
        BlockPos portalPos = player.m_20183_().m_7949_();
        scheduleCollapseWithWarning(level, player, portalPos);
    }

    /**
     * The configured seconds become ticks at 20 per second, then the warning is queued at
     * delayTicks minus WARNING_SOUND_TICKS, not below zero, and the collapse at delayTicks. With
     * the minimum of 4 seconds that is tick 7 for the warning and tick 80 for the collapse.
     */
    private static void scheduleCollapseWithWarning(ServerLevel level, ServerPlayer player, BlockPos portalPos) {
        int delaySeconds = UnstablePortalsConfig.COMMON.collapseDelayTime.get();
        int delayTicks = delaySeconds * 20;

        if (UnstablePortalsConfig.COMMON.enableCollapseSound.get()) {
            int warningDelayTicks = delayTicks - WARNING_SOUND_TICKS;
            if (warningDelayTicks < 0) warningDelayTicks = 0;

            schedule(level.m_7654_(), warningDelayTicks, () -> playWarningSound(level, portalPos));
        }

        if (delayTicks <= 0) {
            runCollapseSequence(level, player, portalPos);
        } else {
            schedule(level.m_7654_(), delayTicks, () -> runCollapseSequence(level, player, portalPos));
        }
    }

    /**
     * Only the END phase is handled, so the queue is scanned once per server tick. A task runs on
     * the first scan where the counter is at least runAtTick, so a delay of 100 runs it about 100
     * ticks after scheduling.
     */
    @net.minecraftforge.eventbus.api.SubscribeEvent
    public void onServerTick(net.minecraftforge.event.TickEvent.ServerTickEvent event) {
        if (event.phase != net.minecraftforge.event.TickEvent.Phase.END) return;

        MinecraftServer server = event.getServer();
        int now = server.m_129921_();

        // A task that is not yet due stays queued.
        for (Iterator<ScheduledTask> it = TASKS.iterator(); it.hasNext(); ) {
            ScheduledTask t = it.next();
            if (t.runAtTick > now) continue;
            it.remove();
            // An exception from one action is dropped so the other due tasks still run this tick.
            try {
                t.action.run();
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * Turns a relative delay into an absolute tick, raising negative delays to 0. TASKS is a
     * ConcurrentLinkedQueue, so adding to it while onServerTick iterates does not throw.
     */
    private static void schedule(MinecraftServer server, int delayTicks, Runnable action) {
        int runAt = server.m_129921_() + Math.max(0, delayTicks);
        TASKS.add(new ScheduledTask(runAt, action));
    }

    private static void playWarningSound(ServerLevel level, BlockPos pos) {
        float volume = UnstablePortalsConfig.COMMON.collapseSoundVolume.get().floatValue();

        level.m_5594_(
                null,
                pos,
                ModSounds.PORTAL_WARNING.get(),
                SoundSource.BLOCKS,
                Math.max(0.0F, volume),
                1.0F
        );
    }

    /**
     * Each setting is read once, so all steps of one collapse use the same values. Obsidian
     * removal comes before fragmentation so only blocks still standing are converted, and rubble
     * comes after both so the removed positions can be kept free.
     */
    private static void runCollapseSequence(ServerLevel level, ServerPlayer player, BlockPos portalPos) {
        Random random = new Random();

        boolean destroyAllObsidian = UnstablePortalsConfig.COMMON.destroyAllObsidian.get();
        boolean allowFragmented = UnstablePortalsConfig.COMMON.allowFragmentedObsidian.get();
        double fragmentChance = UnstablePortalsConfig.COMMON.fragmentedConversionChance.get();
        boolean flingObsidian = UnstablePortalsConfig.COMMON.flingObsidianBlocks.get();

        List<BlockPos> portalBlocks = new ArrayList<>();
        List<BlockPos> allObsidian = new ArrayList<>();

        // removedObsidian gets only positions actually cleared, since each removal rechecks the
        // block; remainingObsidian is every collected position not in it.
        List<BlockPos> removedObsidian = new ArrayList<>();
        List<BlockPos> remainingObsidian = new ArrayList<>();

        // 1) Replace all portal blocks with air and collect obsidian
        BlockPos.m_121990_(
                portalPos.m_7918_(-RADIUS, -RADIUS, -RADIUS),
                portalPos.m_7918_(RADIUS, RADIUS, RADIUS)
        ).forEach(pos -> {
            // Every position in the 11-wide cube around portalPos is sorted into portalBlocks or
            // allObsidian in scan order; other blocks are ignored.
            BlockState state = level.m_8055_(pos);
            if (state.m_60713_(Blocks.f_50142_)) {
                portalBlocks.add(pos.m_7949_());
            } else if (state.m_60713_(Blocks.f_50080_)) {
                allObsidian.add(pos.m_7949_());
            }
        });

        for (BlockPos p : portalBlocks) {
            level.m_46597_(p, Blocks.f_50016_.m_49966_());
        }

        // 2) Decide which obsidian to destroy
        if (destroyAllObsidian) {
            for (BlockPos o : allObsidian) {
                if (level.m_8055_(o).m_60713_(Blocks.f_50080_)) {
                    level.m_46597_(o, Blocks.f_50016_.m_49966_());
                    removedObsidian.add(o);
                }
            }
        } else {
            // If no portal or obsidian positions were collected, findCornerLShape returns nothing,
            // so no obsidian is removed and no rubble is placed.
            List<BlockPos> lShape = findCornerLShape(level, portalBlocks, allObsidian);
            for (BlockPos o : lShape) {
                if (level.m_8055_(o).m_60713_(Blocks.f_50080_)) {
                    level.m_46597_(o, Blocks.f_50016_.m_49966_());
                    removedObsidian.add(o);
                }
            }
        }

        for (BlockPos o : allObsidian) {
            if (!removedObsidian.contains(o)) {
                remainingObsidian.add(o);
            }
        }

        // 3) Fragmented obsidian (existing ones); only if allowed and chance > 0
        if (allowFragmented && fragmentChance > 0.0) {
            for (BlockPos pos : remainingObsidian) {
                // nextDouble returns values in [0, 1), so a chance of 0.5 converts about half the
                // remaining blocks and 1.0 converts each one that is still obsidian.
                if (random.nextDouble() <= fragmentChance) {
                    if (level.m_8055_(pos).m_60713_(Blocks.f_50080_)) {
                        level.m_46597_(pos, Blocks.f_50723_.m_49966_());
                    }
                }
            }
        }

        // 4) Place rubble based on the actual number of removed obsidian blocks
        if (flingObsidian && !removedObsidian.isEmpty()) {
            // Three blocks removed asks for three rubble blocks; placeRubble may place fewer if
            // its attempts run out.
            int toPlace = removedObsidian.size();

            List<BlockPos> forbidden = new ArrayList<>(portalBlocks);
            forbidden.addAll(removedObsidian);

            placeRubble(level, portalPos, forbidden, random, toPlace, allowFragmented, fragmentChance);
        }

        // 5) Harm (if any)
        if (UnstablePortalsConfig.COMMON.enablePortalExplosion.get()) {
            float power = UnstablePortalsConfig.COMMON.explosionPower.get().floatValue();
            boolean damagesTerrain = UnstablePortalsConfig.COMMON.explosionDamagesTerrain.get();
            boolean damagesPlayer = UnstablePortalsConfig.COMMON.explosionDamagesPlayer.get();

            // A power of 0.0 skips both paths below.
            if (power > 0.0F) {
                // damagesPlayer picks the path: a real explosion whose block interaction follows
                // damagesTerrain, or only a sound plus, if terrain damage is on,
                // breakBlocksInSphere.
                if (damagesPlayer) {
                    Level.ExplosionInteraction interaction =
                            damagesTerrain ? Level.ExplosionInteraction.BLOCK : Level.ExplosionInteraction.NONE;
                    level.m_254849_(null, portalPos.m_123341_() + 0.5, portalPos.m_123342_() + 0.5, portalPos.m_123343_() + 0.5,
                            power, interaction);
                } else {
                    playExplosionLike(level, portalPos, power);
                    if (damagesTerrain) {
                        // Radius is power rounded to an integer, at least 1: power 8.0 gives 8 and
                        // power 0.3 gives 1.
                        breakBlocksInSphere(level, portalPos, Math.max(1, Math.round(power)));
                    }
                }
            }
        }
        
        // 6) Message (optional)
        if (UnstablePortalsConfig.COMMON.sendCollapseMessage.get()) {
            String msg = UnstablePortalsConfig.COMMON.collapseMessageText.get();
            // Masked to 24 bits before the cast, so the default 0xAA00FF becomes the int 11141375.
            int color = (int)(UnstablePortalsConfig.COMMON.collapseMessageColor.get() & 0xFFFFFFL);

            player.m_213846_(
                    net.minecraft.network.chat.Component.m_237113_(msg)
                            .m_130938_(style -> style.m_178520_(color))
            );
        }
    }

    /**
     * Picks up to three positions: a corner, one neighbour beside it and the position below. The
     * first pass only takes obsidian still present that has a portal position in one of four
     * horizontal neighbours, obsidian below and obsidian beside it; the highest wins, and on equal
     * heights the earliest in scan order is kept.
     */
    private static List<BlockPos> findCornerLShape(ServerLevel level, List<BlockPos> portalBlocks, List<BlockPos> obsidianBlocks) {
        List<BlockPos> result = new ArrayList<>(3);
        if (portalBlocks.isEmpty() || obsidianBlocks.isEmpty()) return result;

        HashSet<BlockPos> portalSet = new HashSet<>(portalBlocks);
        BlockPos bestCorner = null;

        for (BlockPos o : obsidianBlocks) {
            if (!level.m_8055_(o).m_60713_(Blocks.f_50080_)) continue;

            boolean adjacentToPortal = portalSet.contains(o.m_122012_())
                    || portalSet.contains(o.m_122019_())
                    || portalSet.contains(o.m_122029_())
                    || portalSet.contains(o.m_122024_());
            if (!adjacentToPortal) continue;

            BlockPos below = o.m_7495_();
            if (!level.m_8055_(below).m_60713_(Blocks.f_50080_)) continue;

            boolean hasHorizontal =
                    level.m_8055_(o.m_122029_()).m_60713_(Blocks.f_50080_)
                            || level.m_8055_(o.m_122024_()).m_60713_(Blocks.f_50080_)
                            || level.m_8055_(o.m_122012_()).m_60713_(Blocks.f_50080_)
                            || level.m_8055_(o.m_122019_()).m_60713_(Blocks.f_50080_);

            if (!hasHorizontal) continue;

            if (bestCorner == null || o.m_123342_() > bestCorner.m_123342_()) {
                bestCorner = o;
            }
        }

        // Fallback when nothing qualifies: the highest collected position, without checking its
        // block, so the corner may no longer be obsidian; the caller rechecks before clearing.
        // Neighbours are then tried east, west, south, north, and only the first match is taken.
        if (bestCorner == null) {
            for (BlockPos o : obsidianBlocks) {
                if (bestCorner == null || o.m_123342_() > bestCorner.m_123342_()) {
                    bestCorner = o;
                }
            }
            if (bestCorner == null) return result;
        }

        BlockPos horizontal = null;
        BlockPos east = bestCorner.m_122029_();
        BlockPos west = bestCorner.m_122024_();
        BlockPos south = bestCorner.m_122019_();
        BlockPos north = bestCorner.m_122012_();

        if (level.m_8055_(east).m_60713_(Blocks.f_50080_)) horizontal = east;
        else if (level.m_8055_(west).m_60713_(Blocks.f_50080_)) horizontal = west;
        else if (level.m_8055_(south).m_60713_(Blocks.f_50080_)) horizontal = south;
        else if (level.m_8055_(north).m_60713_(Blocks.f_50080_)) horizontal = north;

        BlockPos below = bestCorner.m_7495_();
        result.add(bestCorner.m_7949_());
        if (horizontal != null) result.add(horizontal.m_7949_());
        if (level.m_8055_(below).m_60713_(Blocks.f_50080_)) result.add(below.m_7949_());

        if (result.size() > 3) return result.subList(0, 3);
        return result;
    }

    /**
     * Draws random offsets in the 11-wide cube around center until count blocks are placed or
     * attempts run out; attempts is ten per block with a floor of 60, so 3 blocks get 60 tries and
     * 10 get 100. A try is skipped if its target is forbidden, fails m_46859_, or has a block
     * below failing m_60815_; each placed block rolls the fragmentation chance.
     */
    private static void placeRubble(ServerLevel level, BlockPos center, List<BlockPos> forbidden, Random random, int count, boolean allowFragmented, double fragmentChance) {
        int attempts = Math.max(60, count * 10);

        int placed = 0;
        while (attempts-- > 0 && placed < count) {
            int dx = random.nextInt(2 * RADIUS + 1) - RADIUS; // -5..5
            int dy = random.nextInt(2 * RADIUS + 1) - RADIUS; // -5..5
            int dz = random.nextInt(2 * RADIUS + 1) - RADIUS; // -5..5

            BlockPos target = center.m_7918_(dx, dy, dz);
            BlockPos below = target.m_7495_();

            if (forbidden.contains(target)) continue;
            if (!level.m_46859_(target)) continue;
            if (!level.m_8055_(below).m_60815_()) continue;

            boolean makeCrying = allowFragmented && (random.nextDouble() <= fragmentChance);

            level.m_46597_(target, makeCrying ? Blocks.f_50723_.m_49966_() : Blocks.f_50080_.m_49966_());
            placed++;
        }
    }

    /**
     * Visits the cube of side 2*radius+1 and keeps positions whose distance value to center is at
     * most radius squared: radius 8 checks 17 per axis and keeps values up to 64.
     */
    private static void breakBlocksInSphere(ServerLevel level, BlockPos center, int radius) {
        BlockPos.m_121990_(
                center.m_7918_(-radius, -radius, -radius),
                center.m_7918_(radius, radius, radius)
        ).forEach(pos -> {
            double distSq = pos.m_123331_(center);
            if (distSq > radius * radius) return;

            BlockState state = level.m_8055_(pos);
            if (state.m_60795_()) return;
            if (state.m_60713_(Blocks.f_50752_)) return;

            level.m_46961_(pos, true);
        });
    }

    /**
     * Volume is 1 + power/4 capped at 4: power 8 gives 3.0 and any power of 12 or more gives 4.0;
     * pitch is 0.9.
     */
    private static void playExplosionLike(ServerLevel level, BlockPos center, float power) {
        level.m_5594_(null, center, net.minecraft.sounds.SoundEvents.f_11913_, SoundSource.BLOCKS,
                Math.min(4.0F, 1.0F + power / 4.0F), 0.9F);
    }

    /**
     * Each entry is trimmed and compared exactly, case included, with the string built in dim;
     * null entries are skipped and an empty list allows no dimension.
     */
    private static boolean isAllowedDimension(ServerLevel level) {
        String dim = level.m_46472_().m_135782_().toString();
        List<? extends String> allowed = UnstablePortalsConfig.COMMON.allowedDimensions.get();
        for (String s : allowed) {
            if (s != null && s.trim().equals(dim)) return true;
        }
        return false;
    }
}
