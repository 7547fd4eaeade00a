/*
 * Holds one character's sprite sets: idle and moving frames per direction in two maps, frame
 * arrays for four other actions, and a single shadow. The constructor fills both maps for left,
 * right, down and up, so a lookup by any of those four directions finds a key, whose value is
 * whatever array the caller passed. The fields are final, but the maps themselves can still be
 * modified.
 */
package contest.game.visual.model;

import contest.game.enums.Direction;

import java.util.HashMap;
import java.util.Map;

public class MoverSprite {
    /**
     * restMap is created at its declaration while moveMap is created in the constructor; both end
     * up with the same four keys.
     */
    public final Map<Direction, Sprite[]> restMap = new HashMap<>();
    public final Map<Direction, Sprite[]> moveMap;
    public final Sprite[] retunSwordSprites;
    public final Sprite[] winSprites;
    public final Sprite[] loseSprites;
    public final Sprite[] skillSprites;
    public final Sprite shadow;

    /**
     * The parameters come in the order left, right, down, up, first for rest and then for move.
     * Because all are the same type, passing them in another order silently swaps directions.
     */
    public MoverSprite(Sprite[] restLeftSprites, Sprite[] restRightSprites,
                       Sprite[] restDownSprites, Sprite[] restUpSprites,
                       Sprite[] moveLeftSprites, Sprite[] moveRightSprites,
                       Sprite[] moveDownSprites, Sprite[] moveUpSprites,
                       Sprite[] retunSwordSprites, Sprite[] winSprites, Sprite[] loseSprites, Sprite[] skillSprites,
                       Sprite shadow) {

        restMap.put(Direction.LEFT, restLeftSprites);
        restMap.put(Direction.RIGHT, restRightSprites);
        restMap.put(Direction.DOWN, restDownSprites);
        restMap.put(Direction.UP, restUpSprites);

        moveMap = new HashMap<>();
        moveMap.put(Direction.LEFT, moveLeftSprites);
        moveMap.put(Direction.RIGHT, moveRightSprites);
        moveMap.put(Direction.DOWN, moveDownSprites);
        moveMap.put(Direction.UP, moveUpSprites);

        this.retunSwordSprites = retunSwordSprites;
        this.winSprites = winSprites;
        this.loseSprites = loseSprites;
        this.skillSprites = skillSprites;
        this.shadow = shadow;
    }
}
