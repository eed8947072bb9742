// Stand-in of the host (Forge 47 for Minecraft 1.20.1), which no registry serves: see README.
package net.minecraftforge.event.entity.player;

import net.minecraft.advancements.Advancement;
import net.minecraft.world.entity.player.Player;

public class AdvancementEvent extends PlayerEvent {
    public AdvancementEvent(Player player) { super(player); }

    public static class AdvancementEarnEvent extends AdvancementEvent {
        private final Advancement advancement;

        public AdvancementEarnEvent(Player player, Advancement advancement) {
            super(player);
            this.advancement = advancement;
        }

        public Advancement getAdvancement() { return advancement; }
    }
}
