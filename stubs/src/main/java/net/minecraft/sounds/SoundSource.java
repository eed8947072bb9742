// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.sounds;

public enum SoundSource { BLOCKS }
