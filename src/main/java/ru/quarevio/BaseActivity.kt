package ru.quarevio

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** An activity that shows one screen fragment in its layout's `container`. */
abstract class BaseActivity : AppCompatActivity() {

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(R.id.container, fragment, fragment.javaClass.name)
            .commit()
    }
}
