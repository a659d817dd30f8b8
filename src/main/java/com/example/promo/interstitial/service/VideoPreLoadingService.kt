/*
 * An IntentService whose handler ignores each intent it receives, including null.
 */
package com.example.promo.interstitial.service

import android.app.IntentService
import android.content.Intent

class VideoPreLoadingService : IntentService("VideoPreLoadingService") {
    override fun onHandleIntent(intent: Intent?) {
    }
}
