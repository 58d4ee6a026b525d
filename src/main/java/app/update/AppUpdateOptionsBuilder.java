/*
 * Collects the two options fields and records in flags which of them have been assigned. build()
 * creates AppUpdateOptions only once both are marked as set.
 */
package app.update;

public final class AppUpdateOptionsBuilder {
    public int appUpdateType;
    public boolean allowAssetPackDeletion;
    // Bit 0: appUpdateType set, bit 1: allowAssetPackDeletion set
    public byte flags;

    public final AppUpdateOptions build() {
        // Both bits must be set, that is flags equal to 3. For example, flags 1 means only the
        // type was set, and the message reads "Missing required properties:
        // allowAssetPackDeletion".
        if (this.flags != 3) {
            StringBuilder missing = new StringBuilder();
            if ((this.flags & 0x1) == 0) missing.append(" appUpdateType");
            if ((this.flags & 0x2) == 0) missing.append(" allowAssetPackDeletion");
            throw new IllegalStateException("Missing required properties:" + missing);
        }
        return new AppUpdateOptions(this.appUpdateType, this.allowAssetPackDeletion);
    }

    public final void disallowAssetPackDeletion() {
        this.allowAssetPackDeletion = false;
        this.flags = (byte) (this.flags | 0x2);
    }
}
