package ru.quarevio.shared.errortracker.data

import ru.quarevio.shared.clickhouse.data.ErrorType as ClickhouseErrorType
import ru.quarevio.shared.clientlogger.data.LogErrorType

enum class ErrorType {
  /** Нет внетернета */
  NO_INTERNET,

  /**
   * Ошибка сервера:
   *
   * - Сервер произнес ошибку в ответе.
   * - Сервер вернул плохой статус (502 например):
   * см [ru.quarevio.shared.network.exceptions.NetworkException]
   */
  SERVER_ERROR,

  /**
   * Мы сами спарсили плохо данные:
   * - см [ru.quarevio.shared.network.exceptions.JsonParsingException]
   * - см [kotlinx.serialization.SerializationException]
   */
  PARSING_ERROR,

  /**
   * Ошибка на стороне клиента:
   * - Ошибка бизнес логики приложения
   * - Ошибка, которую не можем контролировать мы, но и не можем отнести к первым трем
   */
  CLIENT_ERROR;

  companion object {
    /**
     * An unknown or renamed name falls back to CLIENT_ERROR instead of throwing as valueOf would.
     */
    fun fromName(name: String): ErrorType =
      values().firstOrNull { it.name == name } ?: CLIENT_ERROR
  }

  /**
   * This when has no else branch, so adding a constant will not compile until it is mapped here
   * and in toClickhouseErrorType.
   */
  fun toLogErrorType(): LogErrorType = when(this) {
    NO_INTERNET -> LogErrorType.NO_INTERNET
    SERVER_ERROR -> LogErrorType.SERVER_ERROR
    PARSING_ERROR -> LogErrorType.PARSING_ERROR
    CLIENT_ERROR -> LogErrorType.CLIENT_ERROR
  }

  fun toClickhouseErrorType(): ClickhouseErrorType = when(this) {
    NO_INTERNET -> ClickhouseErrorType.NO_INTERNET
    SERVER_ERROR -> ClickhouseErrorType.SERVER_ERROR
    PARSING_ERROR -> ClickhouseErrorType.PARSING_ERROR
    CLIENT_ERROR -> ClickhouseErrorType.CLIENT_ERROR
  }
}
