// Stand-in for Expo modules core (expo.modules.kotlin): its host runs inside React Native, which can not load here.
package expo.modules.kotlin.events

import android.content.Intent

class OnActivityResultPayload(val requestCode: Int, val resultCode: Int, val data: Intent?)
