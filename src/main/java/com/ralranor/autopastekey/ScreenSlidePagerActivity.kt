package com.ralranor.autopastekey

import androidx.fragment.app.FragmentActivity
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator

class ScreenSlidePagerActivity : FragmentActivity() {

    companion object {
        const val INITIAL_INDEX = 0
    }

    lateinit var viewPager: ViewPager2

    // A viewpager is a layout manager that lets the user flip left and right
    // through page(s) of data.
    inner class ScreenSlidePagerAdapter(
        activity: FragmentActivity
    ) : FragmentStateAdapter(activity) {

        // Defines how many pages will be displayed.
        override fun getItemCount(): Int {
            // Must match the branches below: indices 0 to 3 get their own pane, and index 4, the
            // last of the five, falls through to the else branch.
            return 5
        }

        // Page contents are created here.
        override fun createFragment(position: Int): Fragment {
            // Each page receives its index under the "position" argument key.
            return when (position) {
                0 -> FragmentWelcomePane().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                    }
                }

                1 -> FragmentTutorialPane().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                    }
                }

                2 -> FragmentPrivacyPane().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                    }
                }

                3 -> FragmentSecurePane().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                    }
                }

                else -> FragmentFinalPane().apply {
                    arguments = Bundle().apply {
                        putInt("position", position)
                    }
                }

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_screen_slide)

        viewPager = findViewById(R.id.pager)
        // The adapter must be set before TabLayoutMediator.attach(), which throws if the
        // ViewPager2 has no adapter yet.
        viewPager.adapter = ScreenSlidePagerAdapter(this)

        val tabLayout = findViewById<TabLayout>(R.id.tab_indicator)
        // Tabs only act as page indicators, so they get no text.
        TabLayoutMediator(tabLayout, viewPager) { _, _ ->
        }.attach()
    }

    override fun onBackPressed() {
        if (viewPager.currentItem == 0) {
            // If the user is currently looking at the first step, allow the system to handle the
            // Back button. This calls finish() on this activity and pops the back stack.
            super.onBackPressed()
        } else {
            // Otherwise, select the previous step.
            viewPager.currentItem = viewPager.currentItem - 1
        }
    }
}
