package ru.quarevio

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** An activity that shows one screen fragment in its layout's `container`. */
abstract class BaseActivity : AppCompatActivity() {

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment, fragment.javaClass.name)
            .commit()
    }

    /** The container the screen's fragment goes in. */
    open fun getContainerId(): Int = R.id.container
}
