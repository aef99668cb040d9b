// Stand-in for React Native (com.facebook.react): its native engine can not load here.
package com.facebook.react.defaults

object DefaultNewArchitectureEntryPoint {
    var fabricEnabled: Boolean = false
        private set

    fun load() {
        fabricEnabled = true
    }
}
