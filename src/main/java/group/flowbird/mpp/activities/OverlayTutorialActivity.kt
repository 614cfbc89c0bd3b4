/*
 * Builds its layout in code instead of from XML: a vertical LinearLayout holding the message text
 * and an OK button.
 */
package group.flowbird.mpp.activities

import android.app.Activity
import android.os.Bundle
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import group.flowbird.mpp.R

/** The map's tutorial over the map: how to find and buy parking; "OK" closes it (RESULT_OK). */
class OverlayTutorialActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LinearLayout(this).apply {
            orientation = LinearLayout.VERTICAL
            // The values are raw pixels, so the margin looks smaller on denser screens.
            setPadding(48, 48, 48, 48)
            addView(TextView(this@OverlayTutorialActivity).apply { setText(R.string.map_info_message) })
            addView(Button(this@OverlayTutorialActivity).apply {
                // Gives the code-built button an id so that it can be looked up like an XML view.
                id = R.id.overlay_tutorial_ok
                setText(R.string.MAP_OK)
                setOnClickListener {
                    // Only this button sets RESULT_OK; leaving with the back key gives the default
                    // RESULT_CANCELED.
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            })
        })
    }
}
