package shape;

import android.graphics.Matrix;

import java.util.List;

/** A copy of a ShapePath's operations with the matrix that places them. */
public final class TransformedPathRecord implements PathRecord {

    public final List<float[]> operations;

    public final Matrix transform;

    public TransformedPathRecord(List<float[]> operations, Matrix transform) {
        this.operations = operations;
        this.transform = transform;
    }
}
