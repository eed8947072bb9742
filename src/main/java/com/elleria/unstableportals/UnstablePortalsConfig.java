/*
 * Defines the mod's common settings as one Forge config spec and exposes typed handles that
 * UnstablePortalsEvents reads with get() each time its handlers run. The static block creates a
 * builder, lets the Common constructor define every entry in three named sections, and only then
 * builds COMMON_SPEC, which UnstablePortals registers as the COMMON config.
 */
package com.elleria.unstableportals;

import java.util.List;

public class UnstablePortalsConfig {

    public static final net.minecraftforge.common.ForgeConfigSpec COMMON_SPEC;
    public static final Common COMMON;

    static {
        var builder = new net.minecraftforge.common.ForgeConfigSpec.Builder();
        // Common must be constructed before build(), because its constructor is what adds the
        // entries the built spec contains.
        COMMON = new Common(builder);
        COMMON_SPEC = builder.build();
    }

    /**
     * Holds one handle per setting; callers read each handle with get() when they need the value
     * instead of keeping a copy.
     */
    public static class Common {

        // 1. Collapse behavior
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue enablePortalExplosion;
        /**
         * Seconds, not ticks; scheduleCollapseWithWarning multiplies by 20, so the allowed 4 to 60
         * becomes 80 to 1200 ticks.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.IntValue collapseDelayTime;
        /**
         * A value of 0.0 disables both the real explosion and the sound-only path, since
         * runCollapseSequence requires power above zero for either.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue explosionPower;
        /**
         * Chooses the path rather than only toggling damage: true creates a real explosion, false
         * plays an explosion sound and breaks terrain separately if explosion_damages_terrain is
         * on.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue explosionDamagesPlayer;
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue explosionDamagesTerrain;
        /**
         * When false, runCollapseSequence removes at most the three positions chosen by
         * findCornerLShape.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue destroyAllObsidian;
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue allowFragmentedObsidian;
        /**
         * The same chance applies to each remaining frame block and to each piece of rubble
         * placed.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue fragmentedConversionChance;
        /**
         * Rubble count equals the obsidian blocks actually removed, so it grows when
         * destroy_all_obsidian is true.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue flingObsidianBlocks;

        // 2. Messages and sounds
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue sendCollapseMessage;
        public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<String> collapseMessageText;
        /**
         * Stored as a long; only the low 24 bits are used when the message colour is built.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.LongValue collapseMessageColor;
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue enableCollapseSound;
        /**
         * Passed to the warning sound after flooring at zero; pitch stays 1.0.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.DoubleValue collapseSoundVolume;

        // 3. Activation conditions
        public final net.minecraftforge.common.ForgeConfigSpec.BooleanValue firstTimeNetherOnly;
        /**
         * Entries are validated one by one by isResourceLocationString.
         */
        public final net.minecraftforge.common.ForgeConfigSpec.ConfigValue<List<? extends String>> allowedDimensions;

