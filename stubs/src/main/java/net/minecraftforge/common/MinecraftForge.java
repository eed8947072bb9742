// Stand-in of the host (Forge 47 for Minecraft 1.20.1), which no registry serves: see README.
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    // The game bus: ticks and player events.
    public static final IEventBus EVENT_BUS = new IEventBus();
}
