package com.lorbezo.ab.simulink21.parsing;

/** Symbol constants. */
public class sym {


  /**
   * Token ids: 0 is EOF, 1 is error, and each other constant needs its own value, because tokens
   * are compared by these integers only.
   */
  public static final int LT = 9;

  public static final int NE = 5;

  public static final int IDENT = 23;

  public static final int PLUS = 3;

  public static final int INT = 20;

  public static final int CM = 11;

  public static final int POINTS = 17;

  public static final int GT = 7;

  public static final int LE = 8;

  public static final int INF = 19;

  public static final int LC = 12;

  public static final int LB = 14;

  public static final int RC = 13;

  public static final int STRING = 22;

  public static final int RB = 15;

  public static final int FLOAT = 21;

  /** Terminal symbol "EOF" (id 0).
    * This symbol must be returned whenever the end of the input stream
    * has been reached. */
  public static final int EOF = 0;

  public static final int GE = 6;

  public static final int MINUS = 2;

  /** error symbol (id 1) */
  public static final int error = 1;

  public static final int DOT = 16;

  public static final int EQ = 4;

  public static final int VERSION = 18;

  public static final int SC = 10;

 }
