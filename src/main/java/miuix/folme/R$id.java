/*
 * Holds three public static int fields that are not final, so any code may reassign them.
 */
package miuix.folme;

public final class R$id {
  public static int firstId=2131428420;

  public static int secondId=2131428422;

  public static int thirdId=2131428426;

  public R$id() {
  }
}
