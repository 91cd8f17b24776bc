/*
 * One force source that drifts through the Pyramid, lives a random 1 to 8 seconds, then respawns.
 * Init picks one of three kinds by a random roll: a uniform push (wind), a push perpendicular to
 * the flake's offset (swirl), or a push straight away from the center (wall). GetImpactAtPoint
 * adds the push into the caller's impact vector. The push is strongest at the center and at
 * mid-life, fading to zero at the radius and at birth and death. Tick ages and moves the wind.
 */
package com.quabelor.wallpaper.kanjisnow;

import java.util.Random;

public class Wind {

    public Vector pos, direction, force, tmp;
    WindType type;
    long lifetime, age;
    float radius, k, speedMovement, speedForce, d;

    public Pyramid pyramid;
    Random rand;

    public Wind(Pyramid pyramid, Random rnd) {
        this.pyramid = pyramid;
        rand = rnd;
        pos = new Vector();
        direction = new Vector();
        force = new Vector();
        tmp = new Vector();
    }

    enum WindType {wind, swirl, wall}

    public void Init(boolean atStart) {

        pyramid.GetRandomPointIn(pos);
        // Each component starts in [-0.5, 0.5). The drift speed is 0.0003 per ms, so 1000 ms moves
        // 0.3.
        direction.Init(rand.nextFloat() - 0.5f, rand.nextFloat() - 0.5f, rand.nextFloat() - 0.5f);
        direction.Norm();
        speedMovement = 0.0003f;

        // y is always in [-0.2, -0.1) before normalizing, so a wind-type push always has a
        // downward part.
        force.Init(rand.nextFloat() - 0.5f, rand.nextFloat() * 0.1f - 0.2f, rand.nextFloat() - 0.5f);
        force.Norm();
        speedForce = rand.nextFloat() * 0.002f + 0.0005f;
        // Radius spans 1 to 1 + viewDist/2, i.e. 1 to 6 for distance 10. A roll up to 2 gives
        // wind, up to 8 swirl, and above 8 a wall with a small 0.5 to 1.5 radius.
        radius = rand.nextFloat() * pyramid.viewDist / 2 + 1;
        k = rand.nextFloat() * 10;

        if (k <= 2) {
            type = WindType.wind;

        } else if (k <= 8) {
            type = WindType.swirl;
        } else {
            type = WindType.wall;
            radius = rand.nextFloat() * 1f + 0.5f;
        }
        lifetime = rand.nextInt(7000) + 1000;
        if (atStart) {
            // Initial winds start at half their life, so they act at full strength instead of all
            // fading in together.
            age = lifetime / 2;
        } else {
            age = 0;
        }
    }


    /***
     *
     * @param deltaTime elapsed time
     * @param p position of the flake
     * @param impact global impact vector affecting the flake
     */
    public void GetImpactAtPoint(long deltaTime, Vector p, Vector impact) {
        // d = 0 is skipped because the swirl and wall directions would normalize a zero vector.
        d = p.Distance(pos);
        if ((d > radius) || (d == 0)) {
            return;
        }

        // Falloff is squared with distance: at d = radius/2, k = 0.25. Scaling by
        // deltaTime*speedForce, e.g. 16 ms * 0.001 = 0.016, gives 0.004. That is then scaled by
        // the life factor, 1 at mid-life and 0 at age 0 or lifetime.
        k = 1 - (d / radius);
        k *= k;
        k *= (deltaTime * speedForce);
        k *= (1 - Math.abs((lifetime / 2f) - age) / (lifetime / 2f));
        if (type == WindType.wind) {
            tmp.Init(force);
        } else if (type == WindType.swirl) {
            tmp.Init(
                    p.x - pos.x,
                    p.y - pos.y,
                    p.z - pos.z
            );
            tmp.Mult(force);
            tmp.Norm();

        } else {
            tmp.Init(p);
            tmp.Sub(pos);
            tmp.Norm();
        }

        tmp.Mult(k);

        impact.Add(tmp);
    }

    public void Tick(long deltaTime) {
        age += deltaTime;
        // A respawn resets age to 0, and the new wind still moves by this tick's delta.
        if (age > lifetime) {
            Init(false);
        }

        tmp.Init(direction);
        tmp.Mult(deltaTime * speedMovement);
        pos.Add(tmp);
    }
}
