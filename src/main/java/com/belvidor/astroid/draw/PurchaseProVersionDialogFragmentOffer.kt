/*
 * Shows a frameless upgrade-offer dialog with an auto-cycling image slider, two store buttons and
 * a "don't show again" checkbox, all wired up in onCreateDialog from one inflated layout. Every
 * way out of the dialog (the close button, either store button, cancel and dismiss) writes the
 * negation of the checkbox to one default-preferences boolean under MOBILE_OBSERVATORY_PRO. A
 * ticked box therefore stores false. The store buttons try a market: URI first and fall back to
 * the https store page. The instance is retained, and onDestroyView relies on that flag.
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

class PurchaseProVersionDialogFragmentOffer: DialogFragment() {
    lateinit var sharedPreferences: SharedPreferences
    lateinit var buttonGoToGooglePlayPro: Button
    lateinit var buttonGoToGooglePlayFree: Button

    companion object {
        /**
         * Key shared by all five handlers below; each stores !isChecked, so an unticked box stores
         * true.
         */
        val MOBILE_OBSERVATORY_PRO = "MOBILE_OBSERVATORY_3_PRO_NEW2"
        val TAG = "PurchaseProVersionDialogFragment"

        /**
         * Attaches an empty Bundle, so arguments is non-null even though nothing is passed in.
         */
        fun newInstance(): PurchaseProVersionDialogFragmentOffer {
            val fragment = PurchaseProVersionDialogFragmentOffer()
            val args = Bundle()
            fragment.arguments = args
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // STYLE_NO_FRAME removes the dialog frame, and the current theme is passed through
        // unchanged.
        setStyle(STYLE_NO_FRAME, theme)

        // The fragment survives configuration changes; onDestroyView checks this flag before
        // clearing the dismiss message.
        retainInstance = true
    }

    override fun onDestroyView() {
        val dialog = dialog

        // Keep the retained dialog from being dismissed when the view is destroyed
        if (dialog != null && retainInstance) dialog.setDismissMessage(null)

        super.onDestroyView()
    }

    /**
     * The dialog is built from scratch, and the superclass result is discarded. activity!! throws
     * if the fragment is not attached.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        super.onCreateDialog(savedInstanceState)
        val builder = AlertDialog.Builder(context)

        // Get the layout inflater
        val inflater = activity!!.layoutInflater

        val view: View = inflater.inflate(R.layout.purchase_pro_version_offer, null)

        // Every listener below reads this field, so it must be assigned before any of them can
        // fire; setting it here, before the listeners exist, guarantees that.
        sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context)

        val buttonClose = view.findViewById<View>(R.id.buttonClose) as Button
        buttonGoToGooglePlayPro = view.findViewById<View>(R.id.buttonMOPro) as Button
        buttonGoToGooglePlayFree = view.findViewById<View>(R.id.buttonMOFree) as Button

        val imageSlider = view.findViewById<SliderView>(R.id.imageSlider)

        val adapter = ImageSliderAdapter(context)
        imageSlider.setSliderAdapter(adapter)

        val checkBoxDontShowAgain = view.findViewById<View>(R.id.checkBox) as CheckBox

        imageSlider.setIndicatorAnimation(IndicatorAnimations.WORM)
        imageSlider.setSliderTransformAnimation(SliderAnimations.SIMPLETRANSFORMATION)
        imageSlider.autoCycleDirection = SliderView.AUTO_CYCLE_DIRECTION_RIGHT
        imageSlider.indicatorSelectedColor = Color.WHITE
        imageSlider.indicatorUnselectedColor = Color.GRAY
        // Each slide shows for seven seconds; auto cycling starts immediately, moving right, and
        // the circular handler is switched off after that.
        imageSlider.scrollTimeInSec = 7
        imageSlider.startAutoCycle()
        imageSlider.isCircularHandlerEnabled = false

        // Example: with the box ticked, putBoolean(key, false) runs. commit() writes synchronously
        // before dismiss() closes the dialog.
        buttonClose.setOnClickListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBoxDontShowAgain.isChecked)
            editor.commit()

            dismiss()
        }

        buttonGoToGooglePlayPro.setOnClickListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBoxDontShowAgain.isChecked)
            editor.commit()

            // The market: scheme needs an installed store app; if nothing resolves it,
            // ActivityNotFoundException sends the same listing to the https URL instead. The
            // dialog stays open after either launch.
            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.mobileobservatorypro")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.mobileobservatorypro")))
            }
        }

        // Same flow as the pro button, but it opens the free listing.
        buttonGoToGooglePlayFree.setOnClickListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBoxDontShowAgain.isChecked)
            editor.commit()

            try {
                startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + "com.example.mobileobservatoryfree")))
            } catch (anfe: ActivityNotFoundException) {
                startActivity(Intent(Intent.ACTION_VIEW,
                        Uri.parse("https://play.google.com/store/apps/details?id=" + "com.example.mobileobservatoryfree")))
            }
        }

        // Set the layout for the dialog
        builder.setView(view)
        val dialog = builder.create()
        // A tap outside cancels the dialog, which runs the cancel listener below.
        dialog.setCanceledOnTouchOutside(true)

        dialog.setOnCancelListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBoxDontShowAgain.isChecked)
            editor.commit()

            it.dismiss()
        }

        // This also runs after the close button's dismiss(), so the same value is written a second
        // time and the stored result does not change.
        dialog.setOnDismissListener {
            val editor = sharedPreferences.edit()
            editor.putBoolean(MOBILE_OBSERVATORY_PRO, !checkBoxDontShowAgain.isChecked)
            editor.commit()

            it.dismiss()
        }

        return dialog
    }
}
