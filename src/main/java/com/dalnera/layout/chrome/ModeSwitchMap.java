/*
 * Maps each LayoutMode constant, by its ordinal, to a case number from 1 to 4 so code can branch
 * on a mode; modes not listed here keep the default zero.
 */
package com.dalnera.layout.chrome;

import com.dalnera.layout.export.LayoutMode;

final class ModeSwitchMap
{
  static final int[] $SwitchMap$com$instagram$layout$export$LayoutMode = new int[LayoutMode.values().length];

  static
  {
    try
    {
      // Each entry sits in its own try, so a constant missing at run time raises NoSuchFieldError
      // that leaves only that slot at zero and still fills the others.
      $SwitchMap$com$instagram$layout$export$LayoutMode[LayoutMode.REPLACE_MODE.ordinal()] = 1;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$instagram$layout$export$LayoutMode[LayoutMode.SHARE_MODE.ordinal()] = 2;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$instagram$layout$export$LayoutMode[LayoutMode.EDIT_MODE.ordinal()] = 3;
    }
    catch (NoSuchFieldError e)
    {
    }
    try
    {
      $SwitchMap$com$instagram$layout$export$LayoutMode[LayoutMode.CI_MODE.ordinal()] = 4;
    }
    catch (NoSuchFieldError e)
    {
    }
  }
}
