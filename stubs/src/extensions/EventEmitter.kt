// Stand-in for part of react-native-keyboard-controller, whose fragments are under keyboard/; no Maven registry serves it.
package extensions

import com.facebook.react.bridge.ReactContext
import com.facebook.react.bridge.WritableMap
import com.facebook.react.modules.core.DeviceEventManagerModule

object EventEmitter {
    fun emit(context: ReactContext?, event: String, params: WritableMap?) {
        context?.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter::class.java)?.emit(event, params)
    }
}
