/*
 * Handler-driven linear animator from startValue to endValue over duration milliseconds. start()
 * notifies listeners, records the start time and posts a FrameUpdater. Each pass recomputes the
 * value, notifies updates and reposts itself 1 ms later. Once elapsed time exceeds duration it
 * clears the handler and notifies cancel, which serves as the end signal. A non-null handler marks
 * a running animation, so start() does nothing while one runs.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import android.os.Handler;

import java.util.List;

public class ProgressAnimator
{
  private final float endValue;
  private float startValue;
  private final long duration;
  private float animatedValue = startValue;
  private List<AnimationListener> listeners;
  private Handler handler;
  private long startTime;
  
  public ProgressAnimator(float startValue, float endValue, long duration)
  {
    this.startValue = startValue;
    this.endValue = endValue;
    this.duration = duration;
  }
  
  public float getAnimatedValue()
  {
    return animatedValue;
  }
  
  public void addListener(AnimationListener listener)
  {
    // The list is created lazily, which is why each notify method checks for null.
    if (listeners == null) {
      listeners = ListUtils.newArrayList();
    }
    listeners.add(listener);
  }
  
  protected void notifyStart()
  {
    if (listeners != null) {
      for (AnimationListener listener : listeners) {
        listener.onAnimationStart(this);
      }
    }
  }
  
  protected void notifyCancel()
  {
    if (listeners != null) {
      for (AnimationListener listener : listeners) {
        listener.onAnimationCancel(this);
      }
    }
  }
  
  protected void notifyUpdate()
  {
    if (listeners != null) {
      for (AnimationListener listener : listeners) {
        listener.onAnimationUpdate(this);
      }
    }
  }
  
  public void start()
  {
    if (handler == null)
    {
      notifyStart();
      startTime = System.currentTimeMillis();
      handler = new Handler();
      handler.post(new FrameUpdater());
    }
  }
  
  public interface AnimationListener
  {
    void onAnimationStart(ProgressAnimator animator);
    
    void onAnimationUpdate(ProgressAnimator animator);
    
    void onAnimationCancel(ProgressAnimator animator);
  }
  
  /**
   * Supplies an empty cancel callback so subclasses only need to implement start and update.
   */
  public static abstract class NoOpAnimationListener
    implements ProgressAnimator.AnimationListener
  {
    @Override
    public void onAnimationCancel(ProgressAnimator animator) {}
  }
  
  class FrameUpdater
    implements Runnable
  {
    FrameUpdater() {}
    
    public void run()
    {
      Handler currentHandler = handler;
      if (currentHandler != null)
      {
        long elapsed = System.currentTimeMillis() - startTime;
        // Example: with duration 1000, start 0 and end 100, a frame at elapsed 400 gives fraction
        // 0.4 and value 40. endValue is reached only if a frame lands at elapsed exactly 1000,
        // since later frames end the run instead of updating.
        if (elapsed > duration)
        {
          handler = null;
          notifyCancel();
          return;
        }
        float startValue = ProgressAnimator.this.startValue;
        float endValue = ProgressAnimator.this.endValue;
        float fraction;
        // Avoids division by zero; with duration 0, only a frame at elapsed 0 updates, and it
        // jumps straight to endValue.
        if (duration > 0L) {
          fraction = (float)elapsed / (float)duration;
        } else {
          fraction = 1.0F;
        }
        animatedValue = (startValue + (endValue - startValue) * fraction);
        notifyUpdate();
        currentHandler.postDelayed(this, 1L);
      }
    }
  }
}
