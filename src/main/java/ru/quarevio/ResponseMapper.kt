package ru.quarevio

/** Makes a slide's answers, by question id, from the answers its view holds. */
interface ResponseMapper {
    fun mapResponses(slide: LegacySlide, items: List<QuestionResponse>): Map<String, QuestionResponse> =
        items.filter { item -> slide.questions.any { it.id == item.id } }.associateBy { it.id }
}
