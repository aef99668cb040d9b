package ru.quarevio.client.repositories.dictionaries

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import ru.quarevio.AppScope
import ru.quarevio.CommandExecutor
import ru.quarevio.DictionaryEntry
import ru.quarevio.DictionaryRequest
import ru.quarevio.ErrorReporter
import ru.quarevio.LexicalPresenter

/**
 * Loads a dictionary from the server and hands it to the app's [LexicalPresenter], so the words
 * on screen follow it; a failed load is reported and answered with null.
 */
internal class DictionariesRepositoryImpl(
    private val executor: CommandExecutor,
    private val lexicalPresenter: LexicalPresenter,
    private val errorReporter: ErrorReporter,
) : DictionariesRepository {

    override fun loadDictionary(request: DictionaryRequest, onResponse: (DictionaryEntry?) -> Unit) {
        if (request !is DictionaryRequest.Search) return onResponse(null)
        AppScope.launch(Dispatchers.Main) {
            val entry = runCatching { executor.execute(DictionaryCommand(request.query, request.regionId)).data }
                .onFailure(errorReporter::report)
                .getOrNull()
                ?.let { result -> DictionaryEntry(result.forms.associate { it.key to it.value }) }
            if (entry != null) lexicalPresenter.update(entry)
            onResponse(entry)
        }
    }
}
