package shape;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.List;

/**
 * A piece of outline under construction in its own local coordinates: where it starts and ends,
 * the direction it is heading and the operations drawn from its start.
 */
public final class ShapePath {

    public float startX;

    public float startY;

    public float endX;

    public float endY;

    /** Heading in degrees, clockwise from +x (270 points up). */
    public float currentAngle;

    /** Lines as {x, y} and arcs as {left, top, right, bottom, startAngle, sweepAngle}. */
    public final List<float[]> operations = new ArrayList<>();

    /** Starts over at (startX, startY), heading startAngle, with no operations. */
    public void reset(float startX, float startAngle, float startY) {
        this.startX = endX = startX;
        this.startY = endY = startY;
        currentAngle = startAngle;
        operations.clear();
    }

    public void lineTo(float x, float y) {
        operations.add(new float[] {x, y});
        applyAngle((float) Math.toDegrees(Math.atan2(y - endY, x - endX)));
        endX = x;
        endY = y;
    }

    /** Adds the arc of the oval in the given box from startAngle over sweepAngle degrees. */
    public void addArc(float left, float top, float right, float bottom, float startAngle, float sweepAngle) {
        operations.add(new float[] {left, top, right, bottom, startAngle, sweepAngle});
        double end = Math.toRadians(startAngle + sweepAngle);
        endX = (float) ((left + right) / 2 + (right - left) / 2 * Math.cos(end));
        endY = (float) ((top + bottom) / 2 + (bottom - top) / 2 * Math.sin(end));
        applyAngle(startAngle + sweepAngle + Math.signum(sweepAngle) * 90);
    }

    /** Turns the heading to angle, taken into [0, 360). */
    public void applyAngle(float angle) {
        currentAngle = (angle % 360 + 360) % 360;
    }

    /** Appends the operations to path, placed by transform, continuing from path's last point. */
    public void applyToPath(Matrix transform, Path path) {
        Matrix inverse = new Matrix();
        transform.invert(inverse);
        path.transform(inverse);
        for (float[] op : operations) {
            if (op.length == 2) {
                path.lineTo(op[0], op[1]);
            } else {
                path.arcTo(new RectF(op[0], op[1], op[2], op[3]), op[4], op[5], false);
            }
        }
        path.transform(transform);
    }
}
