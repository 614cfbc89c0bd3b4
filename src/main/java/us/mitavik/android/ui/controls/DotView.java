/*
 * Draws numberOfDots circles in one centred row, with the selected index in orange and the rest in
 * grey. Both setters invalidate, so the row redraws. The requested size comes from a 12 dp unit:
 * one unit tall and two units wide per dot.
 */
package us.mitavik.android.ui.controls;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of page dots, the selected one highlighted (which of several parking sessions is shown).
 */
public class DotView extends View {

	private int numberOfDots = 0;
	private int selectedDotIndex = 0;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public DotView(Context context) {
		super(context);
	}

	public DotView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setNumberOfDots(int numberOfDots) {
		this.numberOfDots = numberOfDots;
		invalidate();
	}

	public void setSelectedDotIndex(int selectedDotIndex) {
		this.selectedDotIndex = selectedDotIndex;
		invalidate();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		// At density 2 the unit is 24 px, so 3 dots ask for 144x24. With no dots the view still
		// asks for one dot's width.
		int size = Math.round(12 * getResources().getDisplayMetrics().density);
		setMeasuredDimension(resolveSize(size * Math.max(1, numberOfDots) * 2, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (numberOfDots <= 0) return;
		// The radius is a quarter of the height and the centres are four radii apart. With height
		// 24, 3 dots and width 144: r is 6, step is 24, start is (144 − 48) / 2 = 48, and the
		// centres fall at 48, 72 and 96.
		float r = getHeight() / 4f;
		float step = r * 4;
		float start = (getWidth() - step * (numberOfDots - 1)) / 2f;
		for (int i = 0; i < numberOfDots; i++) {
			// An index outside 0 to numberOfDots − 1 simply leaves every dot grey.
			paint.setColor(i == selectedDotIndex ? Color.rgb(0xF5, 0x7C, 0x00) : Color.GRAY);
			canvas.drawCircle(start + i * step, getHeight() / 2f, r, paint);
		}
	}
}
