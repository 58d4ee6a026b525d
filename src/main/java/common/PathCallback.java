package common;

/** Hands the pieces of an outline to its target (a shape.ShapeRenderer) as they are built. */
public final class PathCallback {

    public final Object target;

    public PathCallback(Object target) {
        this.target = target;
    }
}
