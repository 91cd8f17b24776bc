/*
 * Mutable 3D float vector used for positions, directions and impacts. Most operations change this
 * vector in place rather than returning a new one, so callers keep scratch instances.
 */
package com.quabelor.wallpaper.kanjisnow;

public class Vector {
    public float x, y, z;

    public Vector() {
        this.x = this.y = this.z = 0;
    }

    public Vector(float ax, float ay, float az) {
        Init(ax, ay, az);
    }

    public Vector(Vector v) {
        Init(v);
    }

    public void Init(Vector v) {
        this.x = v.x;
        this.y = v.y;
        this.z = v.z;
    }

    /**
     * Returns a new 4-element array with w = 0, so a 4x4 matrix applied to it rotates but doesn't
     * translate.
     */
    public float[] getArray() {
        return new float[]{x, y, z, 0};
    }


    public void Init(float[] v) {
        this.x = v[0];
        this.y = v[1];
        this.z = v[2];
    }

    public void Init(float ax, float ay, float az) {
        this.x = ax;
        this.y = ay;
        this.z = az;
    }


    void Add(Vector v) {
        this.x += v.x;
        this.y += v.y;
        this.z += v.z;
    }

    /**
     * Reads only the first three entries, so a 4-element homogeneous result can be added directly.
     */
    void Add(float[] v) {
        this.x += v[0];
        this.y += v[1];
        this.z += v[2];
    }


    void Sub(Vector v) {
        this.x -= v.x;
        this.y -= v.y;
        this.z -= v.z;
    }

    void Mult(float scalar) {
        this.x *= scalar;
        this.y *= scalar;
        this.z *= scalar;
    }

    // cross product
    void Mult(Vector v) {
        float xx = this.y * v.z - this.z * v.y;
        float yy = this.z * v.x - this.x * v.z;
        float zz = this.x * v.y - this.y * v.x;
        this.x = xx;
        this.y = yy;
        this.z = zz;
    }

    float MultScalar(Vector v) {
        return this.x * v.x + this.y * v.y + this.z * v.z;
    }

    /**
     * A zero-length vector divides by zero and turns every component into NaN.
     */
    public void Norm() {
        this.Mult(1 / this.Len());
    }

    float Len() {
        return (float) Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Keeps the fractional part in [0, 1): 2.3 becomes 0.3 and -0.25 becomes 0.75.
     */
    public void Trim() {
        this.x -= (float) Math.floor(this.x);
        this.y -= (float) Math.floor(this.y);
        this.z -= (float) Math.floor(this.z);
    }

    float Distance(Vector v) {
        Vector res = new Vector(this.x, this.y, this.z);
        res.Sub(v);
        return res.Len();
    }


    /**
     * @param v Direction vector
     * @return angle of vector in radians
     */
    float GetAngle(Vector v) {
        // Angle from the dot product over the product of the lengths; a zero-length vector on
        // either side gives NaN.
        return (float) Math.acos((double) MultScalar(v) / (Len() * v.Len()));
    }

}
