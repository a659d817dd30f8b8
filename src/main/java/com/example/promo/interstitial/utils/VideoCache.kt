package com.example.promo.interstitial.utils

/**
 * A singleton object declared with no members, so it holds no state.
 */
object VideoCache{
}
