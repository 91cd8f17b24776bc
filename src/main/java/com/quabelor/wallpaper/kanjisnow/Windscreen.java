/*
 * Pushes points within 1 unit of the plane z = 3 toward -z, with strength (1 - distance) squared
 * times 0.005 per ms. At distance 0.5 and 16 ms that is 0.25 * 0.08 = 0.02.
 */
package com.quabelor.wallpaper.kanjisnow;

public class Windscreen {

    float z;
    public static final float radius = 1f;
    public static final float speed = 0.005f;

    public Windscreen() {
        z = 3;
    }

    public void GetImpactAtPoint(long deltaTime, Vector p, Vector impact) {
        float dist = Math.abs(p.z - z);
        if (dist > radius) {
            return;
        }
        float k = 1 - dist;
        k *= k;
        k *= speed * deltaTime;
        impact.z -= k;
    }
}
