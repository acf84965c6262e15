/*
 * Holds twelve public static int arrays, and each lists its values in ascending order. The fields
 * are not final and the arrays are mutable, so any caller can replace or edit them.
 */
package miuix.haptic;

public final class R$styleable {
  public static int[] firstAttrs={ 2130970134, 2130970220 };

  public static int[] secondAttrs={ 16843173, 16843551, 16844359, 2130968709, 2130969618 };

  public static int[] thirdAttrs={ 2130969470, 2130969471, 2130969472, 2130969473, 2130969474, 2130969475, 2130969476 };

  public static int[] fourthAttrs={ 16844082, 16844083, 16844095, 16844143, 16844144, 2130969468, 2130969477, 2130969478, 2130969479, 2130970580 };

  public static int[] fifthAttrs={ 16843165, 16843166, 16843169, 16843170, 16843171, 16843172, 16843265, 16843275, 16844048, 16844049, 16844050, 16844051 };

  public static int[] sixthAttrs={ 16843173, 16844052 };

  public static int[] seventhAttrs={ 2130969836, 2130969853, 2130970404 };

  public static int[] eighthAttrs={ 2130969891, 2130969892, 2130969893, 2130969894, 2130969895, 2130969896, 2130969897 };

  public static int[] ninthAttrs={ 2130969706, 2130969928, 2130969994 };

  public static int[] tenthAttrs={ 2130969243, 2130969836, 2130969853, 2130969994, 2130970404 };

  /**
   * Same contents as seventhAttrs, but a separate array, so a change to one does not change the
   * other.
   */
  public static int[] eleventhAttrs={ 2130969836, 2130969853, 2130970404 };

  public static int[] twelfthAttrs={ 16842960, 2130969329, 2130969505 };

  public R$styleable() {
  }
}
