/*
 * Builds a closed outline Path for a rectangle from four corner shapes and the four straight edges
 * between them. appendPath first builds each corner in its own local frame. It then computes a
 * rotation and translation that place the corner at a corner of the bounds, and walks the corners
 * clockwise from top-right, joining each to the next with an edge. When a listener is given, a
 * copy of each corner and edge with its transform is stored in the listener's ShapeRenderer, and
 * the matching bit of its shadowFlags is cleared. All working paths, matrices and coordinate
 * arrays are instance fields reused on every call, so one builder must not serve two calls at
 * once.
 */
package shape;

import common.PathCallback;

import corner.CornerStyle;

import android.graphics.Matrix;
import android.graphics.Path;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.ArrayList;
import java.util.BitSet;

public final class ShapeCornerPathBuilder {

    /**
     * Collects edges that overlap a corner; they are drawn here instead of into the output and
     * merged in with a union at the end.
     */
    public final Path edgePath;

    /**
     * Indexed 0 top-right, 1 bottom-right, 2 bottom-left, 3 top-left, which is the order
     * appendPath walks.
     */
    public final ShapePath[] cornerPaths = new ShapePath[4];

    /**
     * Places each corner: translate to the bounds corner, then rotate by ((i + 1) % 4) * 90
     * degrees.
     */
    public final Matrix[] cornerTransforms = new Matrix[4];

    /**
     * Places each edge: translate to the mapped end of corner i, with the same rotation as that
     * corner.
     */
    public final Matrix[] edgeTransforms = new Matrix[4];

    public final PointF tempPoint = new PointF();

    /**
     * Scratch point for mapPoints; every mapping overwrites it, so values must be read before the
     * next mapping.
     */
    public final float[] tempCoords;

    public final float[] tempCoords2;

    public final ShapePath edgeShapePath;

    public final Path edgeClipPath;

    public final Path boundsPath;

    /**
     * Scratch path used only by edgeIntersects.
     */
    public final Path intersectionPath;

    public final boolean intersectionCheckEnabled;

    public ShapeCornerPathBuilder() {
        tempCoords = new float[2];
        tempCoords2 = new float[2];
        edgeShapePath = new ShapePath();
        edgeClipPath = new Path();
        intersectionPath = new Path();
        edgePath = new Path();
        boundsPath = new Path();
        intersectionCheckEnabled = true;
        for (int i = 0; i < 4; i++) {
            cornerPaths[i] = new ShapePath();
            cornerTransforms[i] = new Matrix();
            edgeTransforms[i] = new Matrix();
        }
    }

