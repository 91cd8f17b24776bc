/*
 * Holds the snowflake particles and 30 winds that push them, all bounded by a shared Pyramid.
 * ReInit must run first: it rebuilds 200 flakes, places them and the winds inside the pyramid, and
 * sets IsInit, which the renderer checks before ticking. Each Tick advances the winds. Then, per
 * flake, it sums gravity and every wind's push into the shared envImpact vector and moves the
 * flake. Finally it re-sorts the flakes by depth for drawing.
 */
package com.quabelor.wallpaper.kanjisnow;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Random;

public class Field {

    public Pyramid pyramid;
    boolean IsInit;
    public static final float gravity = 0.0004f;
    public static final float speed = 0f;
    float tmp;
    Random rand;
    public List<Flake> flakes;
    Windscreen mWindscreen;
    public static final int windCount = 30;
    public Wind[] winds;
    FlakeComparatorByZ oFlakeComparatorByZ;
    public Vector envImpact;
    private Context context;

    public Field(Pyramid aPyramid, Context context) {
        this.context = context;
        IsInit = false;
        flakes = new ArrayList<Flake>();
        pyramid = aPyramid;
        oFlakeComparatorByZ = new FlakeComparatorByZ();

        rand = new Random(System.currentTimeMillis());
        winds = new Wind[Field.windCount];

        for (int i = 0; i < Field.windCount; i++) {
            winds[i] = new Wind(pyramid, rand);
        }
        mWindscreen = new Windscreen();
        envImpact = new Vector();
    }

    void LoadSettings() {
        ReCreateFlakeList(200);
    }

    void ReCreateFlakeList(int newCount) {
        flakes.clear();
        for (int i = 0; i < newCount; i++) {
            flakes.add(new Flake(rand, pyramid));
        }
    }

    public void Tick(long deltaTime) {

        // Frames more than 500 ms apart advance by zero, so nothing jumps after a stall: winds
        // don't age and flakes get a zero impact.
        if (deltaTime > 500) {  // ignore large gaps between frames
            deltaTime = 0;
        }

        for (int i = 0; i < Field.windCount; i++) {
            winds[i].Tick(deltaTime);
        }
        for (Flake flake : this.flakes) {
            // envImpact is reset for each flake because every wind adds into it. With speed 0 the
            // base is only gravity, e.g. a 16 ms frame gives y = -0.0064.
            this.envImpact.Init(0, -Field.gravity * deltaTime, deltaTime * Field.speed);

            for (int i = 0; i < Field.windCount; i++) {
                winds[i].GetImpactAtPoint(deltaTime, flake.pos, envImpact);
            }
            flake.Tick(deltaTime, envImpact);
        }
        AvoidWrongBlending();
    }

    public void ReInit() {
        LoadSettings();

        IsInit = true;
        for (Flake flake : flakes) {
            flake.Init(true);
        }
        for (int i = 0; i < Field.windCount; i++) {
            winds[i].Init(true);
        }
    }

    /**
     * After sorting by ascending z, any flake whose z equals the previous flake's is pushed back
     * by a growing offset (1e-6, then 2e-6, ...). This keeps equal depths from blending in
     * arbitrary order.
     */
    void AvoidWrongBlending() {
        // avoid wrong blending
        Collections.sort(flakes, oFlakeComparatorByZ);
        float shift = 0.000001f;
        Flake preFlk = null;
        for (Flake flake : flakes) {
            if (preFlk != null) {
                if (preFlk.pos.z == flake.pos.z) {
                    flake.pos.z -= shift;
                    shift += 0.000001f;
                }
            }
            preFlk = flake;
        }
    }

    class FlakeComparatorByZ implements Comparator<Flake> {
        @Override
        public int compare(Flake o1, Flake o2) {
            // Ascending z puts the most negative, farthest flakes first, since the view looks down
            // -z.
            return o1.pos.z > o2.pos.z ? 1 : o1.pos.z < o2.pos.z ? -1 : 0;
        }
    }
}
