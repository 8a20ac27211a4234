/*
 * Holds one static, process-wide flag, turnTableEnabled, that any code can read or set.
 */
package com.yy.mobile.ui.turntable;

import com.dodola.rocoo.Hack;

public class TurnTableGlobals
{
  public static boolean turnTableEnabled;

  public TurnTableGlobals()
  {
    if (Boolean.FALSE)
      System.out.println(Hack.class);
  }
}