    public final void appendPath(
            ShapeAppearanceModel shapeAppearanceModel,
            float interpolation,
            RectF bounds,
            PathCallback pathListener,
            Path pathOutput) {
        // Rewinds the output and edge paths so that nothing from the caller or from an earlier
        // call remains in them.
        pathOutput.rewind();
        edgePath.rewind();
        boundsPath.rewind();
        boundsPath.addRect(bounds, Path.Direction.CW);
        for (int i = 0; i < 4; i++) {
            CornerRadius cornerSize;
            if (i == 1) {
                cornerSize = shapeAppearanceModel.bottomRightSize;
            } else if (i == 2) {
                cornerSize = shapeAppearanceModel.bottomLeftSize;
            } else if (i == 3) {
                cornerSize = shapeAppearanceModel.topLeftSize;
            } else {
                cornerSize = shapeAppearanceModel.topRightSize;
            }

            CornerStyle cornerTreatment;
            if (i == 1) {
                cornerTreatment = shapeAppearanceModel.bottomRightCorner;
            } else if (i == 2) {
                cornerTreatment = shapeAppearanceModel.bottomLeftCorner;
            } else if (i == 3) {
                cornerTreatment = shapeAppearanceModel.topLeftCorner;
            } else {
                cornerTreatment = shapeAppearanceModel.topRightCorner;
            }

            ShapePath corner = cornerPaths[i];
            cornerTreatment.getClass();

            // Each corner is built in its own frame, at the size resolved against these bounds;
            // the transforms below move it into place.
            cornerTreatment.buildCornerPath(interpolation, cornerSize.resolve(bounds), corner);
            int edgeIndex = (i + 1) % 4;
            // Rotation per corner: top-right 90, bottom-right 180, bottom-left 270 and top-left 0
            // degrees, so each local frame turns with the walk around the rectangle.
            float angle = (float) (edgeIndex * 90);

            cornerTransforms[i].reset();
            PointF point = tempPoint;
            float x;
            if (i == 1) {
                x = bounds.right;
            } else if (i == 2) {
                x = bounds.left;
            } else if (i == 3) {
                x = bounds.left;
            } else {
                x = bounds.right;
            }

            float y;
            if (i == 1) {
                y = bounds.bottom;
            } else if (i == 2) {
                y = bounds.bottom;
            } else if (i == 3) {
                y = bounds.top;
            } else {
                y = bounds.top;
            }
            point.set(x, y);

            cornerTransforms[i].setTranslate(point.x, point.y);
            cornerTransforms[i].preRotate(angle);
            float[] tempCoords = this.tempCoords;
            tempCoords[0] = cornerPaths[i].endX;
            tempCoords[1] = cornerPaths[i].endY;

            cornerTransforms[i].mapPoints(tempCoords);
            Matrix edgeTransform = edgeTransforms[i];
            edgeTransform.reset();
            // The edge starts where the placed corner ends, so its matrix uses the mapped end
            // point and not the bounds corner.
            edgeTransform.setTranslate(tempCoords[0], tempCoords[1]);
            edgeTransform.preRotate(angle);
        }

        // Edge i runs from the end of corner i to the start of corner i + 1.
        for (int i = 0; i < 4; i++) {
            ShapePath corner;

            corner = cornerPaths[i];
            tempCoords[0] = corner.startX;
            tempCoords[1] = corner.startY;

            cornerTransforms[i].mapPoints(tempCoords);

            // The first corner's start opens the outline, and each later corner is joined to the
            // previous edge by a straight line to its start.
            if (i == 0) { pathOutput.moveTo(tempCoords[0], tempCoords[1]); }
            else { pathOutput.lineTo(tempCoords[0], tempCoords[1]); }

            cornerPaths[i].applyToPath(cornerTransforms[i], pathOutput);



            if (pathListener != null) {
                ShapePath pathInput = cornerPaths[i];
                Matrix transform = cornerTransforms[i];
                // A corner record goes to slot i and clears shadow bit i; edge records below use
                // bit i + 4, so bits 0-3 are corners and 4-7 are edges. The operation list and
                // matrix are copied because both are reused on the next call.
                BitSet bitSet = ((ShapeRenderer) pathListener.target).shadowFlags;

                int index = i;
                pathInput.getClass();
                bitSet.set(index, false);
                PathRecord[] records = ((ShapeRenderer) pathListener.target).cornerRecords;

                pathInput.applyAngle(pathInput.currentAngle);
                Matrix transformCopy = new Matrix(transform);
                ArrayList operationsCopy = new ArrayList(pathInput.operations);
                TransformedPathRecord record = new TransformedPathRecord(operationsCopy, transformCopy);

                PathRecord edgeMarker = record;
                records[index] = edgeMarker;
            }

            int nextIndex = (i + 1) % 4;
            ShapePath currentCorner = cornerPaths[i];
            tempCoords[0] = currentCorner.endX;
            tempCoords[1] = currentCorner.endY;
            cornerTransforms[i].mapPoints(tempCoords);
            ShapePath nextCorner = cornerPaths[nextIndex];
            float nextX = nextCorner.startX;
            float nextY = nextCorner.startY;
            tempCoords2[0] = nextX;
            tempCoords2[1] = nextY;
            cornerTransforms[nextIndex].mapPoints(tempCoords2);
            float deltaX = tempCoords[0] - tempCoords2[0];
            float deltaY = tempCoords[1] - tempCoords2[1];
            float hypotenuse = (float) Math.hypot(deltaX, deltaY);
            // Edge length is the gap between the end of corner i and the start of the next corner,
            // less 0.001 and never below zero. A gap of 40 gives 39.999, and a gap of 0.0005 gives
            // 0.
            float edgeLength = Math.max(hypotenuse - 0.001f, 0.0f);

            ShapePath cornerPath = cornerPaths[i];
            tempCoords[0] = cornerPath.endX;
            tempCoords[1] = cornerPath.endY;
            cornerTransforms[i].mapPoints(tempCoords);
            float referenceCoord;
            float currentCoord;
            if (i == 1 || i == 3) {
                referenceCoord = bounds.centerX();
                currentCoord = tempCoords[0];
            } else {
                referenceCoord = bounds.centerY();
                currentCoord = tempCoords[1];
            }
            Math.abs(referenceCoord - currentCoord);

            ShapePath edgeShape = edgeShapePath;
            // The edge is one straight line from the local origin along x; the edge transform
            // rotates it and moves it between the two corners.
            edgeShape.reset(0.0F, 270.0F, 0.0F);

            Object effectiveTreatment;
            if (i == 1) {
                effectiveTreatment = shapeAppearanceModel.bottomEdge;
            } else if (i == 2) {
                effectiveTreatment = shapeAppearanceModel.leftEdge;
            } else if (i == 3) {
                effectiveTreatment = shapeAppearanceModel.topEdge;
            } else {
                effectiveTreatment = shapeAppearanceModel.rightEdge;
            }

            effectiveTreatment.getClass();
            edgeShape.lineTo(edgeLength, 0.0f);

            Path edgeClip = edgeClipPath;
            edgeClip.reset();
            edgeShape.applyToPath(edgeTransforms[i], edgeClip);

            if (intersectionCheckEnabled) {
                // edgeIntersects replaces edgeClip with the overlap it finds, so the second test
                // checks what remains after the first.
                if (edgeIntersects(edgeClip, i) || edgeIntersects(edgeClip, nextIndex)) {
                    edgeClip.op(edgeClip, boundsPath, Path.Op.DIFFERENCE);
                    tempCoords[0] = edgeShape.startX;
                    tempCoords[1] = edgeShape.startY;
                    edgeTransforms[i].mapPoints(tempCoords);
                    // An overlapping edge is drawn into edgePath from its own start point instead
                    // of extending the output outline.
                    Path shapePath = edgePath;
                    shapePath.moveTo(tempCoords[0], tempCoords[1]);
                    edgeShape.applyToPath(edgeTransforms[i], shapePath);
                } else {
                    edgeShape.applyToPath(edgeTransforms[i], pathOutput);
                }
            } else {
                edgeShape.applyToPath(edgeTransforms[i], pathOutput);
            }

            if (pathListener != null) {
                ShapePath edge = edgeShape;
                Matrix edgeTransform = edgeTransforms[i];
                BitSet bitSet = ((ShapeRenderer) pathListener.target).shadowFlags;
                int edgeIndex = i + 4;
                bitSet.set(edgeIndex, false);
                PathRecord[] records = ((ShapeRenderer) pathListener.target).edgeRecords;

                edge.applyAngle(edge.currentAngle);
                Matrix transformCopy = new Matrix(edgeTransform);
                ArrayList operationsCopy = new ArrayList(edge.operations);
                TransformedPathRecord record = new TransformedPathRecord(operationsCopy, transformCopy);

                PathRecord edgeMarker = record;
                records[i] = edgeMarker;
            }
        }
        // Both paths are closed, and the edge path is merged with a union only when some edge was
        // sent to it.
        pathOutput.close();
        edgePath.close();
        if (!edgePath.isEmpty()) {
            pathOutput.op(edgePath, Path.Op.UNION);
        }
    }

    /**
     * Reports whether edgePath overlaps the placed outline of corner cornerIndex. The INTERSECT op
     * overwrites the passed path with the overlap, and the result is true when that overlap has
     * non-empty bounds.
     */
    public final boolean edgeIntersects(Path edgePath, int cornerIndex) {
        Path clipPath = intersectionPath;
        clipPath.reset();
        cornerPaths[cornerIndex].applyToPath(cornerTransforms[cornerIndex], clipPath);
        RectF bounds = new RectF();
        edgePath.computeBounds(bounds, true);
        clipPath.computeBounds(bounds, true);
        edgePath.op(clipPath, Path.Op.INTERSECT);
        edgePath.computeBounds(bounds, true);
        boolean intersects = !bounds.isEmpty();
        if (!intersects && bounds.width() > 1.0F && bounds.height() > 1.0F) {
            intersects = true;
        }
        return intersects;
    }
}
