package ru.quarevio.android.wizard.impl.questions

/**
 * viewType values must stay unique: findByViewType returns the first entry with a matching value.
 * They are grouped by hundreds: 1xx titles and padding, 2xx simple inputs, 3xx choices and
 * date/time, 4xx photo, tags, code, map and geo, 5xx methods.
 */
enum class ItemType(val viewType: Int) {
    ERROR_HINT(101),

    QUESTION_TITLE(102),

    SLIDE_TITLE(103),

    SERVICE_TITLE(104),

    // пустое место/отступ
    PADDING(105),

    QUESTION_INPUT(201),

    QUESTION_INPUT_PHONE(206),

    // текст
    QUESTION_INFO(202),

    QUESTION_SINGLE_NUMBER(203),

    QUESTION_PAIR_NUMBER(204),

    // Вопрос для ответа на который есть расписание
    QUESTION_SCHEDULE(205),

    QUESTION_STATIC_CHOICE_CHECKBOX_VARIANT(303),
    QUESTION_STATIC_CHOICE_CHECKBOX_FREE_ENTRY(304),
    QUESTION_STATIC_CHOICE_RADIO_BUTTON_VARIANT(305),
    QUESTION_STATIC_CHOICE_RADIO_BUTTON_FREE_ENTRY(306),
    QUESTION_STATIC_CHOICE_VARIANT_COMMENT(307),// комментарий для варианта ответов

    // поле для выбора из календаря
    QUESTION_DATE_CALENDAR(308),

    QUESTION_DATE_INPUT(309),
    QUESTION_TIME(310),

    QUESTION_DATE_TIME(311),

    //Поле для приема фото
    QUESTION_PHOTO_EMPTY(400),
    QUESTION_PHOTO_PICKED(401),

    QUESTION_TAG_CHOICE_ANSWERS(403),
    QUESTION_TAG_CHOICE_VARIANTS(404),

    QUESTION_CODE_PIN(405),

    QUESTION_MAP_CHOICE_INPUT(406),

    QUESTION_MAP_CHOICE_MY_LOCATION(407),

    // поле для выбора с помощью карты
    QUESTION_MAP(408),

    QUESTION_GEO_MAP(409),

    QUESTION_GEO_INPUT(410),

    // поле для выбора последних отмеченных адресов
    QUESTION_GEO_RECENT_ADDRESS(411),

    QUESTION_SUGGEST_CHOICE(450),

    CUSTOM_METHOD(500),
    RESEND_CODE_METHOD(501);

    companion object {
        /**
         * Throws IllegalArgumentException when no entry has this viewType.
         */
        fun findByViewType(viewType: Int): ItemType {
            return requireNotNull(values().find { it.viewType == viewType }) {
                "Not found ItemType for viewType=$viewType"
            }
        }
    }
}
