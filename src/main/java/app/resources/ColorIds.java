/*
 * Holds eight resource ids of type 0x06 as compile-time constants. Their entries run from 0x05 to
 * 0x18 with a gap, so 0x7f060018 is entry 24.
 */
package app.resources;

/**
 * Resource ids of type 0x06.
 */
public final class ColorIds {
  public static final int color01 = 0x7f060018;
  public static final int color02 = 0x7f060014;
  public static final int color03 = 0x7f060005;
  public static final int color04 = 0x7f060006;
  public static final int color05 = 0x7f060016;
  public static final int color06 = 0x7f060015;
  public static final int color07 = 0x7f060017;
  public static final int color08 = 0x7f060013;
}
