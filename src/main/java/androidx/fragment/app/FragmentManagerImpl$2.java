/*
 * Forwards an animation's end to the wrapped listener, then posts work to the container that hands
 * the fragment and its saved post-animation state back to the manager.
 */
package androidx.fragment.app;

import android.view.ViewGroup;
import android.view.animation.Animation;

public class FragmentManagerImpl$2 extends FragmentManagerImpl.AnimationListenerWrapper {
   public final FragmentManagerImpl e;
   public final ViewGroup c;
   public final Fragment d;

   public FragmentManagerImpl$2(FragmentManagerImpl impl, Animation.AnimationListener listener, ViewGroup container, Fragment fragment) {
      super(listener);
      this.e = impl;
      this.c = container;
      this.d = fragment;
   }

   @Override
   public void onAnimationEnd(Animation animation) {
      Animation.AnimationListener wrapped = this.b;
      if (wrapped != null) {
         wrapped.onAnimationEnd(animation);
      }
      // Posting defers this until the current animation callback has returned, and the null check
      // skips it if the animating-away marker was already cleared.
      this.c.post(new Runnable() {
         @Override
         public void run() {
            if (FragmentManagerImpl$2.this.d.getAnimatingAway() != null) {
               FragmentManagerImpl$2.this.d.setAnimatingAway(null);
               FragmentManagerImpl$2.this.e.a(FragmentManagerImpl$2.this.d, FragmentManagerImpl$2.this.d.getStateAfterAnimating(), 0, 0, false);
            }

         }
      });
   }
}
