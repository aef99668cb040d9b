/*
 * Bridges JavaScript to TokenStorage through an Expo module: each registered function forwards its
 * arguments to one TokenStorage call and hands the result back.
 */
package app.nativetoken

import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class NativeTokenModule : Module() {
  override fun definition() = ModuleDefinition {
    Name("RNProfiXNativeTokenModule")

    Function("obtainToken") {
      // Yields null when nothing is saved; otherwise only the token string reaches JavaScript, not
      // the user id.
      TokenStorage.loadToken()?.token
    }

    Function("saveToken") { token: String, userId: String? ->
      TokenStorage.saveToken(SavedToken(token, userId))
    }

    Function("deleteToken") {
      TokenStorage.deleteToken()
    }

    Function("setEndpoints") { endpoints: String ->
      TokenStorage.setEndpoints(endpoints)
    }

    Function("getNotificationsToken") {
      TokenStorage.getNotificationsToken()
    }

    Function("getNotificationsStatuses") {
      // A missing statuses value returns null to JavaScript early instead of building a list.
      val statuses = TokenStorage.getNotificationsStatuses() ?: return@Function null
      // Only the entries at positions 0 and 1 are copied into the returned list.
      listOf(statuses.get(0), statuses.get(1))
    }

    Function("setNotificationsStatuses") { firebase: Boolean, huawei: Boolean ->
      TokenStorage.setNotificationsStatuses(firebase, huawei)
    }

    Function("getMarketingCampaign") {
      TokenStorage.getMarketingCampaign()
    }

    Function("getMediaSource") {
      TokenStorage.getMediaSource()
    }

    Function("getUID") {
      TokenStorage.getUid()
    }

    Function("getBuildType") {
      TokenStorage.getBuildType()
    }
  }
}
