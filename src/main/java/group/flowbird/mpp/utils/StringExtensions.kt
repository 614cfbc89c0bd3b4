package group.flowbird.mpp.utils

fun String?.isNotNullOrBlank(): Boolean = !isNullOrBlank()

fun String?.isNotNullOrEmpty(): Boolean = !isNullOrEmpty()
