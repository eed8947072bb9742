// Stand-in of the host (Forge 47 for Minecraft 1.20.1), which no registry serves: see README.
package net.minecraftforge.registries;

// Fired by the loader on the mod bus: deferred registers make their entries then.
public class RegisterEvent {
}
