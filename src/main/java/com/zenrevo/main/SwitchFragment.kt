package com.zenrevo.main

import android.support.v4.app.Fragment
import android.support.v4.app.FragmentActivity

/** Kotlin form of [FragmentSwitcher.switchFragment]: shows [fragment] under [tag] in R.id.container, hiding the others. */
fun switchFragment(activity: FragmentActivity, fragment: Fragment, tag: String) {
    FragmentSwitcher.switchFragment(activity, fragment, tag)
}
