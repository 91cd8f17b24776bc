/*
 * Moves a background image at constant speed along a fixed, normalized direction in the x-y plane.
 * Each tick wraps its coordinates back into [0, 1), and alpha starts at 1.
 */
package com.quabelor.wallpaper.kanjisnow;

public class Background {
    public int ImgType;
    public Vector Coord;
    public float Speed;
    public float alpha;
    private Vector Direction;
    private Vector Movement;

    public Background(int anImgType, float aSpeed, float vectS, float vectT) {
        this.ImgType = anImgType;
        this.Coord = new Vector();
        this.Speed = aSpeed;
        this.Direction = new Vector();
        this.Direction.Init(vectS, vectT, 0.0f);
        this.Direction.Norm();
        this.Movement = new Vector();
        this.alpha = 1.0f;
    }


    public void Tick(long deltaTime) {

        float speedForTime = this.Speed * deltaTime;
        this.Movement.Init(this.Direction);
        this.Movement.Mult(speedForTime);
        this.Coord.Add(this.Movement);
        // Trim keeps only the fractional part, so a coordinate that reaches 1.25 becomes 0.25 and
        // one at -0.1 becomes 0.9.
        this.Coord.Trim();
    }
}
