/*
 * JVM helpers: an empty persistent map shared by every map that buildableMapOf creates, plus thin
 * wrappers over the JVM synchronized block and the identity hash.
 */
@file:JvmName("ActualJvmKt")

package androidx.compose

import kotlinx.collections.immutable.PersistentMap
import kotlinx.collections.immutable.persistentHashMapOf

private val emptyMap = persistentHashMapOf<Any?, Any?>()

@Suppress("UNCHECKED_CAST")
fun <K, V> buildableMapOf(): BuildableMap<K, V> = BuildableMap(emptyMap as PersistentMap<K, V>)

internal fun <R> synchronized_(lock: Any, block: () -> R): R = synchronized(lock, block)
fun identityHashCode(instance: Any?) = System.identityHashCode(instance)
