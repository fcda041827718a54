/*
 * Shows a frameless dialog that promotes another app, with an auto-cycling image slider, a
 * checkbox, a close button and a store button. Closing by button, back, outside tap or dismissal
 * writes the inverse of the checkbox state under MOBILE_OBSERVATORY_PRO in the default shared
 * preferences. The store button then opens the store app through a market URI and falls back to
 * the web store page when no activity can handle it.
 */
package com.belvidor.astroid.draw

import android.app.AlertDialog
import android.app.Dialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.content.SharedPreferences
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.preference.PreferenceManager
import android.view.View
import android.widget.Button
import android.widget.CheckBox
import androidx.fragment.app.DialogFragment
import com.belvidor.astroid.R
import com.belvidor.astroid.tools.ImageSliderAdapter
import com.smarteist.autoimageslider.IndicatorAnimations
import com.smarteist.autoimageslider.SliderAnimations
import com.smarteist.autoimageslider.SliderView

class PurchaseProVersionDialogFragment : DialogFragment() {

    /**
     * Assigned in onCreateDialog, which the click, cancel and dismiss listeners rely on, so those
     * listeners only work once the dialog has been built.
     */
    lateinit var sharedPreferences: SharedPreferences

    lateinit var buttonGoToGooglePlay: Button

    companion object {
        val TAG = "PurchaseProVersionDialogFragment"
        fun newInstance(): PurchaseProVersionDialogFragment {
            val fragment = PurchaseProVersionDialogFragment()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }

        /**
         * Preference key written on every exit path; the stored value is true when the checkbox is
         * unchecked.
         */
        val MOBILE_OBSERVATORY_PRO = "MOBILE_OBSERVATORY_3_PRO_NEW"

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_FRAME, theme)
        // A retained fragment survives configuration changes, and onDestroyView depends on this
        // flag to keep its dialog alive.
        retainInstance = true
    }

    override fun onDestroyView() {
        if (dialog != null && retainInstance) {
            // Without clearing the dismiss message, destroying the view of a retained fragment
            // would send that message and close the dialog during a configuration change.
            dialog!!.setDismissMessage(null)
        }
        super.onDestroyView()
    }

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)

        val builder = AlertDialog.Builder(context)

        val inflater = activity!!.layoutInflater
        val view = inflater.inflate(R.layout.purchase_pro_version, null)

        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        val buttonClose = view.findViewById<View>(R.id.buttonClose) as Button
        buttonGoToGooglePlay = view.findViewById<View>(R.id.buttonGoToGooglePlay) as Button

        val creditsSlider = view.findViewById<SliderView>(R.id.imageSlider)
        val sliderAdapter = ImageSliderAdapter(context)
        creditsSlider.setSliderAdapter(sliderAdapter)

        val checkBox = view.findViewById<View>(R.id.checkBox) as CheckBox

        creditsSlider.setIndicatorAnimation(IndicatorAnimations.WORM)
        creditsSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        creditsSlider.setAutoCycleDirection(0)
        creditsSlider.setIndicatorSelectedColor(Color.WHITE)
        creditsSlider.setIndicatorUnselectedColor(Color.GRAY)
        // Each slide stays visible for seven seconds before the slider moves to the next one.
        creditsSlider.setScrollTimeInSec(7)
        creditsSlider.startAutoCycle()
        creditsSlider.setCircularHandlerEnabled(false)

        buttonClose.setOnClickListener {
            val editor = sharedPreferences.edit()

            // For example, a checked box stores false and an unchecked box stores true; commit
            // writes synchronously before the dialog closes.
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked)
            editor.commit()

            dismiss()
        }

        buttonGoToGooglePlay.setOnClickListener {
            val editor = sharedPreferences.edit()

            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked)
            editor.commit()

            // Dismissing first also fires the dismiss listener below, which writes the same flag
            // again before the store is opened.
            dismiss()

            try {
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "market://details?id=" + "com.zima.mobileobservatorypro"
                        )
                    )
                )
            } catch (e: ActivityNotFoundException) {
                // No store app installed: open the store page in a browser instead
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse(
                            "https://play.google.com/store/apps/details?id=" + "com.zima.mobileobservatorypro"
                        )
                    )
                )
            }
        }

        builder.setView(view)

        val dialog = builder.create()
        // Tapping outside cancels the dialog, which runs the cancel listener and then the dismiss
        // listener.
        dialog.setCanceledOnTouchOutside(true)

        dialog.setOnCancelListener { dialog ->
            val editor = sharedPreferences.edit()

            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked)
            editor.commit()

            dialog.dismiss()
        }

        // Runs on every close path, including dismiss() calls from both buttons, so the flag is
        // always stored whatever way the dialog ends.
        dialog.setOnDismissListener { dialog ->
            val editor = sharedPreferences.edit()

            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBox.isChecked)
            editor.commit()

            dialog.dismiss()
        }

        return dialog
    }
}
