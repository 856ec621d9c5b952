/*
 * Holds resource ids whose type byte is 0x04 as public integer constants. Each is a static final
 * int set from a literal, so Java copies the value into every class that reads it. A changed value
 * only reaches callers that are recompiled.
 */
package app.resources;

/**
 * Resource ids of type 0x04.
 */
public final class AttrIds {
  /**
   * Each value packs three fields in the Android resource id layout: 0x7f in the top byte, the
   * type 0x04 in the next byte, and an entry index in the low 16 bits. For example, 0x7f0400f3
   * gives entry 0xf3, which is 243.
   */
  public static final int attr01 = 0x7f0400f3;
  public static final int attr02 = 0x7f040093;
  public static final int attr03 = 0x7f04003f;
  /**
   * The entries here run from 0x0004 on attr08 up to 0x0451 (1105) on attr06, so all of them fit
   * well inside the 16-bit entry field.
   */
  public static final int attr04 = 0x7f040352;
  public static final int attr05 = 0x7f04000e;
  public static final int attr06 = 0x7f040451;
  public static final int attr07 = 0x7f040009;
  public static final int attr08 = 0x7f040004;
  public static final int attr09 = 0x7f040328;
  public static final int attr10 = 0x7f040373;
  public static final int attr11 = 0x7f040005;
  public static final int attr12 = 0x7f0400f8;
  public static final int attr13 = 0x7f040021;
  public static final int attr14 = 0x7f0400f7;
  public static final int attr15 = 0x7f04000b;
  public static final int attr16 = 0x7f04039d;
  public static final int attr17 = 0x7f0400f5;
  public static final int attr18 = 0x7f040298;
  public static final int attr19 = 0x7f04002e;
  public static final int attr20 = 0x7f040118;
  public static final int attr21 = 0x7f04000a;
  public static final int attr22 = 0x7f04017c;
  public static final int attr23 = 0x7f040182;
  public static final int attr24 = 0x7f040179;
  public static final int attr25 = 0x7f04020c;
  public static final int attr26 = 0x7f040350;
  public static final int attr27 = 0x7f040450;
  public static final int attr28 = 0x7f040022;
  public static final int attr29 = 0x7f040372;
  public static final int attr30 = 0x7f04002f;
  public static final int attr31 = 0x7f04001a;
  public static final int attr32 = 0x7f04001e;
  public static final int attr33 = 0x7f0401fa;
  public static final int attr34 = 0x7f0400b6;
  public static final int attr35 = 0x7f04010b;
  public static final int attr36 = 0x7f0400ad;
  public static final int attr37 = 0x7f040299;
  public static final int attr38 = 0x7f040417;
  public static final int attr39 = 0x7f04002d;
  public static final int attr40 = 0x7f04000c;
  public static final int attr41 = 0x7f040007;
  public static final int attr42 = 0x7f040162;
  /**
   * The values are in no numeric order and no two in this class are equal, so code that looks a
   * constant up by value cannot rely on its position.
   */
  public static final int attr43 = 0x7f0400f9;
}
