package app.collections

/**
 * A set that is filled by add() and then frozen: backingMap holds the elements as its keys, and
 * its build() makes it read-only.
 */
class ItemSetBuilder private constructor(@JvmField val backingMap: BackingMap) : AbstractMutableSet<Any?>() {
    constructor() : this(BackingMap())

    override val size: Int get() = backingMap.size

    override fun add(element: Any?): Boolean {
        backingMap.checkWritable()
        return backingMap.put(element, true) == null
    }

    override fun iterator(): MutableIterator<Any?> = backingMap.keys.iterator()

    class BackingMap : LinkedHashMap<Any?, Boolean>() {
        var isReadOnly = false
            private set

        fun build(): BackingMap {
            isReadOnly = true
            return this
        }

        fun checkWritable() {
            if (isReadOnly) throw UnsupportedOperationException("The set is built")
        }
    }

    companion object {
        /** The one built empty set. */
        @JvmField
        val EMPTY = ItemSetBuilder(BackingMap().build())
    }
}
