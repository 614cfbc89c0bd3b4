// Library stand-in: the editable side of the old Compose runtime's BuildableMap (src/main/java/androidx/compose),
// which that runtime no longer serves. Writes go to a persistent-map builder; build() freezes them.
package androidx.compose

import kotlinx.collections.immutable.PersistentMap

class BuildableMapBuilder<K, V>(val map: PersistentMap.Builder<K, V>) : MutableMap<K, V> by map {
    fun build(): BuildableMap<K, V> = BuildableMap(map.build())
}
