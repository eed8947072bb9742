// Stand-in of the host (Minecraft 1.20.1), which no registry serves: see README.
package net.minecraft.network.chat;

import java.util.function.UnaryOperator;

public class MutableComponent extends Component {
    MutableComponent(String text) { super(text); }

    public MutableComponent m_130938_(UnaryOperator<Style> change) {
        style = change.apply(style);
        return this;
    }
}
