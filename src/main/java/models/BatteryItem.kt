package models

/**
 * One row of the battery shell screen: "node: value", its script.sh value, link and permission
 * texts, the row's elevation and whether script.sh holds a command for the node.
 */
class BatteryItem(
    @JvmField val entry: String,
    @JvmField val script: String,
    @JvmField val link: String,
    @JvmField val permission: String,
    @JvmField val elevation: Float,
    @JvmField val linked: Boolean
)
