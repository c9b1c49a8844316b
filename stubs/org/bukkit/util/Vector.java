package org.bukkit.util;

/**
 * Stand-in for the Bukkit API (stubs/): a mutable 3D vector.
 */
public class Vector {

    private double x, y, z;

    public Vector() {
    }

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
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

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector setY(double y) {
        this.y = y;
        return this;
    }

    public Vector setZ(double z) {
        this.z = z;
        return this;
    }

    public Vector normalize() {
        return multiply(1 / Math.sqrt(x * x + y * y + z * z));
    }

    public Vector multiply(double m) {
        x *= m;
        y *= m;
        z *= m;
        return this;
    }

    /**
     * The angle in radians between the two vectors.
     */
    public float angle(Vector other) {
        double cos = (x * other.x + y * other.y + z * other.z)
                / Math.sqrt((x * x + y * y + z * z) * (other.x * other.x + other.y * other.y + other.z * other.z));
        return (float) Math.acos(Math.max(-1, Math.min(1, cos)));
    }
}
