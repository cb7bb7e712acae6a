/*
 * A component that reports Component.Type.AI and has no behaviour of its own here; CarFactory adds
 * one to each NPC car.
 */
package zckb.game.mi.drive;

import com.belletra.f3d.component.Component;

import java.util.Random;

/**
 * AI 组件。
 */
public class AiComponent extends Component {
    private static Random random = new Random(System.currentTimeMillis());

    @Override
    public Component.Type getType() {
        return Component.Type.AI;
    }
}
