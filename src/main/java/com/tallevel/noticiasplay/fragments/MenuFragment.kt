/*
 * Shows the left menu in a list and reconfigures the host activity's header while the fragment's
 * view exists. Creating the view stops the toolbar from hiding on scroll, shows the secondary
 * title aligned to the start with a label for the current module, and shows the search, utilities
 * and back controls. Destroying the view turns hide-on-scroll back on and hides the title aligned
 * to the end again. Tapping the title enough times within a short window sets the screenshot
 * preference values.
 */
package com.tallevel.noticiasplay.fragments

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView

import com.tallevel.grdroid.log.Log
import com.tallevel.grdroid.preferences.GRPreferences
import com.tallevel.noticiasplay.R
import com.tallevel.noticiasplay.activities.MainActivity
import com.tallevel.noticiasplay.nav.LeftMenu

class MenuFragment : Fragment() {

    companion object {
        const val TAG = "MenuFragment"

        fun newInstance(): MenuFragment {
            return MenuFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View? {
        val v = inflater.inflate(R.layout.fragment_menu, container, false)

        LeftMenu.changeRecycler(requireContext(), v.findViewById<RecyclerView>(R.id.recyclerMenu))
        MainActivity.instance.hideToolbarOnScroll(false)

        val tvSecondaryTitle = requireActivity().findViewById<TextView>(R.id.secondary_title)
        tvSecondaryTitle.visibility = TextView.VISIBLE
        tvSecondaryTitle?.gravity = Gravity.START or Gravity.CENTER_VERTICAL

        // Only the four listed modules get a label; any other value is logged and the title keeps
        // whatever text it already had.
        when (MainActivity.instance.currentModule) {
            MainActivity.MODULE_TIEMPO_REAL -> {
                tvSecondaryTitle.text = "TIEMPO REAL"
            }

            MainActivity.MODULE_EDICION_IMPRESA -> {
                tvSecondaryTitle.text = "EDICIÓN IMPRESA"
            }

            MainActivity.MODULE_VIDEO -> {
                tvSecondaryTitle.text = "VIDEO"
            }

            MainActivity.MODULE_PARA_TI -> {
                tvSecondaryTitle.text = "PARA TÍ"
            }
            else -> {
                Log.e("MainActivity", "Invalid current module")
            }
        }

        // Repeated taps on the title within 7 seconds enable screenshots
        tvSecondaryTitle.setOnClickListener(object: View.OnClickListener {

            // Start of the current tap series; zero makes the first tap always begin a new series.
            var start: Long = 0
            var counter: Int = 1

            override fun onClick(v: View) {
                // Worked through: the first tap resets counter to 1 and sets start, and the
                // increment makes it 2. Taps two to four raise it to 5. The fifth tap, if within
                // 7000 ms of the first, finds counter 5 and writes the preferences. The window
                // runs from the series' first tap, not from the previous tap.
                if (System.currentTimeMillis() - start < 7000) {
                    if (counter % 5 == 0) {
                        Log.e("MenuFragment", "\"st\" == 1 , Activa screenshots.")
                        GRPreferences.setIntProperty(requireContext(), "st", 1)
                        GRPreferences.setIntProperty(requireContext(), "st_counter", 1)
                    }
                } else {
                    counter = 1
                    start = System.currentTimeMillis()
                }
                counter++
            }
        })

        // These header controls are shown here but not hidden again in onDestroyView.
        activity?.findViewById<TextView>(R.id.secondary_title)?.visibility = View.VISIBLE
        activity?.findViewById<ImageView>(R.id.btnSearchFromSection)?.visibility = View.VISIBLE
        activity?.findViewById<TextView>(R.id.tvSearchFromSection)?.visibility = View.VISIBLE

        activity?.findViewById<ImageView>(R.id.btnUtilerias)?.apply {
            visibility = ImageView.VISIBLE
        }

        activity?.findViewById<TextView>(R.id.tvUtilerias)?.apply {
            visibility = TextView.VISIBLE
        }

        activity?.findViewById<ImageView>(R.id.back)?.apply {
            visibility = ImageView.VISIBLE
        }

        return v
    }

    override fun onDestroyView() {
        // Undoes the changes made in onCreateView so other screens get the default header
        // behavior.
        MainActivity.instance.hideToolbarOnScroll(true)
        val tvSecondaryTitle = requireActivity().findViewById<TextView>(R.id.secondary_title)
        tvSecondaryTitle?.visibility = TextView.GONE
        tvSecondaryTitle?.gravity = Gravity.END or Gravity.CENTER_VERTICAL

        super.onDestroyView()
    }
}
