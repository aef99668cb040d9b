package ru.quarevio

/** Implemented by the Application: the one LexicalPresenter that every LexicalTextView shares. */
interface DictionariesRepositoryProvider {
    fun lexicalPresenter(): LexicalPresenter
}
