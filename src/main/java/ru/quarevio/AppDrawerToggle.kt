package ru.quarevio

import androidx.appcompat.app.ActionBarDrawerToggle
import androidx.appcompat.app.AppCompatActivity
import androidx.drawerlayout.widget.DrawerLayout
import ru.quarevio.client.R

/** The side menu's toggle over AppActivity's drawer. */
class AppDrawerToggle(activity: AppCompatActivity, drawerLayout: DrawerLayout) : ActionBarDrawerToggle(
    activity,
    drawerLayout,
    R.string.app_drawer_open,
    R.string.app_drawer_close,
)
