/*
 * Builds the rubricator screen's graph by hand. The interactor needs the presenter and the
 * presenter needs the interactor, so the interactor gets a lambda over a late-initialised
 * variable. That variable is only filled once the presenter exists. Navigation, toolbar styling,
 * analytics and error text are small anonymous adapters over the fragment, its activity and the
 * application's trackers and loggers. The presenter and adapter are then set on the fragment.
 */
package ru.quarevio.client

import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.core.content.ContextCompat
import ru.quarevio.ActivityRouter
import ru.quarevio.AnalyticsTracker
import ru.quarevio.ErrorLogger
import ru.quarevio.ErrorMessageMapper
import ru.quarevio.MainListAdapter
import ru.quarevio.RubricatorItemMapper
import ru.quarevio.RubricatorModel
import ru.quarevio.ToolbarController
import ru.quarevio.client.core.components.network.LegacyNetworkClient
import ru.quarevio.client.modules.rubricator.domain.RubricatorInteractor
import ru.quarevio.client.modules.rubricator.presentation.RubricatorPresenter
import ru.quarevio.client.modules.rubricator.presentation.view.RubricatorFragment
import ru.quarevio.client.repositories.orders.data.PServiceInfo
import ru.quarevio.client.repository.rubricator.RubricatorRepositoryImpl
import ru.quarevio.client.repository.rubricator.datasource.remote.RubricatorRemoteDataSourceImpl
import ru.quarevio.client.usecases.pushsendertags.PushSenderAddTagUseCase
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent

/**
 * Sets the rubricator screen's presenter and list adapter from what the application holds. The
 * screen leaves by its own back stack; a chosen service is opened by the activity's router.
 */
internal fun MainApplication.inject(fragment: RubricatorFragment) {
    val client = networkClient()
    val cities = PreferencesCityStorage(this)
    // Read through the lambda passed to the interactor. Any call into it before the presenter is
    // assigned below throws UninitializedPropertyAccessException.
    lateinit var presenter: RubricatorPresenter
    // The getter reads userManager on every access, so the id is always the current one rather
    // than a copy taken at injection.
    val hash = object : app.analytics.factory.HashHolder {
        override val id: String get() = userManager.appsFlyerId
    }
    val logger = object : common.Logger {
        override fun log(throwable: Throwable) = ErrorLogger.log(throwable)
    }
    // The remote data source reads the stored city through the same storage that saveCity writes
    // to.
    val interactor = RubricatorInteractor(
        { presenter },
        RubricatorRepositoryImpl(RubricatorRemoteDataSourceImpl(LegacyNetworkClient(client), cities)),
        PushSenderAddTagUseCase(client, logger, hash, userManager),
    )
    val model = object : RubricatorModel {
        // parentFragmentManager throws when the fragment is detached, so a late back request is
        // dropped instead.
        override fun goBack() {
            if (fragment.isAdded) fragment.parentFragmentManager.popBackStack()
        }

        override fun openServiceInfo(info: PServiceInfo?) {
            // Does nothing when the host activity is not an ActivityRouter or the service info is
            // null.
            val router = fragment.activity as? ActivityRouter ?: return
            info?.let(router::goToSearchCreateOrder)
        }

        override fun saveCity(city: String) = cities.saveCityId(city)
    }
    val toolbar = object : ToolbarController {
        // color is a colour resource id, resolved against the fragment's context. The call is a
        // no-op once the fragment has no activity.
        override fun setColor(color: Int, needDarkIcons: Boolean) {
            val window = fragment.activity?.window ?: return
            window.statusBarColor = ContextCompat.getColor(fragment.requireContext(), color)
            // Only the light-status-bar bit changes and every other flag is kept. Dark icons OR
            // the bit in, otherwise it is masked out, so flags holding that bit plus another flag
            // keep just the other one.
            window.decorView.systemUiVisibility = window.decorView.systemUiVisibility.let {
                if (needDarkIcons) it or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else it and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
            }
        }

        // Silently skipped when the host is not an AppCompatActivity or has no support action bar.
        override fun setHomeVisible(visible: Boolean) {
            (fragment.activity as? AppCompatActivity)?.supportActionBar?.setDisplayHomeAsUpEnabled(visible)
        }
    }
    val tracker = object : AnalyticsTracker {
        override fun track(event: ClickhouseEvent) = clickhouseTracker.track(event)
    }
    // Every error is logged and shown as the same rubricator error string, whatever its type.
    val errors = object : ErrorMessageMapper {
        override fun report(error: Throwable) = ErrorLogger.log(error)

        override fun toMessage(error: Throwable) = R.string.rubricator_error
    }
    // clickhouseTracker is passed twice: once wrapped as an AnalyticsTracker and once directly.
    presenter = RubricatorPresenter(fragment, model, interactor, toolbar, RubricatorItemMapper(), tracker, clickhouseTracker, errors)
    fragment.presenter = presenter
    fragment.adapter = MainListAdapter()
}
