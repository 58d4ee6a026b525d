/*
 * Copies a collection's elements into an array by walking its iterator, so the result holds
 * exactly the elements seen even when the reported size disagrees with the count of elements the
 * iterator yields. Both methods size the array from the reported size. They trim it when iteration
 * ends early and grow it when iteration runs long. toArrayInto writes into the caller's array when
 * it is large enough.
 */
package collections

import java.util.Arrays

internal object CollectionToArrays {

    @JvmField
    val EMPTY_ARRAY = emptyArray<Any?>()

    @JvmStatic
    fun Collection<*>.toArray(): Array<Any?> {
        val size = size
        if (size == 0) return EMPTY_ARRAY

        val it = iterator()
        if (!it.hasNext()) return EMPTY_ARRAY

        var result = arrayOfNulls<Any?>(size)
        var i = 0
        while (true) {
            result[i++] = it.next()
            if (i >= result.size) {
                if (!it.hasNext()) return result
                // The collection yielded more than its size: grow by about half, capped near Int.MAX_VALUE
                val curSize = (i * 3 + 1).ushr(1).let { v -> if (v > i) v else Int.MAX_VALUE - 2 }
                // Throws once no size larger than i can be produced, for example when i has
                // already reached the Int.MAX_VALUE - 2 cap.
                if (curSize <= i) throw OutOfMemoryError()
                result = result.copyOf(curSize)
            } else {
                // Fewer elements than size: a reported size of 5 with 3 elements yielded returns a
                // copy of length 3.
                if (!it.hasNext()) return result.copyOf(i)
            }
        }
    }

    @JvmStatic
    fun Collection<*>.toArrayInto(os: Array<Any?>): Array<Any?> {
        val size = size
        if (size == 0) {
            // An empty collection nulls the first slot of os, marking zero elements, and returns
            // os itself.
            if (os.isNotEmpty()) os[0] = null
            return os
        }

        val it = iterator()
        if (!it.hasNext()) {
            if (os.isNotEmpty()) os[0] = null
            return os
        }

        // Reuses os when the reported size fits. Otherwise it allocates a new array with os's
        // runtime component type, so the result keeps that element type.
        var arr = if (size <= os.size) os else java.lang.reflect.Array.newInstance(os.javaClass.componentType, size) as Array<Any?>
        var i = 0
        while (true) {
            arr[i++] = it.next()
            if (i >= arr.size) {
                if (!it.hasNext()) return arr
                // The collection yielded more than its size: grow by about half, capped near Int.MAX_VALUE
                val curSize = (i * 3 + 1).ushr(1).let { v -> if (v > i) v else Int.MAX_VALUE - 2 }
                if (curSize <= i) throw OutOfMemoryError()
                arr = arr.copyOf(curSize)
            } else {
                if (!it.hasNext()) {
                    // When the caller's array was filled only partly, the slot after the last
                    // element is set to null to mark where the elements end.
                    if (arr === os) {
                        os[i] = null
                        return os
                    }
                    return arr.copyOf(i)
                }
            }
        }
    }
}
