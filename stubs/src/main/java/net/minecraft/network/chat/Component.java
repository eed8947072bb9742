// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.network.chat;

public class Component {
    public final String text;
    public Style style = new Style(null);

    Component(String text) { this.text = text; }

    public static MutableComponent m_237113_(String text) { return new MutableComponent(text); }
}
