/*
 * Checks ProfiXReleaseTestUseCase.shouldOpenProfiX for a signed-in client who is placed in release
 * case 2 on the backend. Its collaborators are the real settings store, the test network's client,
 * a list that collects tracked analytics events, and a proxy that answers only the install app
 * version. With case 2 the use case opens the new app and writes the migration flag. With the
 * profiXDisabled setting already true it returns false and writes no flag. In both runs exactly
 * one analytics event is tracked.
 */
package ru.quarevio.client.domain.usecases.profixtest

import ru.quarevio.FeatureConfig
import ru.quarevio.client.PreferencesSettingsStore
import androidx.test.core.app.ApplicationProvider
import android.content.Context
import org.robolectric.RobolectricTestRunner
import org.junit.runner.RunWith
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import ru.quarevio.AnalyticsTracker
import ru.quarevio.Credential
import ru.quarevio.FeatureToggles
import ru.quarevio.PreferenceKeys
import ru.quarevio.UserSession
import ru.quarevio.profiXDisabled
import ru.quarevio.profiXMigrationDone
import ru.quarevio.shared.clickhouse.CommonParamsHelper
import ru.quarevio.shared.clickhouse.data.ClickhouseEvent
import ru.quarevio.shared.network.TestNetwork
import ru.quarevio.shared.network.credential.JwtCredentialType
import server.BackendServer

@RunWith(RobolectricTestRunner::class)
class ProfiXReleaseTestUseCaseTest {
    private val backend = BackendServer.start()
    private val network = TestNetwork(backend.url)
    private val tracked = mutableListOf<ClickhouseEvent>()
    private val settings = PreferencesSettingsStore(ApplicationProvider.getApplicationContext<Context>())
    /**
     * Returns "5.5.0" for getInstallAppVersion and null for every other method.
     */
    private val params = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(CommonParamsHelper::class.java)) { _, method, _ ->
        if (method.name == "getInstallAppVersion") "5.5.0" else null
    } as CommonParamsHelper
    private val useCase = ProfiXReleaseTestUseCase(
        object : UserSession {
            override fun getUid() = "device-1"
            // Matches the token's user and the releaseCases key set in signIn.
            override val userId = "42"
        },
        FeatureConfig(ApplicationProvider.getApplicationContext<Context>()),
        network.client,
        object : AnalyticsTracker {
            override fun track(event: ClickhouseEvent) { tracked += event }
        },
        settings,
        params,
        object : FeatureToggles {
            override fun isEnabled() = true
        },
    )

    @After
    fun stop() = backend.stop()

    private fun signIn() {
        val record = backend.state.issueToken("CLIENT", "42")
        network.credentials.save(Credential("JWT ${record.token}", JwtCredentialType.CLIENT))
        // Release case 2 for user "42"; the first test expects it to open the new app.
        backend.state.data.accounts.releaseCases["42"] = 2
    }

    @Test
    fun caseTwoOpensTheNewAppAndMarksTheMigration() = runBlocking {
        signIn()

        assertTrue(useCase.shouldOpenProfiX())
        assertEquals(true, settings.get(PreferenceKeys.profiXMigrationDone))
        assertEquals("profi_xab_test_case_added", tracked.single().eventName)
    }

    @Test
    fun theRemoteSwitchKeepsTheOldAppThoughTheCaseIsTracked() = runBlocking {
        signIn()
        // Set before the call, so the disabled switch is what turns the answer to false.
        settings.put(PreferenceKeys.profiXDisabled, true)

        assertFalse(useCase.shouldOpenProfiX())
        assertNull(settings.get(PreferenceKeys.profiXMigrationDone))
        // The case event is still tracked once although the old app stays.
        assertEquals(1, tracked.size)
    }
}
