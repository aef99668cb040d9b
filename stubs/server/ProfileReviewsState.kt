// Backend stand-in for tests and the start: the specialists' reviews (as many as each specialist's
// reviews count, in the services of their projects), their prices by project, the reviews the
// clients reported, and the clients' own reviews not yet published.
package server

import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.CopyOnWriteArraySet

class ProfileReviewsState {
    private val services = mapOf("remont" to (1 to "Ремонт квартир"), "repetitor" to (2 to "Репетиторы"))

    val prices: Map<String, List<Pair<String, String>>> = mapOf(
        "remont" to listOf("Покраска стен" to "от 300 ₽ за м²", "Укладка плитки" to "от 900 ₽ за м²", "Поклейка обоев" to "от 250 ₽ за м²", "Сборка мебели" to "от 1 500 ₽"),
        "repetitor" to listOf("Английский язык" to "1 500 ₽ за урок", "Математика" to "1 200 ₽ за урок"),
    )

    /** The specialist's reviews, newest last: as many as their reviews count. */
    fun reviewsOf(specialist: SpecialistRecord): List<ReviewRecord> {
        val own = specialist.projects.mapNotNull { services[it] }.ifEmpty { return emptyList() }
        return (1..specialist.reviewsCount).map { n ->
            val (serviceId, serviceName) = own[n % own.size]
            ReviewRecord(
                "${specialist.id}-r$n", specialist.id, serviceId, serviceName, "Клиент $n", listOf(5, 4, 5, 3, 5)[n % 5],
                "Отзыв $n о работе", "2026-%02d-%02dT10:00:00.000Z".format(1 + n / 28, 1 + n % 28),
            )
        }
    }

    val reported: MutableSet<String> = CopyOnWriteArraySet()

    /** The clients' own reviews not yet published: the client of the start's phone wrote one about Иван Петров. */
    val unpublished: MutableList<ReviewRecord> = CopyOnWriteArrayList(listOf(
        ReviewRecord("p1-own", "p1", 1, "Ремонт квартир", "Вы", 5, "Пришёл вовремя, всё сделал аккуратно", "2026-03-02T10:00:00.000Z", "79001234567"),
    ))

    fun pricesOf(specialist: SpecialistRecord) = specialist.projects.flatMap { prices[it].orEmpty() }
}
