package ru.quarevio

import android.os.Bundle
import androidx.appcompat.app.AppCompatActivity
import dagger.android.HasAndroidInjector
import androidx.fragment.app.Fragment
import ru.quarevio.client.R

/** An activity that shows one screen fragment in its layout's `container`. */
abstract class BaseActivity : AppCompatActivity() {

    /** Its `@Inject` fields are filled by the application's injector before the screen is made. */
    override fun onCreate(savedInstanceState: Bundle?) {
        (application as? HasAndroidInjector)?.androidInjector()?.inject(this)
        super.onCreate(savedInstanceState)
    }

    fun showFragment(fragment: Fragment) {
        supportFragmentManager.beginTransaction()
            .replace(getContainerId(), fragment, fragment.javaClass.name)
            .commit()
    }

    /** The container the screen's fragment goes in. */
    open fun getContainerId(): Int = R.id.container
}
