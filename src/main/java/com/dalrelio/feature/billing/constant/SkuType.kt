/*
 * Enumerates the two SKU kinds, INAPP and SUBS; neither carries data.
 */
package com.dalrelio.feature.billing.constant

enum class SkuType(){
    INAPP(),
    SUBS()
}
