package shape;

/** A stored piece of an outline, kept by a ShapeRenderer. */
public interface PathRecord {
}
