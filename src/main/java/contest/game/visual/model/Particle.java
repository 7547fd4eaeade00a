/*
 * One particle placed at random on a circle and pulled toward a point. Each call to move advances
 * one step and reports whether the particle was inside the hole radius, while getAlpha gives a
 * sine-based flicker.
 */
package contest.game.visual.model;

import java.util.Random;

public class Particle {

    /**
     * All particles share this one generator.
     */
    private static final Random gen = new Random();

    private double x;
    private double y;
    private double vx;
    private double vy;
    private float alpha;
    private double speed;
    private double variability;
    private double brinkSpeed;


    public Particle(int centerX, int centerY, double radius) {
        // Places the particle at a random angle on the circle. Its velocity runs along the tangent
        // at that angle plus 90 degrees, with separate random x and y magnitudes below 1.
        double angle = Math.PI * 2 * gen.nextDouble();
        x = Math.cos(angle) * radius + centerX;
        y = Math.sin(angle) * radius + centerY;

        angle += Math.PI / 2;
        vx = Math.cos(angle) * gen.nextDouble();
        vy = Math.sin(angle) * gen.nextDouble();

        alpha = 1;
        // Both the phase offset and the flicker rate fall in the range 0.5 to 3.0.
        variability = gen.nextDouble() * 2.5 + 0.5;
        brinkSpeed = gen.nextDouble() * 2.5 + 0.5;
    }

    public boolean move(int cx, int cy, int hole, double force) {
        // Here length is the squared distance, so the pull is force divided by distance squared,
        // aimed at the center. A particle exactly on the center gives a zero divisor and an
        // infinite or NaN velocity.
        final double length = (x - cx) * (x - cx) + (y - cy) * (y - cy);
        final double angle = Math.atan2(cy - y, cx - x);

        vx += Math.cos(angle) / length * force;
        vy += Math.sin(angle) / length * force;

        x += vx;
        y += vy;

        vx *= 0.999;
        vy *= 0.999;

        // The test uses the squared distance from before this step's move. For example, with hole
        // 5 it is true when that value is below 25.
        return length < hole * hole;
    }

    public int getX() {

        return (int) Math.round(x);
    }

    public int getY() {
        return (int) Math.round(y);
    }

    public float getAlpha(int dframe) {
        // Treats dframe times brinkSpeed as degrees and maps the sine from -1..1 onto 0..1, so one
        // flicker cycle takes 360/brinkSpeed frames, for example 180 frames when brinkSpeed is 2.
        // Since alpha stays 1, the result equals brink.
        double brink = (Math.sin(dframe * Math.PI * brinkSpeed / 180 + variability) + 1) / 2;
        return (float) (alpha * brink);
    }
}