        /**
         * Every push is matched by a pop before the next section starts, so the three sections sit
         * side by side instead of nesting inside each other.
         */
        public Common(net.minecraftforge.common.ForgeConfigSpec.Builder builder) {

            // --------------------------------------------------------------------
            // 1. COLLAPSE BEHAVIOR
            // --------------------------------------------------------------------
            builder.push("collapse behavior");

            enablePortalExplosion = builder
                    .comment("If true, portal will explode when activated")
                            .comment("Default: true")
                            .define("enable_portal_explosion", true);

            collapseDelayTime = builder
                    .comment("Delay (in seconds) before the portal collapse sequence triggers")
                    .comment("Affects explosion, block destruction, and related effects")
                    .comment("Default: 5")
                    .comment("Range: 4 ~ 60")
                    .defineInRange("collapse_delay_time", 5, 4, 60);

            explosionPower = builder
                    .comment("Explosion strength (vanilla TNT = 4.0)")
                    .comment("Only used if enable_portal_explosion is true")
                    .comment("Default: 8.0")
                    .comment("Range: 0.0 ~ 20.0")
                    .defineInRange("explosion_power", 8.0, 0.0, 20.0);

            explosionDamagesPlayer = builder
                    .comment("If true, explosion damages the player")
                    .comment("Default: true")
                    .define("explosion_damages_player", true);

            explosionDamagesTerrain = builder
                    .comment("If true, explosion damages terrain")
                    .comment("Default: false")
                    .define("explosion_damages_terrain", false);

            destroyAllObsidian = builder
                    .comment("If true, ALL obsidian in portal frame will be destroyed")
                    .comment("Default: false")
                    .define("destroy_all_obsidian", false);

            allowFragmentedObsidian = builder
                    .comment("If true, some obsidian blocks will randomly convert into crying obsidian")
                    .comment("Only used if there is obsidian left around you (from the frame or when it is flung)")
                    .comment("Default: true")
                    .define("allow_fragmented_obsidian", true);

            fragmentedConversionChance = builder
                    .comment("Chance (0.0â€“1.0) for each obsidian block to convert to crying obsidian")
                    .comment("Default: 0.5")
                    .comment("Range: 0.0 ~ 1.0")
                    .defineInRange("fragmented_conversion_chance", 0.5, 0.0, 1.0);

            flingObsidianBlocks = builder
                    .comment("If true, destroyed obsidian blocks will be left around portal location")
                    .comment("Scales based on destroy_all_obsidian config")
                    .comment("Default: true")
                    .define("fling_obsidian_blocks", true);

            builder.pop(); // end collapse behavior


            // --------------------------------------------------------------------
            // 2. MESSAGES + SOUNDS
            // --------------------------------------------------------------------
            builder.push("message and sound customization");

            sendCollapseMessage = builder
                    .comment("If true, player receives a collapse message")
                    .comment("Default: true")
                    .define("send_collapse_message", true);

            collapseMessageText = builder
                    .comment("Message shown when the portal collapses")
                    .comment("Supports normal text formatting (Â§ codes optional if you later support them)")
                    .comment("Default: \"The portal destabilizes violently...\"")
                    .define("collapse_message_text", "The gateway destabilizes as the Nether rejects your return home...");

            // Values outside 0x000000 to 0xFFFFFF fail the range check.
            collapseMessageColor = builder
                    .comment("Hex color of collapse message (RGB format) (Purple by default)")
                    .comment("Default: 0xAA00FF")
                    .defineInRange("collapse_message_color", 0xAA00FFL, 0x000000L, 0xFFFFFFL);

            enableCollapseSound = builder
                    .comment("If true, plays the custom collapse sound")
                    .comment("Default: true")
                    .define("enable_collapse_sound", true);

            collapseSoundVolume = builder
                    .comment("Volume of collapse sound")
                    .comment("Only used if enable_collapse_sound is true")
                    .comment("Default: 1.0")
                    .comment("Range: 0.0 ~ 5.0")
                    .defineInRange("collapse_sound_volume", 1.0, 0.0, 5.0);

            builder.pop(); // end messages + sounds


            // --------------------------------------------------------------------
            // 3. ACTIVATION CONDITIONS
            // --------------------------------------------------------------------
            builder.push("activation conditions");

            // Selects the trigger: true makes onAdvancementEarned handle arrivals and
            // onDimensionChange return early, false does the reverse and applies
            // allowed_dimensions.
            firstTimeNetherOnly = builder
                    .comment("If true, unstable portal only activates the first time a player enters the Nether")
                    .comment("Activates via the vanilla \"We Need to Go Deeper\" advancement")
                    .comment("Default: true")
                    .define("first_time_nether_only", true);

            // An empty list is accepted and makes isAllowedDimension reject every dimension, so no
            // dimension change starts a collapse.
            allowedDimensions = builder
                    .comment("List of dimensions where unstable portal behavior is allowed")
                    .comment("Used only if first_time_nether_only = false")
                    .comment("Format: \"modid:dimension\"")
                    .comment("Default: [\"minecraft:overworld\", \"minecraft:the_nether\"]")
                    .defineListAllowEmpty(
                            "allowed_dimensions",
                            List.of("minecraft:overworld", "minecraft:the_nether"),
                            Common::isResourceLocationString
                    );

            builder.pop(); // end activation conditions
        }

        /**
         * Rejects non-strings, strings blank after trimming, a first colon at index 0 or at the
         * last index, and any remaining space. So " minecraft:overworld " passes after trimming,
         * ":nether" fails at index 0, "minecraft:" fails at the last index, and "a:b:c" passes
         * because only the first colon is checked.
         */
        private static boolean isResourceLocationString(Object o) {
            if (!(o instanceof String s)) return false;
            s = s.trim();
            if (s.isEmpty()) return false;
            int colon = s.indexOf(':');
            if (colon <= 0 || colon >= s.length() - 1) return false;
            return s.indexOf(' ') < 0;
        }
    }
}
