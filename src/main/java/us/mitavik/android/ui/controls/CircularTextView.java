/*
 * Paints two concentric filled circles behind the text: an outer disc in the stroke color, then an
 * inner disc in the solid color shrunk by the stroke width, so the visible ring is the stroke.
 * Each setter stores its value and invalidates, so the next draw uses it.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * TextView drawn on a filled circle with an outline (step numbers, the CVV info mark).
 */
public class CircularTextView extends TextView {

	private float strokeWidth = 0;
	private int strokeColor = 0;
	private int solidColor = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public CircularTextView(Context context) {
		super(context);
	}

	public CircularTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public CircularTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public void draw(Canvas canvas) {
		// The circle fits the smaller side and sits at the centre, so a 100x60 view gets radius 30
		// at (50, 30).
		int diameter = Math.min(getWidth(), getHeight());
		float radius = diameter / 2f;
		float cx = getWidth() / 2f, cy = getHeight() / 2f;
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(strokeColor);
		canvas.drawCircle(cx, cy, radius, paint);
		paint.setColor(solidColor);
		// Clamped at 0, so a stroke wider than the radius fills the whole circle with the stroke
		// color.
		canvas.drawCircle(cx, cy, Math.max(0, radius - strokeWidth), paint);
		super.draw(canvas);
	}

	public void setStrokeWidth(int dp) {
		// Converts dp to pixels: 2 dp at density 3 gives a 6 px ring.
		strokeWidth = dp * getContext().getResources().getDisplayMetrics().density;
		invalidate();
	}

	public void setStrokeColor(int color) {
		strokeColor = color;
		invalidate();
	}

	public void setSolidColor(int color) {
		solidColor = color;
		invalidate();
	}
}
