/*
 * Runs once per interval on the timer thread for a RendererTimer and acts only while the owner's
 * state is 0 (running).
 */
package com.baidu.mobads.openad.e;

import com.baidu.mobads.openad.interfaces.b.Countdown;

import java.util.TimerTask;

class TickTask extends TimerTask {
   final RendererTimer owner;

   TickTask(RendererTimer timer) {
      this.owner = timer;
   }

   @Override
   public void run() {
      if (this.owner.state.get() == 0) {
         if (this.owner.listener != null) {
            // Elapsed is read before the decrement: with 3 total ticks, onTick gets 0, 1, 2 and 3,
            // and the fourth tick also completes.
            this.owner.elapsed = this.owner.totalTicks - this.owner.remainingTicks;
            this.owner.listener.onTick(this.owner.elapsed);
         }

         if (this.owner.remainingTicks > 0) {
            --this.owner.remainingTicks;
         } else {
            // stop() clears the listener, so keep it for the completion callback
            Countdown.TickListener listener = this.owner.listener;
            this.owner.stop();
            if (listener != null) {
               listener.onComplete();
            }
         }

      }
   }
}
