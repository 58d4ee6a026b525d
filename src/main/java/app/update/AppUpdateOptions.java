/*
 * Holds an app update type and whether asset packs may be deleted, as an immutable value with
 * field-wise equality, hashing and a readable string form. Instances come either directly from the
 * constructor or from the builder returned by newBuilder. That builder already has both required
 * fields marked as set, so calling build() on it straight away succeeds.
 */
package app.update;

public final class AppUpdateOptions {
    public final int appUpdateType;
    public final boolean allowAssetPackDeletion;

    public AppUpdateOptions(int appUpdateType, boolean allowAssetPackDeletion) {
        this.appUpdateType = appUpdateType;
        this.allowAssetPackDeletion = allowAssetPackDeletion;
    }

    public static AppUpdateOptionsBuilder newBuilder(int appUpdateType) {
        AppUpdateOptionsBuilder builder = new AppUpdateOptionsBuilder();
        builder.appUpdateType = appUpdateType;
        // Setting bit 0 records that the update type was supplied; disallowAssetPackDeletion then
        // sets bit 1, so flags reaches 3.
        builder.flags = (byte) (builder.flags | 0x1);
        builder.disallowAssetPackDeletion();
        return builder;
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) return true;
        if (obj instanceof AppUpdateOptions) {
            final AppUpdateOptions options = (AppUpdateOptions) obj;
            return this.appUpdateType == options.appUpdateType
                   && this.allowAssetPackDeletion == options.allowAssetPackDeletion;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Combines the fields in the usual 1000003 multiply-and-XOR pattern. The boolean
        // contributes 1231 for true and 1237 for false, the same values Boolean.hashCode uses, so
        // equal options hash equally.
        return (this.appUpdateType ^ 1000003) * 1000003 ^ (true != this.allowAssetPackDeletion ? 1237 : 1231);
    }

    @Override
    public final String toString() {
        return "AppUpdateOptions{appUpdateType=" + this.appUpdateType + ", allowAssetPackDeletion=" + this.allowAssetPackDeletion + "}";
    }
}
