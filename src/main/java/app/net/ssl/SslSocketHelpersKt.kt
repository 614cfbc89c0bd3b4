/*
 * Adds two SocketAdapter extensions that ignore the factory and always answer no support and no
 * trust manager.
 */
package app.net.ssl

import javax.net.ssl.SSLSocketFactory
import javax.net.ssl.X509TrustManager

import okhttp3.internal.platform.android.SocketAdapter

public fun SocketAdapter.supportsSslFactory(sslSocketFactory: SSLSocketFactory): Boolean =
  false

public fun SocketAdapter.findTrustManager(sslSocketFactory: SSLSocketFactory):
    X509TrustManager? = null
