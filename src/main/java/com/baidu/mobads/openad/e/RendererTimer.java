/*
 * Counts down a fixed number of ticks on a java.util.Timer and reports progress to a
 * Countdown.TickListener. The constructor turns the duration into a tick count, and start
 * schedules a TickTask at a fixed rate. That task reads and changes this object's state,
 * remainingTicks, elapsed and listener fields from the timer thread. pause and resume only switch
 * the state, so ticks keep firing but are ignored. stop cancels the task and the timer for good.
 */
package com.baidu.mobads.openad.e;

import com.baidu.mobads.icons.ServiceLocator;
import com.baidu.mobads.openad.interfaces.b.Countdown;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.atomic.AtomicInteger;

public class RendererTimer implements Countdown {
   private static String TAG = "OAdTimer";
   protected int intervalMs;
   private Timer timer;
   private TimerTask tickTask;
   Countdown.TickListener listener;
   // -1 = idle, 0 = running, 1 = paused, 2 = stopped
   AtomicInteger state;
   int totalTicks;
   int remainingTicks;
   int elapsed;

   public RendererTimer(int durationMs, int intervalMs) {
      this.intervalMs = 300;
      this.intervalMs = intervalMs;
      // Integer division: 1000 ms at a 300 ms interval gives 3 ticks, and an interval of 0 throws
      // ArithmeticException.
      int total = durationMs / this.intervalMs;
      ServiceLocator.getInstance().getLogger().log(TAG, "RendererTimer(duration=" + total + ")");
      this.totalTicks = total;
      this.remainingTicks = total;
      this.timer = new Timer();
      this.state = new AtomicInteger(-1);
   }

   public RendererTimer(int durationMs) {
      this(durationMs, 300);
   }

   @Override
   public void start() {
      ServiceLocator.getInstance().getLogger().log(TAG, "start");
      this.state.set(0);
      this.tickTask = new TickTask(this);
      // The first tick runs at once (delay 0). stop sets timer to null, so start only works before
      // stop.
      this.timer.scheduleAtFixedRate(this.tickTask, 0L, (long)this.intervalMs);
   }

   @Override
   public void setListener(Countdown.TickListener listener) {
      this.listener = listener;
   }

   @Override
   public void stop() {
      ServiceLocator.getInstance().getLogger().log(TAG, "stop");
      // The state is set before taking the lock, so a tick that is already running sees 2 and does
      // nothing.
      this.state.set(2);
      synchronized(this) {
         if (this.tickTask != null) {
            this.tickTask.cancel();
            this.tickTask = null;
         }

         if (this.listener != null) {
            this.listener = null;
         }

         if (this.timer != null) {
            this.timer.purge();
            this.timer.cancel();
            this.timer = null;
         }
      }
   }

   @Override
   public void pause() {
      ServiceLocator.getInstance().getLogger().log(TAG, "pause");
      // Ticks still fire while paused, so paused time is not counted against remainingTicks.
      this.state.set(1);
   }

   @Override
   public void resume() {
      ServiceLocator.getInstance().getLogger().log(TAG, "resume");
      this.state.set(0);
   }

   @Override
   public int getElapsed() {
      return this.elapsed;
   }

   @Override
   public int getTotalTicks() {
      return this.totalTicks;
   }

   @Override
   public void reset() {
      ServiceLocator.getInstance().getLogger().log(TAG, "reset");
      this.state.set(-1);
      // elapsed is not cleared and nothing is rescheduled; ticks stay ignored until start or
      // resume sets the state to 0.
      this.remainingTicks = this.totalTicks;
   }
}
