// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.world.level.block;

public class Blocks {
    public static final Block f_50016_ = new Block("minecraft:air", false);
    public static final Block f_50080_ = new Block("minecraft:obsidian", true);
    public static final Block f_50142_ = new Block("minecraft:nether_portal", false);
    public static final Block f_50723_ = new Block("minecraft:crying_obsidian", true);
    public static final Block f_50752_ = new Block("minecraft:bedrock", true);
}
