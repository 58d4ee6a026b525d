package shape;

import corner.CornerStyle;

/** The look of a shape's outline: a size and a style for each corner and a kind for each edge. */
public final class ShapeAppearanceModel {

    public CornerRadius topRightSize;

    public CornerRadius bottomRightSize;

    public CornerRadius bottomLeftSize;

    public CornerRadius topLeftSize;

    public CornerStyle topRightCorner;

    public CornerStyle bottomRightCorner;

    public CornerStyle bottomLeftCorner;

    public CornerStyle topLeftCorner;

    /** Edge kinds; every edge is drawn as a straight line, but each must be set. */
    public Object rightEdge = "straight";

    public Object bottomEdge = "straight";

    public Object leftEdge = "straight";

    public Object topEdge = "straight";

    /** All four corners alike; the fields may then be changed one by one. */
    public ShapeAppearanceModel(CornerStyle corner, CornerRadius size) {
        topRightCorner = bottomRightCorner = bottomLeftCorner = topLeftCorner = corner;
        topRightSize = bottomRightSize = bottomLeftSize = topLeftSize = size;
    }
}
