package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class PatternUtils
{
  private static final Random RANDOM = new SecureRandom();

  /**
   * The SHA-1 of the dots' indices (0 to 8, row by row), in hex. The same pattern always gives the
   * same text, so a stored value can be compared with a newly drawn one.
   */
  public static String encodePattern(List<LockPatternView.Cell> pattern)
  {
    byte[] ids = new byte[pattern.size()];
    for (int i = 0; i < ids.length; i++) {
      // One byte per dot in drawn order, so the same dots joined in another order give another
      // hash.
      ids[i] = (byte) pattern.get(i).getId();
    }
    try {
      byte[] digest = MessageDigest.getInstance("SHA-1").digest(ids);
      StringBuilder hex = new StringBuilder(digest.length * 2);
      for (byte b : digest) {
        // b & 0xff gives 0 to 255, two hex digits per byte; the 20 bytes of SHA-1 make 40
        // characters.
        hex.append(String.format("%02x", b & 0xff));
      }
      return hex.toString();
    } catch (NoSuchAlgorithmException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * A random pattern of size distinct dots. Each dot is reached from the one before without
   * passing over a dot that is not joined yet, so the pattern can be drawn as it is. Throws
   * IndexOutOfBoundsException unless size is 1 to 9.
   */
  public static ArrayList<LockPatternView.Cell> buildCaptchaPattern(int size)
  {
    if (size <= 0 || size > 9) {
      throw new IndexOutOfBoundsException("size " + size);
    }
    ArrayList<LockPatternView.Cell> result = new ArrayList<>(size);
    boolean[] used = new boolean[9];
    // The first dot is chosen among all nine.
    int last = RANDOM.nextInt(9);
    used[last] = true;
    result.add(LockPatternView.Cell.of(last));
    while (result.size() < size) {
      List<Integer> candidates = new ArrayList<>();
      for (int id = 0; id < 9; id++) {
        if (!used[id] && isReachable(last, id, used)) {
          candidates.add(id);
        }
      }
      // candidates is never empty here: an unused dot behind an unused middle dot has that middle
      // dot as a reachable candidate.
      last = candidates.get(RANDOM.nextInt(candidates.size()));
      used[last] = true;
      result.add(LockPatternView.Cell.of(last));
    }
    return result;
  }

  /** A straight line from one dot to the other passes over no dot, or over a joined one. */
  private static boolean isReachable(int from, int to, boolean[] used)
  {
    int rowDelta = to / 3 - from / 3;
    int columnDelta = to % 3 - from % 3;
    if (rowDelta % 2 != 0 || columnDelta % 2 != 0) {
      return true;
    }
    // Index of the middle dot, e.g. from 0 to 8: 0 + 1 * 3 + 1 = 4.
    return used[from + (rowDelta / 2) * 3 + columnDelta / 2];
  }
}
