/*
 * Converts between a lock pattern as a list of grid cells and its char-array form, both ways, with
 * a Context available to each implementation.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import android.content.Context;

import java.util.List;

public interface PatternCodec
{
  List<LockPatternView.Cell> toPattern(Context context, char[] chars);
  
  char[] toChars(Context context, List<LockPatternView.Cell> pattern);
}
