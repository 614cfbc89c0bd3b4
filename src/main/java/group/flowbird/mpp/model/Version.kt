package group.flowbird.mpp.model

/** The program version's settings the server gives: the push system the customer's device uses. */
class Version(val pushSystem: PushSystem? = null) {

    enum class PushSystem(val key: String) {
        BATCH("BATCH"),
        AMAZON_SNS("AMAZON_SNS");

        companion object {
            /** The push system of the key; Batch for an unknown key. */
            fun getByKey(key: String?): PushSystem = entries.firstOrNull { it.key == key } ?: BATCH
        }
    }
}
