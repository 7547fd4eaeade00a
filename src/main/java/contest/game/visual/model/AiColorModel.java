/*
 * Maps a player name to a color index, then maps that index to a drawing color, a sprite chip
 * image, a list image and an optional logo, all through static lookups. Callers first turn a name
 * into an index with getColorIndex and then pass that index to the other getters, so one index
 * picks a matching set of assets. Indices 8 to 11 have their own colors, chips, lists and logos,
 * and these are among the indices isEnemy reports as true. Any index outside 0 to 11 falls back to
 * the red entries and gets no logo.
 */
package contest.game.visual.model;

import contest.util.resource.Resource;

import java.awt.Color;
import java.awt.image.BufferedImage;

public class AiColorModel {
    /**
     * These four colors are returned by getColor for indices 8, 9, 10 and 11 in declaration order.
     */
    public static final Color atcoderColor = new Color(100, 0, 0);
    public static final Color dwangoColor = new Color(50, 50, 100);
    public static final Color klabColor = new Color(0, 0, 50);
    public static final Color teamLabColor = new Color(80, 80, 0);

    /**
     * Fifteen known names map to 0 through 14, and any other name maps to 11. Because a switch on
     * a String throws NullPointerException, a null name is not mapped. Indices 12 to 14 have no
     * case in the getters below, so they get the red defaults; for example, index 13 gives
     * Color.RED and the red chip.
     */
    public static int getColorIndex(String name) {
        switch (name) {
            case "player_alpha":
                return 0;
            case "player_bravo":
                return 1;
            case "player_charlie":
                return 2;
            case "player_delta":
                return 3;
            case "player_echo":
                return 4;
            case "player_foxtrot":
                return 5;
            case "player_golf":
                return 6;
            case "player_hotel":
                return 7;
            case "player_india":
                return 8;
            case "player_juliet":
                return 9;
            case "player_kilo":
                return 10;
            case "player_lima":
                return 11;
            case "player_mike":
                return 12;
            case "player_november":
                return 13;
            case  "player_oscar":
                return 14;
            // This name shares index 14 with the previous case, so both get the same assets and
            // label.
            case "ABC":
                return 14;
            // An unknown name gets 11, which has its own assets and which isEnemy treats as true.
            default:
                return 11;
        }

    }

    /**
     * Indices 0 to 7 return standard AWT colors and 8 to 11 return the custom fields above. Every
     * other index, including 12 to 14 from getColorIndex, renders the same as index 0.
     */
    public static Color getColor(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Color.RED;
            case 1:
                return Color.BLUE;
            case 2:
                return Color.GREEN;
            case 3:
                return Color.YELLOW;
            case 4:
                return Color.CYAN;
            case 5:
                return Color.PINK;
            case 6:
                return Color.WHITE;
            case 7:
                return Color.BLACK;
            case 8:
                return atcoderColor;
            case 9:
                return dwangoColor;
            case 10:
                return klabColor;
            case 11:
                return teamLabColor;
            default:
                return Color.RED;
        }
    }

    /**
     * Uses the same index layout as getColor, so a caller that passes one index to both gets a
     * chip and a color for the same slot. Out-of-range indices get the red chip.
     */
    public static BufferedImage getColorSpriteChip(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Resource.redSpriteChip;
            case 1:
                return Resource.blueSpriteChip;
            case 2:
                return Resource.greenSpriteChip;
            case 3:
                return Resource.yellowSpriteChip;
            case 4:
                return Resource.cyanSpriteChip;
            case 5:
                return Resource.purpleSpriteChip;
            case 6:
                return Resource.whiteSpriteChip;
            case 7:
                return Resource.blackSpriteChip;
            case 8:
                return Resource.atcoderSpriteChip;
            case 9:
                return Resource.dwangoSpriteChip;
            case 10:
                return Resource.klabSpriteChip;
            case 11:
                return Resource.teamlabSpriteChip;
            default:
                return Resource.redSpriteChip;
        }
    }

    /**
     * Uses the same index layout and red fallback as getColorSpriteChip, returning the list image
     * for the slot.
     */
    public static BufferedImage getColorKujiList(int colorIndex) {
        switch (colorIndex) {
            case 0:
                return Resource.redKujiList;
            case 1:
                return Resource.blueKujiList;
            case 2:
                return Resource.greenKujiList;
            case 3:
                return Resource.yellowKujiList;
            case 4:
                return Resource.cyanKujiList;
            case 5:
                return Resource.purpleKujiList;
            case 6:
                return Resource.whiteKujiList;
            case 7:
                return Resource.blackKujiList;
            case 8:
                return Resource.atcoderKujiList;
            case 9:
                return Resource.dwangoKujiList;
            case 10:
                return Resource.klabKujiList;
            case 11:
                return Resource.teamLabKujiList;
            default:
                return Resource.redKujiList;
        }
    }

    /**
     * Only indices 8 to 11 have a logo. Every other index returns null, so callers must check for
     * null before drawing the result.
     */
    public static BufferedImage getLogo(int colorIndex) {
        switch (colorIndex) {
            case 8:
                return Resource.atcoderLogo;
            case 9:
                return Resource.dwangoLogo;
            case 10:
                return Resource.klabLogo;
            case 11:
                return Resource.teamLabLogo;
            default:
                return null;
        }
    }

    /**
     * Returns true for every index from 8 up, including 12 to 14, the default 11 for unknown
     * names, and any larger value. Negative indices return false.
     */
    public static boolean isEnemy(int colorIndex) {
        return colorIndex >= 8;
    }

    /**
     * Holds fifteen labels, one for each index 0 to 14 that getColorIndex can return. Label
     * numbering starts at 1, so index 0 reads as the first label and index 14 is the last valid
     * entry.
     */
    public static final String[] indexToString = new String[]{
            "キャラ1", "キャラ2", "キャラ3", "キャラ4", "キャラ5", "キャラ6", "キャラ7", "キャラ8", "キャラ9", "キャラ10",
            "キャラ11", "キャラ12", "キャラ13", "キャラ14", "キャラ15"
    };
}
