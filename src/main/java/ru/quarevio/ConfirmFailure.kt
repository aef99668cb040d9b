package ru.quarevio

import kotlinx.coroutines.channels.ReceiveChannel
import ru.quarevio.shared.clickhouse.data.LkSource
import ru.quarevio.shared.errortracker.data.ErrorType
import ru.quarevio.shared.errortracker.data.ErrorView

/** Why a code was not confirmed: whether the input's error mark is cleared, and whether the code came by itself. */
class ConfirmFailure(val resetError: Boolean, val autoPin: Boolean)
