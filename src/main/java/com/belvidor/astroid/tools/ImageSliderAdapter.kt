/*
 * Supplies the slides for the upgrade offer's slider. Position 0 is a text-only slide built from
 * an HTML string resource. Positions 1 to 10 each load a drawable into the image view with Glide
 * and set a caption string resource. Holders are reused across positions, so each bind first calls
 * showText or showImage to reset the visibility of all three views. SliderAdapterVH looks those
 * views up once, when the holder is created.
 */
package com.belvidor.astroid.tools

import android.content.Context
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import com.bumptech.glide.Glide
import com.belvidor.astroid.R
import com.smarteist.autoimageslider.SliderViewAdapter

/**
 * context is nullable, but position 0 dereferences it with !!, so it must be non-null by the first
 * bind. The image slides use itemView for Glide instead.
 */
class ImageSliderAdapter(val context: Context?):
        SliderViewAdapter<ImageSliderAdapter.SliderAdapterVH>() {

    /**
     * Fixed slide count that must match the cases in onBindViewHolder; raising it adds slides that
     * repeat position 10's content through the else branch.
     */
    override fun getCount(): Int = 11

    override fun onCreateViewHolder(parent: ViewGroup): SliderAdapterVH {
        // Inflating with a null root means layout attributes on the item's root that depend on a
        // parent are not applied.
        val inflate: View = LayoutInflater.from(parent.context).inflate(R.layout.image_slider_layout_item, null)
        return SliderAdapterVH(inflate)
    }

    override fun onBindViewHolder(viewHolder: SliderAdapterVH, position: Int) {
        // Drawable shared by position 10 and the else branch.
        val image = R.drawable.profeature_widget

        when(position) {
            0 -> {
                // This must run before the text is set, because a reused holder may still show the
                // image and caption from an image slide.
                showText(viewHolder)

                // fromHtml(...).toString() keeps only the plain characters, so any styling spans
                // in the resource are dropped from the displayed text.
                viewHolder.textViewText.text = Html.fromHtml(context!!.getString(R.string.UpgradeToProVersionDescriptionOffer)).toString()
            }
            1 -> {
                showImage(viewHolder)

                // Glide ties the load to the view's lifecycle, and into() replaces any earlier
                // request on this ImageView, so a recycled holder does not end up with a stale
                // image from its previous position.
                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeatures_menu)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeatureMenu)
            }
            2 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_morestars)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature1)
            }
            3 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeatures_minorplanets)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature2)
            }
            4 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_comets)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature3)
            }
            5 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_iss)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature4)
            }
            6 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeatures_landscape)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature5)
            }
            7 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_milkyway)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature6)
            }
            8 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_doublestars)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature7)
            }
            9 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(R.drawable.profeature_cardboard)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature8)
            }
            10 -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(image)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature9)
            }
            else -> {
                showImage(viewHolder)

                Glide.with(viewHolder.itemView)
                        .load(image)
                        .into(viewHolder.imageViewBackground)
                viewHolder.textViewDescription.setText(R.string.ProFeature9)
            }
        }
    }

    /**
     * Text-only mode. GONE rather than INVISIBLE keeps the hidden views from taking up layout
     * space.
     */
    fun showText(viewHolder: SliderAdapterVH) {
        viewHolder.textViewText.visibility = View.VISIBLE
        viewHolder.imageViewBackground.visibility = View.GONE
        viewHolder.textViewDescription.visibility = View.GONE
    }

    /**
     * The inverse of showText; every image branch calls it before loading.
     */
    fun showImage(viewHolder: SliderAdapterVH) {
        viewHolder.textViewText.visibility = View.GONE
        viewHolder.imageViewBackground.visibility = View.VISIBLE
        viewHolder.textViewDescription.visibility = View.VISIBLE
    }

    /**
     * An inner class, so each holder keeps a reference to the adapter. The three views are found
     * once here and reused on every bind.
     */
    inner class SliderAdapterVH(itemView: View) : SliderViewAdapter.ViewHolder(itemView) {
        /**
         * Holds the same view that was passed to the base constructor; the lookups below read it.
         */
        var itemView: View = itemView
        var imageViewBackground: ImageView = this.itemView.findViewById(R.id.iv_auto_image_slider)
        var textViewDescription: TextView = this.itemView.findViewById(R.id.tv_auto_image_slider)
        var textViewText: TextView = this.itemView.findViewById(R.id.tv_text)
    }

}
