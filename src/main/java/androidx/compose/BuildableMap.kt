package androidx.compose

import kotlinx.collections.immutable.PersistentMap

/**
 * A special map which operates immutably but can be built if write access is needed. Write
 * operations through the mutable map interface throw [UnsupportedOperationException]. If writes
 * are needed, [builder] must be called, which returns an editable [BuildableMapBuilder].
 */
data class BuildableMap<K, V>(val map: PersistentMap<K, V>) : Map<K, V> {

    /**
     * Every read delegates to the wrapped persistent map.
     */
    override val size: Int
        get() = map.size

    override fun containsKey(key: K): Boolean = map.containsKey(key)

    override fun containsValue(value: V): Boolean = map.containsValue(value)

    override operator fun get(key: K): V? = map[key]

    override fun isEmpty(): Boolean = map.isEmpty()

    override val entries: Set<Map.Entry<K, V>>
        get() = map.entries

    override val keys: Set<K>
        get() = map.keys

    override val values: Collection<V>
        get() = map.values

    /**
     * The builder starts from this map's entries; changes made through it leave this map as it
     * was.
     */
    internal fun builder() = BuildableMapBuilder(map.builder())
}
