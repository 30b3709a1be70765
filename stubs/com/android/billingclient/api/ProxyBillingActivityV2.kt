// Stand-in for the billing service's proxy activity: holds the receiver of an external offer's result.
package com.android.billingclient.api

import android.app.Activity
import android.os.ResultReceiver

class ProxyBillingActivityV2 : Activity() {
    @JvmField
    var externalOfferResultReceiver: ResultReceiver? = null
}
