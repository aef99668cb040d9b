package app.serialization

import app.json.ClickhouseJson
import kotlinx.serialization.KSerializer

/**
 * Контракт codec'а для nullable-поля JSON.
 * [serializer] задаёт сериализатор конкретного типа, [decode] и [encode] используют
 * [ClickhouseJson] для парсинга или записи JSON, [defaultValue] возвращается, если строки нет
 * или декод дал null.
 */
public interface JsonNullableCodec : CrashlyticsLogger {

    public fun serializer(): KSerializer<*>

    /** null значит "не писать". */
    @Suppress("UNCHECKED_CAST")
    public fun encode(json: ClickhouseJson, value: Any?): String? =
        value?.let { json.encode(serializer() as KSerializer<Any>, it) }

    /** null-safe декод с fallback к default. */
    public fun decode(json: ClickhouseJson, value: String?): Any? {
        // Null input is never parsed; it goes straight to defaultValue.
        if (value != null) {
            val decoded = json.decode(serializer(), value)
            // A null decode result also yields defaultValue, so null comes back only when
            // defaultValue itself is null.
            if (decoded != null) return decoded
        }
        return defaultValue
    }

}
