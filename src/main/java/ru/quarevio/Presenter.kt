package ru.quarevio

import android.os.Bundle

/** What a screen's fragment tells its presenter about the screen's life. */
interface Presenter {
    fun onStart() {}

    fun onStop() {}

    fun onSaveInstanceState(outState: Bundle) {}

    fun onRestoreInstanceState(savedInstanceState: Bundle) {}
}
