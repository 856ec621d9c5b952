/*
 * Holds five resource ids of type 0x13, with entries spread from 0x005 to 0x211.
 */
package app.resources;

/**
 * Resource ids of type 0x13.
 */
public final class StyleIds {
  public static final int style01 = 0x7f130210;
  public static final int style02 = 0x7f130005;
  public static final int style03 = 0x7f1300ce;
  public static final int style04 = 0x7f130211;
  public static final int style05 = 0x7f130204;
}
