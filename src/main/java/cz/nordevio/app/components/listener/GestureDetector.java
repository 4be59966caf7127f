/*
 * Checks whether a fling is a mostly horizontal swipe, rejecting vertical drift over 250 px or
 * horizontal travel under 30 px. Every path returns false, so the fling is never reported as
 * consumed.
 */
package cz.nordevio.app.components.listener;

import android.view.MotionEvent;

@Deprecated
class GestureDetector extends android.view.GestureDetector.SimpleOnGestureListener{

		private static final int SWIPE_MIN_DISTANCE = 30;
		private static final int SWIPE_MAX_OFF_PATH = 250;
		/**
		 * With a zero threshold, any nonzero horizontal velocity passes the velocity checks.
		 */
		private static final int SWIPE_THRESHOLD_VELOCITY = 0;

	public GestureDetector() {
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,float velocityY) {
		try {

			if (Math.abs(e1.getRawY() - e2.getRawY())
					> SWIPE_MAX_OFF_PATH)
				return false;

			// ignore too short horizontal movement
			if (Math.abs(e1.getRawX() - e2.getRawX()) < SWIPE_MIN_DISTANCE)
				return false;

			float movement = e1.getRawX() - e2.getRawX();

			// right to left swipe
			if (movement > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}  else if (e2.getRawX() - e1.getRawX() > SWIPE_MIN_DISTANCE
					&& Math.abs(velocityX) > SWIPE_THRESHOLD_VELOCITY) {
			}

		} catch (Exception e) {
		}
		return false;
	}
}
