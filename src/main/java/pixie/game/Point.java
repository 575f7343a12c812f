package pixie.game;

/**
 * A position on the layout, with the arc angle in degrees that it was sampled at (0 where no angle
 * applies).
 */
public class Point {
    private final double x;
    private final double y;
    private final double angle;

    public Point(double x, double y, double angle) {
        this.x = x;
        this.y = y;
        this.angle = angle;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getAngle() {
        return angle;
    }
}
