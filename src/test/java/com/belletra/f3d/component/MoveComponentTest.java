package com.belletra.f3d.component;

import static org.junit.Assert.assertEquals;

import engine.render.t0;
import engine.render.w0;

import org.junit.Test;

public class MoveComponentTest {
    private final Model model = new Model();
    private final MoveComponent move = new MoveComponent();

    public MoveComponentTest() {
        model.setObject(t0.a(2f));
        ItemCallback car = ItemCallback.create("npc1", null);
        car.add(model);
        car.add(move);
        move.setStats(800, 200, 10);
    }

    @Test
    public void carsDriveAlongTheirHeadingAndStopAtAWaypoint() {
        model.setOrientation(new w0(1, 0, 0), null);
        move.coast(500);
        assertEquals(400, model.getPosition().a, 0.01f);
        assertEquals(0, model.getPosition().c, 0.01f);

        move.stepToward(new w0(0, 0, 100), 1000);
        assertEquals(100, model.getPosition().c, 0.01f);

        model.reset();
        assertEquals(0, model.getPosition().f(new w0()), 0.01f);
    }

    @Test
    public void aHitCarSlowsAndRecoversToItsTopSpeed() {
        move.maxSpeed = 0;
        move.update(1000);
        assertEquals(200, move.speed, 0.01f);
        for (int i = 0; i < 5; i++) {
            move.update(1000);
        }
        assertEquals(800, move.speed, 0.01f);
        assertEquals(800, move.maxSpeed, 0.01f);
    }
}
