package ru.quarevio

import android.view.View
import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import ru.quarevio.client.R

/** The side menu's toggle over AppActivity's drawer; an opened drawer tells the side menu's controller. */
class AppDrawerToggle(private val activity: AppCompatActivity, drawerLayout: DrawerLayout) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    R.string.app_drawer_open,
    R.string.app_drawer_close,
) {
    override fun onDrawerOpened(drawerView: View) {
        super.onDrawerOpened(drawerView)
        activity.supportFragmentManager.fragments.filterIsInstance<NavigationDrawerView>()
            .forEach { it.getDrawerController()?.onSideMenuOpened() }
    }
}
