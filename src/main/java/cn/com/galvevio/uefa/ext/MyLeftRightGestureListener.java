/*
 * Turns a fling into a left or right callback. onFling measures the displacement between the down
 * and up events, rejects it unless it is long, mostly horizontal and fast enough, and then picks
 * the direction from the sign of dx.
 */
package cn.com.galvevio.uefa.ext;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * 左右划屏：明显横向的快速滑动调用 onLeft（向左）或 onRight（向右）并被消费，其他手势不消费
 */
public class MyLeftRightGestureListener extends GestureDetector.SimpleOnGestureListener {

	public interface LeftRightGestureListenerCallback {
		void onLeft();

		void onRight();
	}

	private static final int MIN_DISTANCE = 80;
	private static final int MIN_VELOCITY = 150;

	private LeftRightGestureListenerCallback callback;

	public MyLeftRightGestureListener(LeftRightGestureListenerCallback callback) {
		this.callback = callback;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		// Missing events or no callback leave the gesture unconsumed, so other handlers can still
		// see it.
		if (e1 == null || e2 == null || callback == null) {
			return false;
		}
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		// 横向距离要明显大于纵向距离
		if (Math.abs(dx) < MIN_DISTANCE || Math.abs(dx) < Math.abs(dy) * 2
				|| Math.abs(velocityX) < MIN_VELOCITY) {
			// Example: dx=100, dy=60 is rejected because 100 < 120; dx=-100, dy=30 passes and,
			// with |velocityX| of at least 150, calls onLeft.
			return false;
		}
		if (dx < 0) {
			callback.onLeft();
		} else {
			callback.onRight();
		}
		return true;
	}
}
