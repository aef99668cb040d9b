package injector

import android.app.Service
import dagger.android.AndroidInjection

/** Fills a service's fields from the Application's android injector. */
object AppInjector {
    fun inject(service: Service) = AndroidInjection.inject(service)
}
