/*
 * Base AsyncTask that shows a progress view only when the work outlasts a delay. onPreExecute
 * posts a runnable for 500 ms later. onPostExecute and onCancelled hide the view and set the
 * hidden flag, which stops a late runnable from showing it. A task that finishes within 500 ms
 * never shows the view.
 */
package com.dorletec.photolockerpro.calculatorvault.PatternLock;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.view.View;

public abstract class DelayedProgressTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
  private long delayMillis = 500L;
  private boolean hidden = false;
  private final View progressView;
  
  public DelayedProgressTask(Context context, View progressView)
  {
    this.progressView = progressView;
  }
  
  @SuppressLint("WrongConstant")
private void hideView()
  {
    hidden = true;
    progressView.setVisibility(View.GONE);
  }
  
  public long getDelayMillis()
  {
    return delayMillis;
  }
  
  protected void onCancelled()
  {
    hideView();
    super.onCancelled();
  }
  
  protected void onPostExecute(Result result)
  {
    hideView();
  }
  
  protected void onPreExecute()
  {
    // new Handler() binds to the calling thread's looper, and AsyncTask calls onPreExecute on the
    // UI thread, so the visibility change also runs there.
    new Handler().postDelayed(new ShowViewRunnable(), getDelayMillis());
  }
  
  class ShowViewRunnable
    implements Runnable
  {
    ShowViewRunnable() {}
    
    @SuppressLint("WrongConstant")
	public void run()
    {
      if (!hidden) {
        progressView.setVisibility(View.VISIBLE);
      }
    }
  }
}
