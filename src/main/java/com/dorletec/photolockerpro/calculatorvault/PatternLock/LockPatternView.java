package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import com.dorletec.photolockerpro.R;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A 3x3 grid of dots. The finger joins dots into a pattern: touching down starts it, each newly
 * joined dot is reported, and lifting the finger reports the finished pattern. Dots skipped over
 * on a straight line are joined too.
 */
public class LockPatternView extends View
{
  /** How the current pattern is drawn. */
  public enum DisplayMode
  {
    Correct, Animate, Wrong
  }

  /**
   * Listens to the pattern being drawn.
   */
  public interface OnPatternListener
  {
    void onPatternStart();

    void onPatternCleared();

    void onPatternCellAdded(List<Cell> pattern);

    void onPatternDetected(List<Cell> pattern);
  }

  /**
   * One dot of the grid. There is one instance per dot, and equality is by row and column.
   */
  public static class Cell implements Parcelable
  {
    /**
     * One shared instance per dot; of() hands these out, and the constructor is private, so no
     * other Cell objects exist.
     */
    private static final Cell[][] CELLS = new Cell[3][3];

    static
    {
      for (int row = 0; row < 3; row++) {
        for (int column = 0; column < 3; column++) {
          CELLS[row][column] = new Cell(row, column);
        }
      }
    }

    private final int row;
    private final int column;

    private Cell(int row, int column)
    {
      this.row = row;
      this.column = column;
    }

    /**
     * Throws IndexOutOfBoundsException outside 0..2.
     */
    public static Cell of(int row, int column)
    {
      if (row < 0 || row > 2 || column < 0 || column > 2) {
        throw new IndexOutOfBoundsException("row " + row + ", column " + column);
      }
      return CELLS[row][column];
    }

    /** The dot with this index, 0 to 8, row by row. */
    public static Cell of(int id)
    {
      // Outside 0 to 8 this throws, e.g. 9 gives row 3 and -1 gives column -1.
      return of(id / 3, id % 3);
    }

    public int getRow()
    {
      return row;
    }

    public int getColumn()
    {
      return column;
    }

    /** 0 to 8, row by row. */
    public int getId()
    {
      return row * 3 + column;
    }

    @Override
    public boolean equals(Object o)
    {
      if (!(o instanceof Cell)) {
        return false;
      }
      Cell other = (Cell) o;
      return row == other.row && column == other.column;
    }

    @Override
    public int hashCode()
    {
      // Agrees with equals: equal cells share row and column, hence the same id.
      return getId();
    }

    @Override
    public String toString()
    {
      return "(row=" + row + ", column=" + column + ")";
    }

    @Override
    public int describeContents()
    {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
      dest.writeInt(row);
      dest.writeInt(column);
    }

    public static final Parcelable.Creator<Cell> CREATOR = new Parcelable.Creator<Cell>()
    {
      @Override
      public Cell createFromParcel(Parcel source)
      {
        int row = source.readInt();
        int column = source.readInt();
        // Goes through of() so the shared instance comes back and out-of-range values throw.
        return of(row, column);
      }

      @Override
      public Cell[] newArray(int size)
      {
        return new Cell[size];
      }
    };
  }

  /**
   * Sizes are fractions of the smaller cell side; e.g. with 100 px cells a dot has radius 8 px, 16
   * px when joined, the reach is 35 px and the path is 6 px wide.
   */
  private static final float DOT_RADIUS = 0.08F;
  private static final float DOT_RADIUS_SELECTED = 0.16F;
  private static final float HIT_RADIUS = 0.35F;
  private static final float PATH_WIDTH = 0.06F;
  private static final long DOT_ANIMATION_MILLIS = 100L;

  /**
   * pattern and selected always hold the same dots; selected answers whether a dot is joined
   * without searching the list.
   */
  private final ArrayList<Cell> pattern = new ArrayList<>(9);
  private final boolean[][] selected = new boolean[3][3];
  private final float[][] dotScale = new float[3][3];
  private final Paint dotPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Paint pathPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
  private final Path path = new Path();

