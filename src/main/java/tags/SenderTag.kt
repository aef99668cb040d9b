package tags

/**
 * A tag the push sender keeps for this device: name and value.
 */
interface SenderTag {
    val tagName: String
    val tagValue: String?
}
