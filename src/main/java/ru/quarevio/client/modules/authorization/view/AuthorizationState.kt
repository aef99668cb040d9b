/*
 * Holds the immutable state of an authorization and account-completion screen and makes it
 * Parcelable so it can be saved and restored. The outer state embeds an AuthorizationScreen
 * payload, two optional step enums and the entered form fields, and changes are made by copying
 * rather than mutating. writeToParcel and the Parcel constructor must stay in lockstep: every
 * field is written and read in the same order, with nullable enums and the nested social-net
 * result prefixed by a 0/1 presence flag. Each class exposes a CREATOR companion that delegates to
 * its Parcel constructor.
 */
package ru.quarevio.client.modules.authorization.view

import android.os.Parcel
import android.os.Parcelable
import ru.quarevio.ErrorState
import ru.quarevio.ProgressState
import ru.quarevio.ScreenPayload
import ru.quarevio.SocialNetResult
import ru.quarevio.ViewState
import ru.quarevio.client.modules.localphotopicker.data.LocalPhotoSource
import ru.quarevio.shared.account.data.SocialLinkingType

/**
 * Параметры экрана, меняющиеся по ходу взаимодействия с ним
 */
data class AuthorizationState(

    /** Параметры экрана, не меняющиеся по ходу взаимодействия с ним **/
    override val payload: AuthorizationScreen = AuthorizationScreen(),

    override val loadingState: ProgressState = ProgressState.Kind.NONE,
    override val errorState: ErrorState? = null,

    val currentPhone: String = "+7 ",
    val currentAuthStep: AuthorizationStep? = null,
    val currentAccountStep: AccountCompletionStep? = null,
    val isBackStepProcessing: Boolean = false,
    val pin: String? = null,

    /**
     * Задержка (в секундах) для возможности получения пин-кода заново.
     */
    val pinResendDelaySeconds: Int = -1,

    val name: String = "",
    val email: String = "",
    val isEmailSaved: Boolean = false,
    val avatarLink: String? = null,
    val hasAvatar: Boolean = false,
    val registrationYear: String = "",
    val photoUploadId: String? = null,
    val photoSource: LocalPhotoSource? = null,
    val stepTitle: String = "", //адаптивный текст для верхней плашки
    val socialNetResult: SocialNetResult? = null, //описание юзера (данные) из соц. сетей
    val googleSocialToken: String? = null,
    val photoSourceLinkingType: SocialLinkingType? = null,//определяет, с какой соц. сети будем скачивать аватар

    ) : ViewState {

    /**
     * Rebuilds the state by reading fields in exactly the order writeToParcel writes them, so
     * moving one read shifts every later one. Each nullable enum reads its flag first and a name
     * only when the flag is non-zero, and valueOf throws if that name no longer matches a
     * constant. Non-null strings are asserted with !!, so a parcel holding null in those positions
     * fails here.
     */
    constructor(parcel: Parcel) : this(
        AuthorizationScreen(parcel),
        parcel.readParcelable<ProgressState>(AuthorizationState::class.java.classLoader)!!,
        parcel.readParcelable(AuthorizationState::class.java.classLoader),
        parcel.readString()!!,
        if (parcel.readInt() != 0) AuthorizationStep.valueOf(parcel.readString()!!) else null,
        if (parcel.readInt() != 0) AccountCompletionStep.valueOf(parcel.readString()!!) else null,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt(),
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt() != 0,
        parcel.readString(),
        parcel.readInt() != 0,
        parcel.readString()!!,
        parcel.readString(),
        if (parcel.readInt() != 0) LocalPhotoSource.valueOf(parcel.readString()!!) else null,
        parcel.readString()!!,
        if (parcel.readInt() != 0) SocialNetResult.CREATOR.createFromParcel(parcel) else null,
        parcel.readString(),
        if (parcel.readInt() != 0) SocialLinkingType.valueOf(parcel.readString()!!) else null
    )

    /**
     * Replaces only errorState; the current steps, entered data and payload are carried over
     * unchanged by copy.
     */
    override fun withErrorState(errorState: ErrorState?): ViewState {
        return this.copy(errorState = errorState)
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        // The payload is written inline with no class header, which is why the constructor reads
        // it back with AuthorizationScreen(parcel) instead of readParcelable.
        payload.writeToParcel(parcel, flags)
        parcel.writeParcelable(loadingState, flags)
        parcel.writeParcelable(errorState, flags)
        parcel.writeString(currentPhone)
        // Presence flag then name: PIN is written as 1 followed by "PIN", while null is written as
        // a single 0 with no string after it.
        parcel.writeInt(if (currentAuthStep == null) 0 else 1)
        currentAuthStep?.let { parcel.writeString(it.name) }
        parcel.writeInt(if (currentAccountStep == null) 0 else 1)
        currentAccountStep?.let { parcel.writeString(it.name) }
        parcel.writeInt(if (isBackStepProcessing) 1 else 0)
        // Nullable strings need no flag because writeString and readString carry null through
        // directly.
        parcel.writeString(pin)
        parcel.writeInt(pinResendDelaySeconds)
        parcel.writeString(name)
        parcel.writeString(email)
        parcel.writeInt(if (isEmailSaved) 1 else 0)
        parcel.writeString(avatarLink)
        parcel.writeInt(if (hasAvatar) 1 else 0)
        parcel.writeString(registrationYear)
        parcel.writeString(photoUploadId)
        parcel.writeInt(if (photoSource == null) 0 else 1)
        photoSource?.let { parcel.writeString(it.name) }
        parcel.writeString(stepTitle)
        // The result is written inline after its flag, so the constructor rebuilds it through
        // SocialNetResult.CREATOR rather than readParcelable.
        parcel.writeInt(if (socialNetResult == null) 0 else 1)
        socialNetResult?.writeToParcel(parcel, flags)
        parcel.writeString(googleSocialToken)
        parcel.writeInt(if (photoSourceLinkingType == null) 0 else 1)
        photoSourceLinkingType?.let { parcel.writeString(it.name) }
    }

    /**
     * Returns 0 because no field is a file descriptor or other special object.
     */
    override fun describeContents(): Int = 0

    /**
     * Checks only the account-completion step; currentAuthStep is not consulted.
     */
    fun isPhotoStep(): Boolean = currentAccountStep == AccountCompletionStep.PHOTO

    /**
     * Параметры экрана, не меняющиеся по ходу взаимодействия с ним
     *
     * @param isBackButtonEnabled включена ли кнопка назад
     */
    data class AuthorizationScreen(
        val isBackButtonEnabled: Boolean = false,
        val isBackButtonVisible: Boolean = true,
        val isCloseButtonVisible: Boolean = false,
        val isToolbarVisible: Boolean = true
    ) : ScreenPayload {

        /**
         * Reads the four flags in writeToParcel's order; any non-zero int becomes true.
         */
        constructor(parcel: Parcel) : this(
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0,
            parcel.readInt() != 0
        )

        override fun writeToParcel(parcel: Parcel, flags: Int) {
            parcel.writeInt(if (isBackButtonEnabled) 1 else 0)
            parcel.writeInt(if (isBackButtonVisible) 1 else 0)
            parcel.writeInt(if (isCloseButtonVisible) 1 else 0)
            parcel.writeInt(if (isToolbarVisible) 1 else 0)
        }

        override fun describeContents(): Int = 0

        /**
         * Lets Android recreate the payload from a parcel via the Parcel constructor.
         */
        companion object CREATOR : Parcelable.Creator<AuthorizationScreen> {
            override fun createFromParcel(parcel: Parcel): AuthorizationScreen {
                return AuthorizationScreen(parcel)
            }

            override fun newArray(size: Int): Array<AuthorizationScreen?> {
                return arrayOfNulls(size)
            }
        }
    }

    /**
     * Constants are parcelled by name, so renaming one makes previously saved states fail in
     * valueOf.
     */
    enum class AuthorizationStep {
        PHONE, PIN, NAME, SOCIAL_NET, SOCIAL_NET_GOOGLE
    }

    /**
     * Also parcelled by name; PHOTO is the value isPhotoStep tests for.
     */
    enum class AccountCompletionStep {
        EMAIL, PHOTO, PREVIEW
    }

    /**
     * Lets Android recreate the whole state from a parcel; newArray only allocates an array of
     * nulls of the requested size.
     */
    companion object CREATOR : Parcelable.Creator<AuthorizationState> {
        override fun createFromParcel(parcel: Parcel): AuthorizationState {
            return AuthorizationState(
                parcel
            )
        }

        override fun newArray(size: Int): Array<AuthorizationState?> {
            return arrayOfNulls(size)
        }
    }
}