  private OnPatternListener onPatternListener;
  private DisplayMode displayMode = DisplayMode.Correct;
  private boolean inStealthMode;
  private boolean tactileFeedbackEnabled = true;
  private boolean patternInProgress;
  /**
   * Last finger position; while a pattern is in progress the path's open end is drawn to it.
   */
  private float touchX = -1;
  private float touchY = -1;

  private final int dotColor;
  private final int correctColor;
  private final int wrongColor;

  public LockPatternView(Context context)
  {
    this(context, null);
  }

  public LockPatternView(Context context, AttributeSet attrs)
  {
    super(context, attrs);
    setClickable(true);
    dotColor = getResources().getColor(R.color.lock_dot_color);
    correctColor = getResources().getColor(R.color.lock_path_correct);
    wrongColor = getResources().getColor(R.color.lock_path_wrong);
    pathPaint.setStyle(Paint.Style.STROKE);
    pathPaint.setStrokeJoin(Paint.Join.ROUND);
    pathPaint.setStrokeCap(Paint.Cap.ROUND);
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        dotScale[row][column] = 1.0F;
      }
    }
  }

  public void setOnPatternListener(OnPatternListener onPatternListener)
  {
    this.onPatternListener = onPatternListener;
  }

  public DisplayMode getDisplayMode()
  {
    return displayMode;
  }

  public void setDisplayMode(DisplayMode displayMode)
  {
    this.displayMode = displayMode;
    invalidate();
  }

  /** A copy of the pattern drawn so far. */
  public List<Cell> getPattern()
  {
    // Listeners get copies, so they cannot change the pattern held here.
    return new ArrayList<>(pattern);
  }

  public boolean isInStealthMode()
  {
    return inStealthMode;
  }

  /** In stealth mode the joined dots and the path are not shown, except in Wrong mode. */
  public void setInStealthMode(boolean inStealthMode)
  {
    this.inStealthMode = inStealthMode;
    invalidate();
  }

  public boolean isTactileFeedbackEnabled()
  {
    return tactileFeedbackEnabled;
  }

  public void setTactileFeedbackEnabled(boolean tactileFeedbackEnabled)
  {
    this.tactileFeedbackEnabled = tactileFeedbackEnabled;
  }

  /** Clears the pattern and goes back to Correct mode, without telling the listener. */
  public void clearPattern()
  {
    resetPattern();
  }

  private void resetPattern()
  {
    pattern.clear();
    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        selected[row][column] = false;
        dotScale[row][column] = 1.0F;
      }
    }
    patternInProgress = false;
    // Going back to Correct means a Wrong display ends together with its pattern.
    displayMode = DisplayMode.Correct;
    invalidate();
  }

  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
  {
    // At least 240 dp where the parent allows it; the smaller side wins so the grid stays square.
    int minSize = (int) (getResources().getDisplayMetrics().density * 240);
    int width = resolveSize(minSize, widthMeasureSpec);
    int height = resolveSize(minSize, heightMeasureSpec);
    int side = Math.min(width, height);
    setMeasuredDimension(side, side);
  }

  private float getCellWidth()
  {
    return (getWidth() - getPaddingLeft() - getPaddingRight()) / 3.0F;
  }

  private float getCellHeight()
  {
    return (getHeight() - getPaddingTop() - getPaddingBottom()) / 3.0F;
  }

  private float getCenterX(int column)
  {
    return getPaddingLeft() + column * getCellWidth() + getCellWidth() / 2.0F;
  }

  private float getCenterY(int row)
  {
    return getPaddingTop() + row * getCellHeight() + getCellHeight() / 2.0F;
  }

  /** The dot within reach of the point, or null. */
  private Cell findCell(float x, float y)
  {
    float cellWidth = getCellWidth();
    float cellHeight = getCellHeight();
    // Before the first layout the size is 0, and no dot can be hit.
    if (cellWidth <= 0 || cellHeight <= 0) {
      return null;
    }
    int column = (int) ((x - getPaddingLeft()) / cellWidth);
    int row = (int) ((y - getPaddingTop()) / cellHeight);
    // Padding is checked before trusting the cast: (int) rounds toward zero, so a point just left
    // of or above the grid would otherwise give column or row 0.
    if (x < getPaddingLeft() || y < getPaddingTop() || column > 2 || row > 2) {
      return null;
    }
    // Only the circle of this reach around a dot's centre counts, so the gaps between dots can be
    // crossed without joining them.
    float reach = Math.min(cellWidth, cellHeight) * HIT_RADIUS;
    float dx = x - getCenterX(column);
    float dy = y - getCenterY(row);
    if (dx * dx + dy * dy > reach * reach) {
      return null;
    }
    return Cell.of(row, column);
  }

  /**
   * Joins the dot under the point, and first the dot passed over on the way there if it is not
   * joined yet. Returns the dot under the point if it was newly joined.
   */
  private Cell detectAndAddHit(float x, float y)
  {
    Cell cell = findCell(x, y);
    if (cell == null || selected[cell.getRow()][cell.getColumn()]) {
      return null;
    }
    if (!pattern.isEmpty()) {
      Cell last = pattern.get(pattern.size() - 1);
      int rowDelta = cell.getRow() - last.getRow();
      int columnDelta = cell.getColumn() - last.getColumn();
      // Both deltas even means a jump of two rows or columns with a dot halfway, e.g. 0 to 2 or 0
      // to 8; a move of one row and two columns passes no dot.
      if (rowDelta % 2 == 0 && columnDelta % 2 == 0) {
        Cell middle = Cell.of(last.getRow() + rowDelta / 2, last.getColumn() + columnDelta / 2);
        // A middle dot already joined is not added a second time.
        if (!selected[middle.getRow()][middle.getColumn()]) {
          addCell(middle);
        }
      }
    }
    addCell(cell);
    return cell;
  }

  private void addCell(Cell cell)
  {
    selected[cell.getRow()][cell.getColumn()] = true;
    pattern.add(cell);
    startDotAnimation(cell);
    if (tactileFeedbackEnabled) {
      // The flags make it vibrate even when the view or system setting turns haptics off; only
      // tactileFeedbackEnabled stops it.
      performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY,
          HapticFeedbackConstants.FLAG_IGNORE_VIEW_SETTING
              | HapticFeedbackConstants.FLAG_IGNORE_GLOBAL_SETTING);
    }
    if (onPatternListener != null) {
      onPatternListener.onPatternCellAdded(getPattern());
    }
  }

  /** Grows the newly joined dot to its full size. */
  private void startDotAnimation(final Cell cell)
  {
    final int row = cell.getRow();
    final int column = cell.getColumn();
    // Starts at no growth, so the dot's extra size rises from 0 to full over DOT_ANIMATION_MILLIS.
    dotScale[row][column] = 0.0F;
    ProgressAnimator animator = new ProgressAnimator(0.0F, 1.0F, DOT_ANIMATION_MILLIS);
    animator.addListener(new ProgressAnimator.NoOpAnimationListener()
    {
      @Override
      public void onAnimationStart(ProgressAnimator animator)
      {
      }

      // ProgressAnimator reports the end of its run through onAnimationCancel.
      @Override
      public void onAnimationCancel(ProgressAnimator animator)
      {
        dotScale[row][column] = 1.0F;
        invalidate();
      }

      @Override
      public void onAnimationUpdate(ProgressAnimator animator)
      {
        dotScale[row][column] = animator.getAnimatedValue();
        invalidate();
      }
    });
    animator.start();
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // A disabled view does not consume the touch.
    if (!isEnabled()) {
      return false;
    }
    switch (event.getActionMasked()) {
      case MotionEvent.ACTION_DOWN:
        // Every new touch drops the previous pattern, including a Wrong one still shown.
        resetPattern();
        touchX = event.getX();
        touchY = event.getY();
        // A touch outside the dots does not start a pattern; handleMove starts it once the finger
        // reaches one.
        if (findCell(touchX, touchY) != null) {
          startPattern();
          detectAndAddHit(touchX, touchY);
        }
        invalidate();
        return true;
      case MotionEvent.ACTION_MOVE:
        // Batched points are handled in order, so a fast swipe does not skip dots between events.
        for (int i = 0; i < event.getHistorySize(); i++) {
          handleMove(event.getHistoricalX(i), event.getHistoricalY(i));
        }
        handleMove(event.getX(), event.getY());
        invalidate();
        return true;
      case MotionEvent.ACTION_UP:
        patternInProgress = false;
        // A touch that joined no dot reports nothing; onPatternDetected always gets at least one
        // dot.
        if (!pattern.isEmpty()) {
          if (onPatternListener != null) {
            onPatternListener.onPatternDetected(getPattern());
          }
          performClick();
        }
        invalidate();
        return true;
      case MotionEvent.ACTION_CANCEL:
        // A cancel before any dot was joined, or after the finger lifted, leaves the view as it
        // is.
        if (patternInProgress) {
          resetPattern();
          if (onPatternListener != null) {
            onPatternListener.onPatternCleared();
          }
        }
        return true;
      default:
        return false;
    }
  }

  private void handleMove(float x, float y)
  {
    touchX = x;
    touchY = y;
    // Starts only on an empty pattern, so a finished one is never extended by later moves.
    if (!patternInProgress && pattern.isEmpty() && findCell(x, y) != null) {
      startPattern();
    }
    if (patternInProgress) {
      detectAndAddHit(x, y);
    }
  }

  private void startPattern()
  {
    patternInProgress = true;
    displayMode = DisplayMode.Correct;
    if (onPatternListener != null) {
      onPatternListener.onPatternStart();
    }
  }

  @Override
  protected void onDraw(Canvas canvas)
  {
    super.onDraw(canvas);
    float side = Math.min(getCellWidth(), getCellHeight());
    // Wrong is shown even in stealth mode.
    boolean showPattern = !inStealthMode || displayMode == DisplayMode.Wrong;
    int patternColor = (displayMode == DisplayMode.Wrong) ? wrongColor : correctColor;

    if (showPattern && !pattern.isEmpty()) {
      path.rewind();
      Cell first = pattern.get(0);
      path.moveTo(getCenterX(first.getColumn()), getCenterY(first.getRow()));
      for (int i = 1; i < pattern.size(); i++) {
        Cell cell = pattern.get(i);
        path.lineTo(getCenterX(cell.getColumn()), getCenterY(cell.getRow()));
      }
      // The open segment to the finger is drawn only while drawing; a finished pattern ends at its
      // last dot.
      if (patternInProgress) {
        path.lineTo(touchX, touchY);
      }
      pathPaint.setColor(patternColor);
      pathPaint.setStrokeWidth(side * PATH_WIDTH);
      canvas.drawPath(path, pathPaint);
    }

    for (int row = 0; row < 3; row++) {
      for (int column = 0; column < 3; column++) {
        float radius = side * DOT_RADIUS;
        if (showPattern && selected[row][column]) {
          dotPaint.setColor(patternColor);
          // Grows from DOT_RADIUS to DOT_RADIUS_SELECTED as dotScale goes from 0 to 1, e.g. 8 to
          // 16 px with 100 px cells.
          radius += side * (DOT_RADIUS_SELECTED - DOT_RADIUS) * dotScale[row][column];
        } else {
          dotPaint.setColor(dotColor);
        }
        canvas.drawCircle(getCenterX(column), getCenterY(row), radius, dotPaint);
      }
    }
  }
}
