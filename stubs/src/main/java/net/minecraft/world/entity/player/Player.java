// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.world.entity.player;

import net.minecraft.world.entity.Entity;

public class Player extends Entity {
}
