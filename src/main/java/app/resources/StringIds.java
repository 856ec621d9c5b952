/*
 * Holds twelve resource ids of type 0x12 as compile-time constants, which are inlined into every
 * reader.
 */
package app.resources;

/**
 * Resource ids of type 0x12.
 */
public final class StringIds {
  public static final int string01 = 0x7f12000e;
  public static final int string02 = 0x7f12000a;
  public static final int string03 = 0x7f120001;
  public static final int string04 = 0x7f120008;
  public static final int string05 = 0x7f120011;
  public static final int string06 = 0x7f12000c;
  public static final int string07 = 0x7f12000b;
  /**
   * Entry 0x15 (21) is the largest here; the other entries lie between 0x01 and 0x11.
   */
  public static final int string08 = 0x7f120015;
  public static final int string09 = 0x7f12000f;
  public static final int string10 = 0x7f120010;
  public static final int string11 = 0x7f12000d;
  public static final int string12 = 0x7f120009;
}
