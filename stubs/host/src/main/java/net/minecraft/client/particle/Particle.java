// Stand-in for the game's particle: a point that drifts with its speed and expires after its lifetime.
package net.minecraft.client.particle;

public class Particle {
    /** Ticks a particle lives. */
    private static final int LIFETIME = 20;

    private double x;
    private double y;
    private double z;
    private final double xd;
    private final double yd;
    private final double zd;
    private int age;

    public Particle(double x, double y, double z, double xd, double yd, double zd) {
        this.x = x;
        this.y = y;
        this.z = z;
        this.xd = xd;
        this.yd = yd;
        this.zd = zd;
    }

    /** Moves by its speed and ages one tick; no longer alive once its lifetime is over. */
    public void tick() {
        x += xd;
        y += yd;
        z += zd;
        age++;
    }

    public boolean isAlive() {
        return age < LIFETIME;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }
}
