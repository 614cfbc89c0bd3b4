/*
 * Creates ambients and provides values to them: Providers brackets its children between
 * startProviders and endProviders on the current composer, so the values apply only while children
 * run.
 */
@file:JvmName("AmbientKt")

package androidx.compose

@Composable
fun Providers(vararg values: ProvidedValue<*>, children: @Composable() () -> Unit) {
    currentComposer.startProviders(values)
    children()
    currentComposer.endProviders()
}

fun <T> ambientOf(
    areEquivalent: (a: T, b: T) -> Boolean = referentiallyEqual,
    defaultFactory: (() -> T)? = null
): ProvidableAmbient<T> {
    return DynamicProvidableAmbient(areEquivalent, defaultFactory)
}

fun <T> staticAmbientOf(defaultFactory: (() -> T)? = null): ProvidableAmbient<T> {
    return StaticProvidableAmbient(defaultFactory)
}
