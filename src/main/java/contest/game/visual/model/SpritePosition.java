/*
 * Describes one draw request together with a depth value, and compareTo orders requests by dist
 * ascending, so sorting them gives the drawing order. The three constructors build a full sprite
 * request, a blackout marker and a cross marker.
 */
package contest.game.visual.model;

import contest.game.visual.model.enums.Distance;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class SpritePosition implements Comparable<SpritePosition> {
    public BufferedImage image;
    public Sprite sprite;
    public int x;
    public int y;
    public float alpha;
    public int dist;
    public double theta;
    public double scale;
    public boolean blackout;
    public boolean cross;
    public Color color;

    /**
     * dist starts at the coef of the given Distance. When isNeedDistCorrect is set, (y + sprite.dy
     * - sprite.uy) * Distance.Y_COEFFICIENT is added, which requires a non-null sprite.
     */
    public SpritePosition(BufferedImage image, Sprite sprite, int x, int y, float alpha, Distance dist, double theta, double scale) {
        this.image = image;
        this.sprite = sprite;
        this.x = x;
        this.y = y;
        this.alpha = alpha;
        this.dist = dist.coef;
        if (dist.isNeedDistCorrect) {
            this.dist += (y + sprite.dy - sprite.uy) * Distance.Y_COEFFICIENT;
        }
        this.theta = theta;
        this.scale = scale;
        this.blackout = false;
        this.cross = false;
    }

    /**
     * Builds a blackout marker with no image, no sprite, zero position and zero scale.
     */
    public SpritePosition(Distance dist) {
        this.dist = dist.coef;
        this.blackout = true;
        this.cross = false;
    }

    /**
     * Builds a cross marker with a position and depth but no image or sprite.
     */
    public SpritePosition(int x, int y, Distance dist) {
        this.x = x;
        this.y = y;
        this.dist = dist.coef;
        this.blackout = false;
        this.cross = true;
    }

    /**
     * A null argument throws NullPointerException. Equal dist values compare as 0, so the order
     * among them is left to the sort that is used.
     */
    @Override
    public int compareTo(SpritePosition o) {
        if (o == null) {
            throw new NullPointerException();
        }
        if (this.dist < o.dist) {
            return -1;
        } else if (this.dist > o.dist) {
            return 1;
        } else {
            return 0;
        }
    }
}
