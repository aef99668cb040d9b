/*
 * Profile card view that inflates its layout, checks that every expected child exists and keeps
 * the ones it updates in a public binding. Setters then fill the name, photo, registration line
 * and verified-phone block. The registration line has two setters that write the same text view,
 * so whichever runs last wins.
 */
package ru.quarevio.client.core.designsystem

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.cardview.widget.CardView
import androidx.constraintlayout.widget.Barrier
import androidx.constraintlayout.widget.Group
import androidx.constraintlayout.widget.Guideline
import androidx.core.view.isVisible
import androidx.viewbinding.ViewBindings
import ru.quarevio.ClientProfileBinding
import ru.quarevio.ImageTransformations
import ru.quarevio.client.R
import ru.quarevio.client.core.designsystem.divider.DividerHorizontalComponent
import ru.quarevio.client.core.designsystem.text.HeadlineTextView
import ru.quarevio.client.core.designsystem.text.MRegularTextView
import ru.quarevio.client.core.imageloading.load
import ru.quarevio.colorOf
import ru.quarevio.inflater

class ClientProfileComponent @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null
) : FrameLayout(context, attrs, 0) {

  val binding: ClientProfileBinding

  init {
    val v = inflater.inflate(R.layout.client_profile_component, this, false)
    addView(v)
    // Layout-only views are just checked to be present
    ViewBindings.findChildViewById<Barrier>(v, R.id.client_profile_client_info_barrier)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_client_info_barrier)
      )
    ViewBindings.findChildViewById<DividerHorizontalComponent>(v, R.id.client_profile_divider)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_divider)
      )
    ViewBindings.findChildViewById<Guideline>(v, R.id.client_profile_end_guideline)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_end_guideline)
      )
    val name = ViewBindings.findChildViewById<HeadlineTextView>(v, R.id.client_profile_name)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_name)
      )
    val photo = ViewBindings.findChildViewById<ImageView>(v, R.id.client_profile_photo)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_photo)
      )
    val registrationDate = ViewBindings.findChildViewById<MRegularTextView>(v, R.id.client_profile_registration_date)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_registration_date)
      )
    ViewBindings.findChildViewById<Guideline>(v, R.id.client_profile_start_guideline)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_start_guideline)
      )
    val verifiedGroup = ViewBindings.findChildViewById<Group>(v, R.id.client_profile_verified_group)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_verified_group)
      )
    ViewBindings.findChildViewById<ImageView>(v, R.id.client_profile_verified_phone_mark)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_verified_phone_mark)
      )
    val verifiedPhoneText = ViewBindings.findChildViewById<MRegularTextView>(v, R.id.client_profile_verified_phone_text)
      ?: throw NullPointerException(
        "Missing required view with ID: " + v.resources.getResourceName(R.id.client_profile_verified_phone_text)
      )
    // The barrier, divider, guidelines and phone mark are not stored, so afterwards they can only
    // be reached through binding.root; the cast requires the layout root to be a CardView,
    // otherwise it throws before binding is assigned.
    binding = ClientProfileBinding(
      root = v as CardView,
      name = name,
      photo = photo,
      registrationDate = registrationDate,
      verifiedGroup = verifiedGroup,
      verifiedPhoneText = verifiedPhoneText
    )
  }

  /**
   * Visibility is set on the Group, which applies it to every view the Group references, so those
   * views appear or vanish together on null.
   */
  fun setConfirmedText(text: String?) {
    with(binding) {
      verifiedPhoneText.text = text
      verifiedGroup.isVisible = text != null
    }
  }

  /**
   * The photo is loaded with a circular avatar transformation. The success callback clears the
   * colour filter, so a tint left by an earlier failure does not stay on a later photo in the same
   * view. The failure callback tints the view with text_disabled.
   */
  fun setPhoto(url: String?) {
    binding.photo.load(url, R.drawable.client_profile_photo_bg, transformations = listOf(ImageTransformations.CircleAvatarTransformation),
    onSuccess = { binding.photo.colorFilter = null }, onFailure = {
        binding.photo.setColorFilter(colorOf(R.color.text_disabled))
      }, error = R.drawable.ds_profile_28_xxl)
  }

  /**
   * Null hides the registration line; any string, even an empty one, shows it.
   */
  fun setRegistrationDateText(text: String?) {
    binding.registrationDate.text = text
    binding.registrationDate.isVisible = text != null
  }

  /**
   * Formats the year into profile_preview_registration_date and leaves visibility alone, so a line
   * hidden by setRegistrationDateText(null) stays hidden.
   */
  fun setRegistrationYear(year: String?) {
    binding.registrationDate.text = resources.getString(R.string.profile_preview_registration_date, year)
  }

  /**
   * Null clears the name but does not hide it.
   */
  fun setName(name: String?) {
    binding.name.text = name
  }
}
