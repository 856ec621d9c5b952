/*
 * Holds twenty resource ids of type 0x0d as compile-time constants, which are inlined into any
 * class that reads them.
 */
package app.resources;

/**
 * Resource ids of type 0x0d.
 */
public final class LayoutIds {
  /**
   * Entry 0x85 (133) stands well above the rest, which all lie between 0x00 and 0x1b.
   */
  public static final int layout01 = 0x7f0d0085;
  public static final int layout02 = 0x7f0d0018;
  public static final int layout03 = 0x7f0d0017;
  public static final int layout04 = 0x7f0d000e;
  public static final int layout05 = 0x7f0d0005;
  /**
   * Entry index 0 still gives a nonzero value, 0x7f0d0000, because the package and type bytes are
   * set.
   */
  public static final int layout06 = 0x7f0d0000;
  public static final int layout07 = 0x7f0d0002;
  public static final int layout08 = 0x7f0d0011;
  public static final int layout09 = 0x7f0d000c;
  public static final int layout10 = 0x7f0d0015;
  public static final int layout11 = 0x7f0d000b;
  public static final int layout12 = 0x7f0d0012;
  public static final int layout13 = 0x7f0d0016;
  public static final int layout14 = 0x7f0d000f;
  public static final int layout15 = 0x7f0d0010;
  public static final int layout16 = 0x7f0d001b;
  public static final int layout17 = 0x7f0d0019;
  public static final int layout18 = 0x7f0d0013;
  public static final int layout19 = 0x7f0d000d;
  public static final int layout20 = 0x7f0d0003;
}
