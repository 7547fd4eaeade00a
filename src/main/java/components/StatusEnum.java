/*
 * Three connection states, each with a Japanese display label and a colour.
 */
package components;

import java.awt.Color;

public enum StatusEnum {
  OFFLINE("オフライン", Color.GRAY),
  MATCHING("マッチング中", Color.GREEN),
  GAMING("対戦中", Color.RED);

  public String text;
  public Color color;

  StatusEnum(String text, Color color) {
    this.text = text;
    this.color = color;
  }
}
