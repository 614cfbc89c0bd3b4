package group.flowbird.mpp.utils

import android.content.Context
import com.google.gson.Gson
import group.flowbird.mpp.R
import group.flowbird.mpp.model.directDebit.BuckarooPaymentMethod
import java.net.Inet4Address
import java.net.NetworkInterface

/** The iDEAL banks the app offers (res/raw/buckaroo_payment_methods). */
fun getBuckarooPaymentMethod(context: Context): BuckarooPaymentMethod? =
    context.resources.openRawResource(R.raw.buckaroo_payment_methods).reader().use {
        Gson().fromJson(it, BuckarooPaymentMethod::class.java)
    }

/** The device's IPv4 address on its first network interface that is up and not loopback. */
@Suppress("UNUSED_PARAMETER")
fun getIpAddress(context: Context): String? =
    NetworkInterface.getNetworkInterfaces()?.toList().orEmpty()
        .filter { it.isUp && !it.isLoopback }
        .flatMap { it.inetAddresses.toList() }
        .firstOrNull { it is Inet4Address }?.hostAddress
