/*
 * Bridges React Native calls to a TokenStorageDelegate reached through the weak reference in
 * WeakRefHolder.Holder.ref. The calls cover the auth token with its network id, endpoint data, the
 * notifications token, the push and email flags, and a forced-transition flag. Each method looks
 * the delegate up again on every call. If the reference is unset or its referent has been
 * collected, setters do nothing and getters resolve with null, or with false for the transition
 * check. The module keeps no state of its own.
 */
package ru.quarevio.client.x.nativetoken;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableNativeArray;

import java.lang.ref.Reference;

import org.json.JSONException;

import ru.quarevio.CredentialsHolder;
import ru.quarevio.TokenStorageDelegate;
import ru.quarevio.WeakRefHolder;

public final class ProfiXNativeTokenModule extends ReactContextBaseJavaModule
{
  public ProfiXNativeTokenModule(ReactApplicationContext reactContext)
  {
    super(reactContext);
  }

  @NonNull
  @Override
  public String getName()
  {
    return "ProfiXNativeToken";
  }

  @ReactMethod
  public void saveToken(@NonNull String token, @Nullable String networkId)
  {
    CredentialsHolder credentialsHolder = new CredentialsHolder(token, networkId);
    Reference<?> ref = WeakRefHolder.Holder.ref;
    // The referent is cast to TokenStorageDelegate. A missing reference or a collected referent
    // leaves delegate null, and the credentials built above are then discarded without notice.
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
    {
      delegate.saveCredentials(credentialsHolder);
    }
  }

  @ReactMethod
  public void obtainToken(Promise promise)
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    CredentialsHolder credentialsHolder = delegate != null ? delegate.getCredentials() : null;

    // Only the token field reaches JavaScript; the network id that saveToken stored alongside it
    // is not returned.
    if (credentialsHolder != null)
      promise.resolve(credentialsHolder.token);
    else
      promise.resolve(null);
  }

  @ReactMethod
  public void deleteToken()
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
    {
      delegate.clearToken();
    }
  }

  @ReactMethod
  public void getEndpoints(Promise promise) throws JSONException
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    String endpoints = delegate != null ? delegate.getEndpoints() : null;
    // The promise resolves with whatever the delegate returns, null included, so JavaScript cannot
    // tell a missing delegate apart from no stored endpoints.
    promise.resolve(endpoints);
  }

  @ReactMethod
  public void setEndpoints(@NonNull String endpoints)
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
      delegate.setEndpoints(endpoints);
  }

  @ReactMethod
  public void getNotificationsToken(Promise promise)
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    String token = delegate != null ? delegate.getNotificationsToken() : null;
    promise.resolve(token);
  }

  @ReactMethod
  public void setNotificationsStatuses(boolean isPushEnabled, boolean isEmailEnabled)
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
    {
      delegate.setNotificationsStatuses(isPushEnabled, isEmailEnabled);
    }
  }

  @ReactMethod
  public void getNotificationsStatuses(Promise promise)
  {
    boolean[] statuses = null;
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
    {
      // Both flags are read under the same delegate check, so the array is either complete or
      // absent. The resolved value is a two-element array with push first, then email.
      statuses = new boolean[]{
        delegate.isPushEnabled(),
        delegate.isEmailEnabled()
      };
    }
    if (statuses != null)
    {
      WritableNativeArray result = new WritableNativeArray();
      result.pushBoolean(statuses[0]);
      result.pushBoolean(statuses[1]);
      promise.resolve(result);
    }
    else
    {
      promise.resolve(null);
    }
  }

  @ReactMethod
  public void isForcedTransitionFromKMP(Promise promise)
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    // Because of the short-circuit, a missing delegate resolves false rather than null, unlike the
    // other getters here.
    boolean result = delegate != null && delegate.isForcedTransitionFromKMP();
    promise.resolve(result);
  }

  @ReactMethod
  public void setFinishedForcedTransitionFromKMP()
  {
    Reference<?> ref = WeakRefHolder.Holder.ref;
    TokenStorageDelegate delegate = ref != null ? (TokenStorageDelegate) ref.get() : null;
    if (delegate != null)
    {
      delegate.markForcedTransitionFinished();
    }
  }
}
