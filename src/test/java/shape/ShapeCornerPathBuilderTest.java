package shape;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Region;

import common.PathCallback;
import corner.CornerStyle;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ShapeCornerPathBuilderTest {
    private final ShapeCornerPathBuilder builder = new ShapeCornerPathBuilder();
    private final RectF bounds = new RectF(0, 0, 100, 50);

    private Path outline(ShapeAppearanceModel model, float interpolation, PathCallback listener) {
        Path out = new Path();
        out.addRect(200, 200, 300, 300, Path.Direction.CW);
        builder.appendPath(model, interpolation, bounds, listener, out);
        return out;
    }

    private static Region region(Path path) {
        Region region = new Region();
        region.setPath(path, new Region(-50, -50, 400, 400));
        return region;
    }

    private static RectF bounds(Path path) {
        RectF r = new RectF();
        path.computeBounds(r, true);
        return r;
    }

    private static void assertBounds(float l, float t, float r, float b, RectF actual) {
        assertEquals(l, actual.left, 1e-3f);
        assertEquals(t, actual.top, 1e-3f);
        assertEquals(r, actual.right, 1e-3f);
        assertEquals(b, actual.bottom, 1e-3f);
    }

    /** Replays a record the way it was stored: its operations placed by its matrix. */
    private static Path replay(PathRecord record) {
        TransformedPathRecord stored = (TransformedPathRecord) record;
        ShapePath piece = new ShapePath();
        piece.operations.addAll(stored.operations);
        Path path = new Path();
        piece.applyToPath(stored.transform, path);
        return path;
    }

    @Test
    public void roundedRectangleFitsItsBoundsWithRoundCorners() {
        Path out = outline(new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(10, false)), 1, null);
        // The previous contents are replaced, not appended to.
        assertBounds(0, 0, 100, 50, bounds(out));
        Region region = region(out);
        assertTrue(region.contains(50, 25));
        assertTrue(region.contains(50, 0));
        assertTrue(region.contains(99, 25));
        // Pixel (3, 3) lies inside a radius-10 arc; (1, 1) lies outside it, at every corner.
        int[][] corners = {{3, 3}, {96, 3}, {3, 46}, {96, 46}};
        for (int[] p : corners) {
            assertTrue(region.contains(p[0], p[1]));
            assertFalse(region.contains(p[0] == 3 ? 1 : 98, p[1] == 3 ? 1 : 48));
        }

        // A relative size is a fraction of the shorter side: 0.2 of 50 is the same radius 10.
        Path relative = outline(new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(0.2f, true)), 1, null);
        assertTrue(region(relative).contains(3, 3));
        assertFalse(region(relative).contains(1, 1));
    }

    @Test
    public void cutCornerIsAStraightChamferScaledByInterpolation() {
        ShapeAppearanceModel model = new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(0, false));
        model.topLeftCorner = CornerStyle.CUT;
        model.topLeftSize = new CornerRadius(20, false);
        Region region = region(outline(model, 1, null));
        // Below the chamfer x + y = 20 is outside, above it inside; the other corners stay square.
        assertFalse(region.contains(8, 8));
        assertTrue(region.contains(11, 11));
        assertTrue(region.contains(0, 49));
        assertTrue(region.contains(99, 0));
        assertTrue(region.contains(99, 49));

        // Interpolation 0.5 halves the cut: x + y = 10.
        region = region(outline(model, 0.5f, null));
        assertFalse(region.contains(3, 3));
        assertTrue(region.contains(8, 8));
    }

    @Test
    public void rendererGetsCopiesOfEachCornerAndEdge() {
        ShapeRenderer renderer = new ShapeRenderer();
        renderer.shadowFlags.set(0, 8);
        outline(new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(10, false)), 1, new PathCallback(renderer));
        assertTrue(renderer.shadowFlags.isEmpty());

        // Corner 0 is the top right arc; edge 3 is the top edge, cut 0.001 short of corner 0.
        assertBounds(90, 0, 100, 10, bounds(replay(renderer.cornerRecords[0])));
        assertBounds(0, 40, 10, 50, bounds(replay(renderer.cornerRecords[2])));
        assertBounds(10, 0, 89.999f, 0, bounds(replay(renderer.edgeRecords[3])));
        assertBounds(100, 10, 100, 39.999f, bounds(replay(renderer.edgeRecords[0])));

        // The builder's reused paths and matrices change with the next shape; the records don't.
        outline(new ShapeAppearanceModel(CornerStyle.CUT, new CornerRadius(25, false)), 1, null);
        assertBounds(90, 0, 100, 10, bounds(replay(renderer.cornerRecords[0])));
        assertBounds(10, 0, 89.999f, 0, bounds(replay(renderer.edgeRecords[3])));
    }

    @Test
    public void edgeRunningIntoACorner() {
        ShapeRenderer renderer = new ShapeRenderer();
        // Radius 25 on a side of 50: the left and right corners meet, the edge between is floored at 0.
        outline(new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(0.5f, true)), 1, new PathCallback(renderer));
        assertBounds(100, 25, 100, 25, bounds(replay(renderer.edgeRecords[0])));

        // Radius 40 overlaps: the edge keeps the gap's length and runs past the next corner's start,
        // yet the outline stays within its bounds.
        Path out = outline(new ShapeAppearanceModel(CornerStyle.ROUNDED, new CornerRadius(0.8f, true)), 1, new PathCallback(renderer));
        assertBounds(100, 40, 100, 69.999f, bounds(replay(renderer.edgeRecords[0])));
        assertBounds(0, 0, 100, 50, bounds(out));
        assertTrue(region(out).contains(50, 25));

        // A straight edge has no area, so it never overlaps a corner; an area over the arc does,
        // and is replaced by the overlap.
        Path line = new Path();
        line.moveTo(60, 0);
        line.lineTo(100, 40);
        assertFalse(builder.edgeIntersects(line, 0));
        Path area = new Path();
        area.addRect(80, 0, 100, 20, Path.Direction.CW);
        assertTrue(builder.edgeIntersects(area, 0));
        RectF overlap = bounds(area);
        assertTrue(overlap.left >= 80 && overlap.bottom <= 20 && overlap.width() > 1);
    }
}
