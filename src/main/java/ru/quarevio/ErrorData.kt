package ru.quarevio

/** What a screen adds to an error report: a title, a description, a code and named values. */
class ErrorData {
    var title: String? = null
    var description: String? = null
    var code: Int? = null
    var userId: Long? = null
    var fileType: String? = null
    var slideId: Int? = null
    var itemId: Int? = null
    var orderId: Any? = null
    var serviceId: Int? = null
    var workTypeId: Int? = null
    var uriName: String? = null
    var serviceName: String? = null
    var wizardSession: String? = null
    var source: String? = null
    val params: MutableMap<String, String> = LinkedHashMap()
}
