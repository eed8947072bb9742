/*
 * Registers one sound event, portal_warning, through a deferred register that only reaches the
 * game registry once register() attaches it to the mod event bus.
 */
package com.elleria.unstableportals;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public class ModSounds {

    public static final DeferredRegister<SoundEvent> SOUNDS =
            DeferredRegister.create(ForgeRegistries.SOUND_EVENTS, UnstablePortals.MODID);

    /**
     * The supplier runs during registration, so PORTAL_WARNING.get() is only usable afterwards, as
     * in playWarningSound.
     */
    public static final RegistryObject<SoundEvent> PORTAL_WARNING =
            SOUNDS.register("portal_warning",
                    () -> SoundEvent.m_262824_(
                            new ResourceLocation(UnstablePortals.MODID, "portal_warning")
                    ));

    public static void register() {
        // Hook into the mod event bus during construction
        SOUNDS.register(FMLJavaModLoadingContext.get().getModEventBus());
    }
}
