/*
 * Measures elapsed wall-clock milliseconds through a small state machine. start moves RESET to
 * RUNNING, suspend and resume pause and continue the run, and stop freezes the total. reset is the
 * only way back to RESET. Laps are tracked separately through splitState and splitTime, so splits
 * register only while running, and unsplit drops the last one. Calls made in the wrong state log a
 * warning and return without changing anything. When a Printer is set, start, stop and each split
 * also write a line to it.
 */
package com.yy.mobile.util;

import android.annotation.SuppressLint;
import android.util.Log;
import android.util.Printer;

import com.dodola.rocoo.Hack;

import java.text.SimpleDateFormat;

/**
 * 耗时记录工具
 */
public final class StopWatch
{
  private static final String TAG = "StopWatch";
  private int state = STATE_RESET;
  private int splitState = SPLIT_RESET;
  /**
   * -1 marks these timestamps as unset; reset restores all three.
   */
  private long startTime = -1L;
  private long stopTime = -1L;
  private long splitTime = -1L;
  private Printer printer;

  public StopWatch()
  {
    if (Boolean.FALSE) {
      System.out.println(Hack.class);
    }
  }
  
  /**
   * Optional; while it is null, only the Log warnings are produced.
   */
  public void setPrinter(Printer printer) {
	  this.printer = printer;
  }

  private static final int STATE_RESET = 0;
  private static final int STATE_RUNNING = 1;
  private static final int STATE_STOPPED = 2;
  private static final int STATE_SUSPENDED = 3;
  private static final int SPLIT_RESET = 10;
  private static final int SPLIT_DONE = 11;

  // 开始记录耗时
  public void start()
  {
    if (this.state == STATE_STOPPED) {
      Log.w(TAG, "Stopwatch must be reset before being restarted. ");
      return;
    }
    if (this.state != STATE_RESET) {
      Log.w(TAG, "Stopwatch already started. ");
      return;
    }
    this.stopTime = -1L;
    this.startTime = System.currentTimeMillis();
    this.state = STATE_RUNNING;
    
    if(printer != null) {
    	printer.println("start");
    }
  }
  
  public void stop()
  {
    if ((this.state != STATE_RUNNING) && (this.state != STATE_SUSPENDED)) {
      Log.w(TAG, "Stopwatch is not running. ");
      return;
    }
    
    // When suspended, stopTime already holds the moment of suspension, so it is kept and the
    // paused interval stays out of the total.
    if (this.state == STATE_RUNNING) {
      this.stopTime = System.currentTimeMillis();
    }
    
    this.state = STATE_STOPPED;
    
    if(printer != null) {
    	printer.println("stopped time used " + (stopTime - startTime));
    }
    
  }

  public void reset()
  {
    this.state = STATE_RESET;
    this.splitState = SPLIT_RESET;
    this.startTime = -1L;
    this.stopTime = -1L;
    this.splitTime = -1L;
  }

  public void split() 
  {
	  splitLabeled(null);
  }
  
  // 记录分段耗时
  public void splitLabeled(String label)
  {
    if (this.state != STATE_RUNNING) {
      Log.w(TAG, "Stopwatch is not running. ");
      return;
    }
    
    // The lap is measured from the previous split, or from the start if there is none. For
    // example, with a start at 0 and splits at 300 and 800, the second split prints "split
    // 500/800".
    long lastTime = (splitTime == -1) ? startTime : splitTime;
    
    this.splitTime = System.currentTimeMillis();
    this.splitState = SPLIT_DONE;
    
    if(printer != null) {
    	StringBuilder sb = new StringBuilder(16);
    	// A null label, as passed by split(), is printed as "[null]" by StringBuilder.
    	sb.append("[").append(label).append("]")
    		.append(" split ").append(splitTime - lastTime)
    		.append("/").append(splitTime - startTime);
    	
    	printer.println(sb.toString());
    }
    
    
  }

