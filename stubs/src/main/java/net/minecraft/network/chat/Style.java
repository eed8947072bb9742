// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.network.chat;

// color is null when the text has none.
public record Style(Integer color) {
    public Style m_178520_(int rgb) { return new Style(rgb); }
}
