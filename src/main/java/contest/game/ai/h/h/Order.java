/*
 * Describes one move: a skill use, marked by a null pack, or a drop of the already rotated pack at
 * col with rotation rot, printed by toString as the reply line.
 */
package contest.game.ai.h.h;

public class Order {
    public final int[][] pack;
    public final int col;
    public final int rot;

    public Order(int[][] pack, int col, int rot) {
        this.pack = pack;
        this.col = col;
        this.rot = rot;
    }

    public static Order skill() {
        return new Order(null, -1, -1);
    }

    @Override
    public String toString() {
        if (isSkill()) {
            return "S\n";
        }
        return this.col + " " + this.rot + "\n";
    }
    
    public boolean isPack() {
        return this.pack != null;
    }

    public boolean isSkill() {
        return !isPack();
    }
}
