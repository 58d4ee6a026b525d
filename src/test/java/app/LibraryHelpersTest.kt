/*
 * Unit tests of small library helpers. They cover the app-update options' value equality, text
 * form and missing-property errors, and array conversion that follows a collection's iterator
 * rather than its reported size. They also cover a function-cast check with a five-argument
 * lambda, and datastore lambdas that edit a copy of the preferences and can then freeze the
 * result.
 */
package app

import app.datastore.ops.CopyPreferencesLambda
import app.datastore.ops.MutablePreferences
import app.datastore.ops.SetFlagLambda
import app.scheduler.JobSchedulerHelper
import app.update.AppUpdateOptions
import app.update.AppUpdateOptionsBuilder
import collections.CollectionToArrays
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertThrows
import org.junit.Test

class LibraryHelpersTest {
    /** A collection whose size() says one thing and whose iterator yields another. */
    private class Lying(private val items: List<Any?>, override val size: Int) : AbstractCollection<Any?>() {
        /**
         * Only the iterator is overridden, so iteration yields items whatever size reports; the
         * tests use this to see which one the conversion follows.
         */
        override fun iterator() = items.iterator()
    }

    @Test
    fun appUpdateOptionsBuilder() {
        val options = AppUpdateOptions.newBuilder(1).build()
        assertEquals(AppUpdateOptions(1, false), options)
        assertEquals(AppUpdateOptions(1, false).hashCode(), options.hashCode())
        assertEquals("AppUpdateOptions{appUpdateType=1, allowAssetPackDeletion=false}", options.toString())

        // The message names every required property still unset, here both of them.
        val missingBoth = assertThrows(IllegalStateException::class.java) { AppUpdateOptionsBuilder().build() }
        assertEquals("Missing required properties: appUpdateType allowAssetPackDeletion", missingBoth.message)
        // Setting flags fills appUpdateType, so only allowAssetPackDeletion is left missing.
        val onlyType = AppUpdateOptionsBuilder().apply { flags = 1 }
        assertEquals("Missing required properties: allowAssetPackDeletion",
            assertThrows(IllegalStateException::class.java) { onlyType.build() }.message)
    }

    @Test
    fun collectionToArraysFollowsTheIterator() {
        with(CollectionToArrays) {
            // Reported size 2 but four elements: all four come out, so the iterator decides the
            // length.
            assertArrayEquals(arrayOf<Any?>(1, 2, 3, 4), Lying(listOf(1, 2, 3, 4), 2).toArray())
            // Size 3 with one element gives a one-element array, not one padded with nulls.
            assertArrayEquals(arrayOf<Any?>(1), Lying(listOf(1), 3).toArray())
            // A reported size of 0 gives back the shared EMPTY_ARRAY, even though the iterator
            // still holds an element.
            assertSame(CollectionToArrays.EMPTY_ARRAY, Lying(listOf(1), 0).toArray())

            val into = arrayOf<Any?>("a", "b", "c", "d")
            assertSame(into, Lying(listOf(1, 2), 2).toArrayInto(into))
            // Two elements fill slots 0 and 1, slot 2 gets null after the last element, and slot 3
            // keeps "d".
            assertArrayEquals(arrayOf<Any?>(1, 2, null, "d"), into)
            @Suppress("UNCHECKED_CAST")
            val grown = Lying(listOf("x", "y", "z"), 3).toArrayInto(arrayOfNulls<String>(1) as Array<Any?>)
            assertArrayEquals(arrayOf<Any?>("x", "y", "z"), grown)
            // A one-slot array is too small for three elements, so a new array is made with the
            // same component type, String.
            assertSame(String::class.java, grown.javaClass.componentType)
        }
    }

    @Test
    fun functionCastTakesAFiveArgumentFunction() =
        JobSchedulerHelper.checkFunctionCast(5, { _: Any?, _: Any?, _: Any?, _: Any?, _: Any? -> })

    @Test
    fun datastoreLambdasCopyAndFreeze() = runBlocking {
        val original = MutablePreferences(linkedMapOf<String, Any?>("a" to 1), false)
        // The block runs on a copy: the original keeps only "a", and the copy keeps insertion
        // order a, b.
        val copy = CopyPreferencesLambda { this["b"] = 2 }.invoke(original) as MutablePreferences
        assertEquals(mapOf("a" to 1), original.preferencesMap)
        assertEquals(listOf("a", "b"), copy.preferencesMap.keys.toList())

        // SetFlagLambda wraps the copying lambda; its result takes "c" but then rejects any
        // further write, and the original still lacks "c".
        val frozen = SetFlagLambda(CopyPreferencesLambda { this["c"] = 3 }).invoke(original) as MutablePreferences
        assertEquals(3, frozen.preferencesMap["c"])
        assertThrows(IllegalStateException::class.java) { frozen["d"] = 4 }
        assertNull(original.preferencesMap["c"])
    }
}
