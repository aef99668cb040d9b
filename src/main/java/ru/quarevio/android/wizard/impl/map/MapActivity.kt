/*
 * Hosts the map screen and implements its navigation. It adds MapFragment once, handing it the
 * MapModuleContext taken from the launching intent. It ends either by returning a geo answer as an
 * OK result or by closing without one. The fragment is added only when none with its tag exists,
 * so after recreation the restored fragment is kept and no second copy is stacked.
 */
package ru.quarevio.android.wizard.impl.map

import android.content.Intent
import android.os.Bundle
import android.provider.Settings

import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment

import ru.quarevio.android.wizard.impl.objects.Answer
import ru.quarevio.client.R
import ru.quarevio.android.wizard.impl.map.view.MapFragment
import ru.quarevio.MapModuleContext
import ru.quarevio.MapNavigation

class MapActivity : AppCompatActivity(), MapNavigation {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_container)

        val tag = MapFragment.TAG

        if (supportFragmentManager.findFragmentByTag(tag) == null) {
            // Launching without this extra throws IllegalStateException on first creation.
            val context = intent.getParcelableExtra<MapModuleContext?>("map_module_context")
                ?: error("Module context must be non null")
            supportFragmentManager.beginTransaction()
                .replace(
                    R.id.root_container,
                    (MapFragment() as Fragment).apply {
                        arguments = Bundle().apply { putParcelable("map_module_context", context) }
                    },
                    tag
                ).commit()
        }
    }

    override fun closeMap() {
        // No result is set here, so the caller gets the default cancelled result.
        finish()
    }

    override fun openLocationSettings() {
        startActivity(Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS).apply {
            flags = Intent.FLAG_ACTIVITY_NEW_TASK
        })
    }

    override fun returnGeoAnswer(questionId: Int, answer: Answer.GeoAnswer) {
        setResult(
            RESULT_OK,
            Intent().apply {
                // The caller reads the result under these two keys.
                putExtra("question_id", questionId)
                putExtra("answer_geo", answer)
            }
        )
        finish()
    }

    companion object
}
