/*
 * ACTION_DOWN snapshots the image matrix and the start point. A second finger more than 10 pixels
 * away switches to zooming. Each move rebuilds the matrix from the snapshot, either scaled about
 * the view centre by the ratio of finger distances or translated by the drag offset. Lifting a
 * finger commits the matrix as the new snapshot.
 */
package us.mitavik.android.ui.screens.general;

import android.graphics.Matrix;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

/**
 * Pinch-zoom and drag for an image (the gated-parking QR code): the image is drawn through a
 * matrix that follows the fingers.
 */
public class Touch implements View.OnTouchListener {

	private final Matrix matrix = new Matrix();
	private final Matrix savedMatrix = new Matrix();
	private float startX, startY, startDistance = 1f;
	private boolean zooming = false;

	private static float distance(MotionEvent e) {
		float dx = e.getX(0) - e.getX(1), dy = e.getY(0) - e.getY(1);
		return (float) Math.sqrt(dx * dx + dy * dy);
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		ImageView view = (ImageView) v;
		view.setScaleType(ImageView.ScaleType.MATRIX);
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
				savedMatrix.set(view.getImageMatrix());
				matrix.set(savedMatrix);
				startX = event.getX();
				startY = event.getY();
				zooming = false;
				break;
			case MotionEvent.ACTION_POINTER_DOWN:
				startDistance = distance(event);
				// Fingers closer than 10 pixels leave zooming off, keeping the later division away
				// from a near-zero start distance. For example, fingers 200 apart spreading to 300
				// scale by 1.5.
				if (startDistance > 10f) {
					savedMatrix.set(matrix);
					zooming = true;
				}
				break;
			case MotionEvent.ACTION_MOVE:
				matrix.set(savedMatrix);
				if (zooming && event.getPointerCount() > 1) {
					float scale = distance(event) / startDistance;
					matrix.postScale(scale, scale, view.getWidth() / 2f, view.getHeight() / 2f);
				} else if (!zooming) {
					matrix.postTranslate(event.getX() - startX, event.getY() - startY);
				}
				break;
			case MotionEvent.ACTION_POINTER_UP:
				zooming = false;
				savedMatrix.set(matrix);
				// With two fingers down, whichever finger stays becomes the new drag origin, so
				// panning continues from it without a jump.
				int remaining = event.getActionIndex() == 0 ? 1 : 0;
				startX = event.getX(remaining);
				startY = event.getY(remaining);
				break;
			default:
				break;
		}
		view.setImageMatrix(matrix);
		return true;
	}
}
