// Stand-in of the host (Forge 47 for Minecraft 1.20.1), which no registry serves: see README.
package net.minecraftforge.fml.config;

public class ModConfig {
    public enum Type { COMMON }
}
