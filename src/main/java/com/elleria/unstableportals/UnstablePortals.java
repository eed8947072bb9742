/*
 * Sets the mod up at construction: registers the common config spec, the sound register and the
 * game-bus event handlers.
 */
package com.elleria.unstableportals;

import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;

@Mod("unstableportals")
public class UnstablePortals {
    public static final String MODID = "unstableportals";

    public UnstablePortals() {

        ModLoadingContext.get().registerConfig(
               ModConfig.Type.COMMON,
               UnstablePortalsConfig.COMMON_SPEC
        );

        ModSounds.register();
        // The handlers are instance methods, so an instance is registered rather than the class.
        MinecraftForge.EVENT_BUS.register(new UnstablePortalsEvents());
    }
}
