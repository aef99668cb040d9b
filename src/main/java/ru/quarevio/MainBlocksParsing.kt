package ru.quarevio

import java.text.Normalizer
import java.util.Locale
import org.json.JSONObject
import ru.quarevio.client.repositories.orders.data.OrderStatus
import ru.quarevio.client.repositories.orders.data.PServiceInfo

/** The text with its first letter in upper case, by the rules of [locale]. */
fun String.capitalized(locale: Locale): String =
    replaceFirstChar { if (it.isLowerCase()) it.titlecase(locale) else it.toString() }

/** The text in Unicode composed form with its runs of white space made single spaces. */
fun String.normalized(): String =
    Normalizer.normalize(this, Normalizer.Form.NFC).trim().replace(Regex("\\s+"), " ")
