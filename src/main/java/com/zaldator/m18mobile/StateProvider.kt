/*
 * Builds the Bundle handed between modules. Its keys beId, beCode and beDesc must match what the
 * receiving module reads, and the code and description may be null.
 */
package com.zaldator.m18mobile

import android.os.Bundle
import android.os.Parcelable

/** The state a module hands to the next one: the business entity it works in. */
object StateProvider {
    fun createState(beId: Long, beCode: String?, beDesc: String?): Parcelable = Bundle().apply {
        putLong("beId", beId)
        putString("beCode", beCode)
        putString("beDesc", beDesc)
    }
}
