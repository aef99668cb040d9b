package ru.quarevio

import androidx.lifecycle.ViewModelProvider

/** A screen that makes its view model with a factory of its own. */
interface ViewModelFactoryOwner {
    fun getViewModelFactory(): ViewModelProvider.Factory
}
