package group.flowbird.mpp.utils

import android.os.Bundle
import android.os.Parcelable

/** The Parcelable under the key, which the caller requires to be there. */
fun <T : Parcelable> Bundle.getParcelableNotNull(key: String): T = requireNotNull(getParcelable(key)) { "no $key" }
