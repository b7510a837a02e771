package app.util

import android.graphics.drawable.GradientDrawable
import android.view.View

object ViewUtils {

    /**
     * Gives the note's side bar the tag colour: a shape background keeps its shape and takes the
     * colour, any other background is replaced by the plain colour.
     */
    fun setTagColor(view: View, color: Int) {
        val background = view.background
        if (background is GradientDrawable) {
            (background.mutate() as GradientDrawable).setColor(color)
        } else {
            view.setBackgroundColor(color)
        }
    }
}