  /** splitLabeled under the name the start-up code uses. */
  public void mark(String label)
  {
    splitLabeled(label);
  }

  public void unsplit()
  {
    if (this.splitState != SPLIT_DONE) {
      Log.w(TAG, "Stopwatch has not been split. ");
      return;
    }
    // Clearing splitTime makes the next split measure from the start again.
    this.splitTime = -1L;
    this.splitState = SPLIT_RESET;
  }

  public void suspend()
  {
    if (this.state != STATE_RUNNING) {
      Log.w(TAG, "Stopwatch must be running to suspend. ");
      return;
    }
    this.stopTime = System.currentTimeMillis();
    this.state = STATE_SUSPENDED;
  }

  public void resume()
  {
    if (this.state != STATE_SUSPENDED) {
      Log.w(TAG, "Stopwatch must be suspended to resume. ");
      return;
    }
    
    // Shifting startTime forward by the pause length removes the pause from elapsed time. For
    // example, with a start at 1,000, a suspend at 10,000 and a resume at 13,000, the new start is
    // 4,000, so getTime still reads 9,000 at that moment.
    long paused = System.currentTimeMillis() - this.stopTime;
    this.startTime += paused;
    // The split timestamp shifts by the same amount, so lap and split times also exclude the
    // pause.
    if (this.splitState == SPLIT_DONE) {
      this.splitTime += paused;
    }
    this.stopTime = -1L;
    this.state = STATE_RUNNING;
  }

  public long getTime()
  {
    long time;
    // Stopped and suspended states both read the frozen stopTime; only RUNNING reads the live
    // clock.
    if ((this.state == STATE_STOPPED) || (this.state == STATE_SUSPENDED)) {
      time = this.stopTime - this.startTime;
    }
    else if (this.state == STATE_RESET) {
      time = 0L;
    }
    else {
      if (this.state == STATE_RUNNING) {
        time = System.currentTimeMillis() - this.startTime;
      } else {
        // Any other state value logs an error and reports -1.
        Log.e(TAG, "Illegal running state has occurred. ");
        time = -1L;
      }
    }
    return time;
  }

  public long getSplitTime()
  {
    long time;
    if (this.splitState != SPLIT_DONE) {
      Log.w(TAG, "Stopwatch must be split to get the split time. ");
      time = -1L;
    } else {
      // This is cumulative from the pause-adjusted start, not the length of the last lap.
      time = this.splitTime - this.startTime;
    }
    return time;
  }

  public long getStartTime()
  {
    long time;
    if (this.state == STATE_RESET) {
      Log.w(TAG, "Stopwatch has not been started");
      time = -1L;
    }
    else {
      time = this.startTime;
    }
    return time;
  }

  @Override
  public String toString()
  {
	SimpleDateFormat format = DateFormatUtil.getDateFormat("mm:ss:SSS");
	// Zero or negative elapsed time yields an empty string instead of a formatted value.
	return (getTime() <= 0) ? "" : format.format(getTime());
  }
  
  @SuppressLint("DefaultLocale")
private static String formatTime(long time) {
	  if(time <= 0) {
		  return "00:00:000";
	  }
	  
	  // Example: 125,340 ms gives min 2, sec (125,340 − 120,000) / 1000 = 5 and mis 340, printed
	  // as "02:05:340". Minutes are not capped at 59.
	  long min = time / (1000 * 60);
	  long sec = (time - min * 60 * 1000) / 1000L;
	  long mis = time % 1000;
	  
	  String strTime = String.format("%02d:%02d:%03d", min, sec, mis);
	  return strTime; 
  }
  
  public String getFormattedSplitTime() {
	  // With no split recorded, getSplitTime returns -1, which formats as "00:00:000".
	  return formatTime(getSplitTime());
  }
  
public boolean isRunning() {
	// A suspended watch counts as not running.
	return state == STATE_RUNNING;
}
}
