package corner;

import shape.ShapePath;

/**
 * How a corner is drawn. The path is built for the top left corner: it starts at (0, size) on the
 * left side, heading up, and ends at (size, 0) on the top side; interpolation scales the size.
 */
public enum CornerStyle {
    ROUNDED {
        @Override
        public void buildCornerPath(float interpolation, float size, ShapePath path) {
            float radius = size * interpolation;
            path.reset(0, 270, radius);
            path.addArc(0, 0, 2 * radius, 2 * radius, 180, 90);
        }
    },
    CUT {
        @Override
        public void buildCornerPath(float interpolation, float size, ShapePath path) {
            float cut = size * interpolation;
            path.reset(0, 270, cut);
            path.lineTo(cut, 0);
        }
    };

    public abstract void buildCornerPath(float interpolation, float size, ShapePath path);
}
