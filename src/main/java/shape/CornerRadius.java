package shape;

import android.graphics.RectF;

/** A corner's size: fixed, or a fraction of the shorter side of the bounds. */
public final class CornerRadius {

    private final float value;

    private final boolean relative;

    public CornerRadius(float value, boolean relative) {
        this.value = value;
        this.relative = relative;
    }

    public float resolve(RectF bounds) {
        return relative ? value * Math.min(bounds.width(), bounds.height()) : value;
    }
}
