// Stand-in for part of react-native-keyboard-controller, whose fragments are under keyboard/; no Maven registry serves it.
package keyboard.window

data class WindowSize(val width: Double, val height: Double)
