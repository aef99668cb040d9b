/*
 * Turns a wizard answer into the JSON object the backend reads.
 */
package ru.quarevio

import org.json.JSONArray
import org.json.JSONObject
import ru.quarevio.android.wizard.impl.objects.Answer

/** Provides the wizard's modules; its companion writes an answer in the form the backend reads. */
class ModuleProvider {

    companion object {
        /**
         * Every object carries "type" from the answer's type, plus fields that depend on the
         * subtype. JSONObject.put returns the same object, so the calls chain. Note the renames:
         * ChoiceAnswer's index goes out as "id", a number is sent as a double, and a date as its
         * toString(). For example, an InputAnswer with input "abc" gives {"type": …, "value":
         * "abc"}.
         */
        fun serialize(answer: Answer): JSONObject = JSONObject().put("type", answer.type.api).apply {
            when (answer) {
                is Answer.InputAnswer -> put("value", answer.input)
                is Answer.ChoiceAnswer -> put("id", answer.index).put("input", answer.input).put("label", answer.label)
                is Answer.NumberAnswer -> put("index", answer.index).put("value", answer.number.toDouble()).put("unit", answer.unit)
                is Answer.DateAnswer -> put("date", answer.date.toString())
                is Answer.TimeAnswer -> put("index", answer.index).put("time", answer.time)
                is Answer.ScheduleAnswer -> put("day", answer.day).put("timeSlots", JSONArray(answer.timeSlots))
                is Answer.CodeAnswer -> put("code", answer.code)
                is Answer.FileAnswer -> put("url", answer.url).put("fileType", answer.fileType.api).put("fileName", answer.fileName)
                is Answer.GeoAnswer -> put("text", answer.text).put("lat", answer.coordinates.latitude)
                    .put("lng", answer.coordinates.longitude).put("precision", answer.precision)
            }
        }
    }
}
