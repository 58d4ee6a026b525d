package listeners

/** The host of the battery shell rows' edit dialogs. */
interface ActionListener

/** The host that the battery shell rows' edits and toggles refresh. */
interface ResultListener

/** The host of the battery shell rows' toggles. */
interface ShellListener
