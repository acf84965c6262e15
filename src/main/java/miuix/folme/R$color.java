/*
 * Holds three public static int fields that are not final, so any code may reassign them.
 */
package miuix.folme;

public final class R$color {
  public static int firstColor=2131101636;

  public static int secondColor=2131101637;

  public static int thirdColor=2131101640;

  public R$color() {
  }
}
