package zckb.game.mi.e.exhaust;

import com.belletra.f3d.loader.ResourceManager;

import engine.render.l0;
import engine.render.w0;

/**
 * 
 * This class is to control the skid mark.
 * 
 */
class SkidMarkEffect {
    l0 mark = ResourceManager.objects.get("car_skidmark").g();
    public SkidMarkEffect() {
        mark.b(255);
        mark.e(false);
        mark.b(255);
    }

    /**
     * The right offset grows with side, by a factor of 9, while the up offset stays at −2.5 for
     * every segment.
     */
    public void addSegment(int side, l0 model, w0 position) {
        mark.c(model);
        w0 up = mark.E();
        w0 right = mark.D();
        right.b(side * 9);
        up.b(-2.5f);
        w0 newPos = new w0(position);
        newPos.a(right);
        newPos.a(up);
        newPos.k(mark.x());
        mark.f(newPos);
        mark.e(true);
    }
}
