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
     * The up offset grows with segmentIndex, by a factor of 9, while the right offset stays at
     * −2.5 for every segment.
     */
    public void addSegment(int segmentIndex, l0 model, w0 position) {
        mark.c(model);
        w0 right = mark.E();
        w0 up = mark.D();
        up.b(segmentIndex * 9);
        right.b(-2.5f);
        w0 newPos = new w0(position);
        newPos.a(up);
        newPos.a(right);
        newPos.k(mark.x());
        mark.f(newPos);
        mark.e(true);
    }
}
