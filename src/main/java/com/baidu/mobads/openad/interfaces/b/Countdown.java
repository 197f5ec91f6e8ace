/*
 * A pausable tick countdown, implemented by RendererTimer. Its TickListener receives each tick's
 * elapsed count and one completion call.
 */
package com.baidu.mobads.openad.interfaces.b;

public interface Countdown {
   void start();

   void setListener(Countdown.TickListener listener);

   void stop();

   void pause();

   void resume();

   int getElapsed();

   int getTotalTicks();

   void reset();

   public interface TickListener {
      void onTick(int elapsed);

      void onComplete();
   }
}
