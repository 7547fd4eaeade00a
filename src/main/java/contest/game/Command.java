/*
 * Parses one line of player output: a lone S is a skill, two leading integers are a pack move
 * (position, then rotation), and anything else stays invalid.
 */
package contest.game;

import java.util.Arrays;

public class Command {
    private final String command;
    private int[] parsedCommand;
    private Type type = Type.INVALID;

    public Command(String command) {
        this.command = command;

        String[] ss = command.split("[\\s]+");// 空白区切り
        if (ss.length == 1 && ss[0].equals("S")) {
            type = Type.SKILL;
            return;
        }

        try {
            // Only the first two tokens are parsed, so "3 1 9" gives position 3, rotation 1. "3
            // x", a single number, or leading whitespace (split then yields an empty first token)
            // leaves the command INVALID.
            parsedCommand = Arrays.stream(ss).limit(2).mapToInt(Integer::parseInt).toArray();
        } catch (NumberFormatException e) {
            parsedCommand = null;
        }
        if (parsedCommand == null || parsedCommand.length != 2) {
            return;
        }
        type = Type.PACK;
    }

    String normalizedCommandToString() {
        return command;
    }

    public boolean isSkill() {
        return type == Type.SKILL;
    }

    public boolean isPack() {
        return type == Type.PACK;
    }

    public boolean isValid() {
        return type != Type.INVALID;
    }

    /**
     * -1 here and -99 in getPosition are the values returned for any non-pack command.
     */
    public int getRotate() {
        return isPack() ? parsedCommand[1] : -1;
    }

    public int getPosition() {
        return isPack() ? parsedCommand[0] : -99;
    }

    private enum Type {
        INVALID, PACK, SKILL
    }
}
