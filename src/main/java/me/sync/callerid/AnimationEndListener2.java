/*
 * Single-method callback for the end of an animation.
 */
package me.sync.callerid;

public interface AnimationEndListener2 {

    void onAnimationEnd();
}
