// Stand-in for the old Compose dev-preview `androidx.ui.unit.Dp` (0.1.0-dev, not served): a length in
// density-independent pixels, as the navitia FavoriteFragment passes it to spaceBetween.
package androidx.ui.unit

@JvmInline
value class Dp(val value: Float)
