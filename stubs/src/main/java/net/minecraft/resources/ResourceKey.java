// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.resources;

public class ResourceKey<T> {
    private final ResourceLocation id;

    public ResourceKey(ResourceLocation id) { this.id = id; }

    public ResourceLocation m_135782_() { return id; }
}
