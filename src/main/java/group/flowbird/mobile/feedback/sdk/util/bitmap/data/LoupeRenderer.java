/*
 * Draws a magnifier annotation on a canvas, using a bitmap of the screen. The circle sits at the
 * annotation's start point, with a radius from its length, and shows that bitmap enlarged twice
 * around the point, outlined in black.
 */
package group.flowbird.mobile.feedback.sdk.util.bitmap.data;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PointF;

import group.flowbird.mobile.feedback.sdk.client.interfaces.AnnotationRenderer;
import group.flowbird.mobile.feedback.sdk.util.bitmap.Annotation;

public final class LoupeRenderer implements AnnotationRenderer {
    private final Matrix matrix = new Matrix();
    private final Paint strokePaint;

    public LoupeRenderer(float f) {
        // Flag 1 turns on antialiasing, and the argument sets the outline's stroke width.
        Paint paint = new Paint(1);
        this.strokePaint = paint;
        paint.setStrokeWidth(f);
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(-16777216);
    }

    @Override
    public void drawAnnotation(Annotation annotation, Canvas canvas, Bitmap bitmap) {
        // Save and restore keep the circular clip from affecting later drawing on the canvas.
        canvas.save();
        int width = canvas.getWidth();
        int height = canvas.getHeight();
        float length = annotation.getLength(width, height);
        PointF asPointF = annotation.getStartPercentPoint().getAsPointF(width, height);
        Path path = new Path();
        path.addCircle(asPointF.x, asPointF.y, length, Path.Direction.CW);
        canvas.clipPath(path);
        Matrix matrix = this.matrix;
        matrix.reset();
        matrix.preScale((float) width / bitmap.getWidth(), (float) height / bitmap.getHeight());
        matrix.preScale(2.0f, 2.0f);
        // A point is mapped to twice its canvas position minus the centre, so the centre stays
        // fixed: for a centre of 100, 2·100−100 = 100.
        matrix.postTranslate((-asPointF.x) * 1.0f, (-asPointF.y) * 1.0f);
        canvas.drawBitmap(bitmap, matrix, null);
        // Shrinking the radius by the stroke width keeps the outline inside the clip.
        canvas.drawCircle(asPointF.x, asPointF.y, length - this.strokePaint.getStrokeWidth(), this.strokePaint);
        canvas.restore();
    }
}
