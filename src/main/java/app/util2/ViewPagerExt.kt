package app.util2

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.viewpager2.widget.ViewPager2

// Looks up the page fragment tagged with "f" followed by the current item index.
fun ViewPager2.getCurrentFragment(fragmentManager: FragmentManager): Fragment? {
    // Returns null when no fragment with that tag has been added yet.
    return fragmentManager.findFragmentByTag("f" + currentItem)
}
