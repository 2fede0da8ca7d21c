package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import android.content.Context;

import java.util.List;

/**
 * Converts a pattern to chars and back. toPattern is expected to invert toChars.
 */
public abstract interface PatternCodec
{
  public abstract List<LockPatternView.Cell> toPattern(Context paramContext, char[] paramArrayOfChar);
  
  public abstract char[] toChars(Context paramContext, List<LockPatternView.Cell> paramList);
}
