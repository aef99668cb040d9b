/*
 * Hosts the registration photo step. LoginPhotoPresenter makes the decisions, and this fragment
 * acts as both its view and its router. The fragment connects the gallery, Facebook and skip taps
 * to the presenter, opens the system image picker, and passes the chosen image's uri back to the
 * presenter. Skipping moves the host activity to the account e-mail step. The presenter is built
 * in onCreate, so the views can use it only from onCreateView onward.
 */
package ru.quarevio

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.core.view.isVisible
import androidx.fragment.app.Fragment
import ru.quarevio.client.AppSocialAvailability
import ru.quarevio.client.R
import ru.quarevio.client.modules.loginphoto.data.LoginContext
import ru.quarevio.client.modules.loginphoto.data.LoginPhotoSourceType
import ru.quarevio.client.modules.loginphoto.presentation.LoginPhotoPresenter

/**
 * The registration's photo step over [LoginPhotoPresenter]: a photo from the gallery, or on without one to
 * the login host's next step.
 */
class LoginPhotoFragment : Fragment(), LoginPhotoView, PhotoSourceRouter {

    /**
     * Set in onCreate; every click handler in onCreateView depends on it.
     */
    private lateinit var presenter: LoginPhotoPresenter
    private lateinit var root: View
    /**
     * The argument is read again on each use. When none was given, a LoginContext with both values
     * null is used.
     */
    private val loginContext get() = ArgumentUtils.getArgument<LoginContext>(this) ?: LoginContext(null, null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val component = ComponentHolder.get(requireActivity())
        // Presents the component's feature config booleans as the KeyValueStorage that
        // AppSocialAvailability reads.
        val flags = object : KeyValueStorage {
            override fun getBoolean(key: String) = component.featureConfig().getBoolean(key)
        }
        val page = object : PhotoPageInfo {
            // The login type's name, or an empty string when there is no type.
            override val info = loginContext.loginType?.name.orEmpty()
        }
        // The fragment is passed twice, as the view and as the router; presenter errors go to
        // ErrorLogger.
        presenter = LoginPhotoPresenter(
            this, EnterSmsViewState(), AppSocialAvailability(requireContext(), flags), page, component.analyticsTracker(), this,
            AndroidResourceProvider(requireContext()),
        ) { ErrorLogger.log(it) }
        // The presenter's saved state is restored only when the fragment is recreated.
        savedInstanceState?.let(presenter::onRestoreInstanceState)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        root = inflater.inflate(R.layout.fragment_login_photo, container, false)
        root.findViewById<View>(R.id.login_photo_gallery).setOnClickListener { presenter.onSourceSelected(LoginPhotoSourceType.GALLERY) }
        root.findViewById<View>(R.id.login_photo_facebook).setOnClickListener { presenter.onSourceSelected(LoginPhotoSourceType.FACEBOOK) }
        root.findViewById<View>(R.id.login_photo_skip).setOnClickListener { presenter.onSkipPhoto() }
        // Runs only on the first creation, so first-time work is not repeated after a restore.
        if (savedInstanceState == null) presenter.onViewCreatedFirstTime()
        return root
    }

    override fun onStart() {
        super.onStart()
        presenter.onStart()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        presenter.onSaveInstanceState(outState)
    }

    override fun setSkipButtonTitle(title: String) {
        // Uses root, so it works only once onCreateView has run.
        root.findViewById<Button>(R.id.login_photo_skip).text = title
    }

    override fun setFacebookAvailable(isAvailable: Boolean) {
        root.findViewById<View>(R.id.login_photo_facebook).isVisible = isAvailable
    }

    /** Each source is the system's image picker here; the chosen image's address is the photo. */
    override fun openSource(type: LoginPhotoSourceType) {
        // The result arrives in onActivityResult under REQUEST_PHOTO; the source type is not used
        // here.
        startActivityForResult(Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), REQUEST_PHOTO)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        val photo = data?.data
        // A cancel, a different request code or a missing uri leaves the step as it is.
        if (requestCode == REQUEST_PHOTO && resultCode == Activity.RESULT_OK && photo != null) {
            presenter.onPhotoUploaded(photo.toString())
        }
    }

    /**
     * If the host activity is not a LoginPhotoRouter, skipping does nothing.
     */
    override fun skipPhoto() {
        (activity as? LoginPhotoRouter)?.openAccountEmail(loginContext)
    }

    companion object {
        val TAG: String = LoginPhotoFragment::class.java.name
        /**
         * Tells this fragment's picker result apart from other activity results.
         */
        private const val REQUEST_PHOTO = 1031
    }
}
