package shape;

import java.util.BitSet;

/**
 * Keeps a record of each corner and edge of the last outline built for it. Bits 0 to 3 of
 * shadowFlags mark corners and bits 4 to 7 edges still without a record.
 */
public final class ShapeRenderer {

    public final BitSet shadowFlags = new BitSet(8);

    public final PathRecord[] cornerRecords = new PathRecord[4];

    public final PathRecord[] edgeRecords = new PathRecord[4];
}
