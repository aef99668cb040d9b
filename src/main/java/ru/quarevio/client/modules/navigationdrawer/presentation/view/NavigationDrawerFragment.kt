/*
 * Shows the navigation drawer and passes user input to a presenter. onCreateView inflates the
 * layout and stores a binding, and onViewCreated then gives each item an index-based ClickListener
 * that calls the matching NavigationDrawerActions method. The presenter pushes state back through
 * the setters, which update the header account, the login area, favorites and the new-events
 * badge. The binding is shared by every view method and exists only between onCreateView and
 * releaseBinding.
 */
package ru.quarevio.client.modules.navigationdrawer.presentation.view

import android.os.Bundle
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.annotation.DimenRes
import androidx.annotation.StringRes
import androidx.core.view.isVisible

import ru.quarevio.BackPressHandler
import ru.quarevio.LegacyPresenterFragment
import ru.quarevio.DrawerAccountView
import ru.quarevio.ImageRequest
import ru.quarevio.NavigationDrawerActions
import ru.quarevio.NavigationDrawerBinding
import ru.quarevio.NavigationDrawerView
import ru.quarevio.Presenter
import ru.quarevio.ViewUtils
import ru.quarevio.client.R
import ru.quarevio.load

class NavigationDrawerFragment :
    LegacyPresenterFragment(),
    NavigationDrawerView,
    DrawerAccountView,
    BackPressHandler {

    /**
     * Returns the same object that receives the clicks, so reading it before actions is assigned
     * throws UninitializedPropertyAccessException.
     */
    override val presenter: Presenter
        get() = actions

    lateinit var actions: NavigationDrawerActions
    /**
     * Every setter dereferences this with !!, so a presenter call made before onCreateView or
     * after releaseBinding throws.
     */
    @JvmField
    var binding: NavigationDrawerBinding? = null

    override fun onBackPressed() {
        actions.onBackPressed()
    }

    // Forwards a drawer item click to the presenter, selected by the action index.
    private class ClickListener(val action: Int, val fragment: Any) : View.OnClickListener {

        /**
         * The fragment is held as Any and cast on each click; for example, index 3 calls
         * onLoginButtonClick.
         */
        override fun onClick(view: View) {
            when (action) {
                0 -> (fragment as NavigationDrawerFragment).actions.onProfileClick()
                1 -> (fragment as NavigationDrawerFragment).actions.onFavoritesClick()
                2 -> (fragment as NavigationDrawerFragment).actions.onLoginClick()
                3 -> (fragment as NavigationDrawerFragment).actions.onLoginButtonClick()
                4 -> (fragment as NavigationDrawerFragment).actions.onMainClick()
                5 -> (fragment as NavigationDrawerFragment).actions.onCreateOrderClick()
                6 -> (fragment as NavigationDrawerFragment).actions.onMyOrdersClick()
                7 -> (fragment as NavigationDrawerFragment).actions.onSettingsClick()
                8 -> (fragment as NavigationDrawerFragment).actions.onNewsClick()
                9 -> (fragment as NavigationDrawerFragment).actions.onSupportClick()
                10 -> (fragment as NavigationDrawerFragment).actions.onBackOfficeClick()
                else -> throw NullPointerException()
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Header views are nullable, so ?. skips wiring when the header or a child is absent.
        // Index 2 (fakeView) goes to onLoginClick, while index 3 (btnLogin) goes to
        // onLoginButtonClick.
        binding!!.header?.fakeView?.setOnClickListener(ClickListener(2, this))
        binding!!.header?.btnLogin?.setOnClickListener(ClickListener(3, this))
        binding!!.main.setOnClickListener(ClickListener(4, this))
        binding!!.createOrder.setOnClickListener(ClickListener(5, this))
        binding!!.myOrders.setOnClickListener(ClickListener(6, this))
        binding!!.settings.setOnClickListener(ClickListener(7, this))
        binding!!.news.setOnClickListener(ClickListener(8, this))
        binding!!.support.setOnClickListener(ClickListener(9, this))
        binding!!.backOfficeLink.setOnClickListener(ClickListener(10, this))

        // The header root opens the profile (index 0), while taps on fakeView or btnLogin are
        // handled by their own listeners.
        binding!!.header?.root?.setOnClickListener(ClickListener(0, this))
        binding!!.favorite.setOnClickListener(ClickListener(1, this))
    }

    override fun setAccount(name: String, photoUrl: String) {
        binding!!.header?.accountName?.text = name
        // The pixel size of small_padding is passed to PaddingTransform, and the avatar is
        // circle-cropped with the white placeholder.
        resources.getDimensionPixelSize(R.dimen.small_padding).let { padding ->
            binding!!.header?.avatar?.load(
                url = photoUrl,
                placeholderId = R.drawable.ic_account_photo_placeholder_white,
                modifiers = listOf(
                    ImageRequest.CircleCrop,
                    ImageRequest.CenterCrop,
                    ImageRequest.PaddingTransform(padding),
                )
            )
        }
    }

    override fun setLoginVisible(visible: Boolean) {
        // The login group and the account name are kept mutually exclusive: true shows the login
        // group and hides the name.
        binding!!.header?.loginGroup?.isVisible = visible
        binding!!.header?.accountName?.isVisible = !visible
    }

    override fun setFavoritesVisible(visible: Boolean) {
        ViewUtils.setVisible(binding!!.favorite, visible)
    }

    override fun setLoginButtonText(@StringRes textId: Int, @DimenRes sizeId: Int) {
        binding!!.header?.btnLogin?.let {
            it.text = it.context.getString(textId)
            // getDimension already returns pixels, so COMPLEX_UNIT_PX stops the size from being
            // scaled a second time as sp.
            it.setTextSize(TypedValue.COMPLEX_UNIT_PX, it.resources.getDimension(sizeId))
        }
    }

    override fun setMyOrdersNewEventsVisible(visible: Boolean) {
        ViewUtils.setVisible(binding!!.myOrdersNewEvents, visible)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?): View {
        val view = inflater.inflate(R.layout.fragment_navigation_drawer, container, false)
        // The binding is created before returning, so onViewCreated can use it.
        binding = NavigationDrawerBinding.bind(view)
        return view
    }

    override fun releaseBinding() {
        // This drops the view references; any setter called afterwards throws.
        binding = null
    }
}
