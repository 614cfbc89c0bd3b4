/*
 * Privileged action that opens the given URL through FirebasePerfUrlConnection.openStream, loads
 * its contents as Properties and returns them. It returns null when the stream is null or reading
 * fails.
 */
package org.apache.commons.logging;

import com.google.firebase.perf.network.FirebasePerfUrlConnection;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.security.PrivilegedAction;
import java.util.Properties;

final class e
  implements PrivilegedAction
{
  private final URL a;
  
  @Override
  public final Object run()
  {
    URL url = this.a;
    try
    {
      InputStream inStream = FirebasePerfUrlConnection.openStream(url);
      if (inStream != null)
      {
        Properties props = new Properties();
        props.load(inStream);
        inStream.close();
        return props;
      }
    }
    catch (IOException e)
    {
      // A read failure is logged only when diagnostics are on, and it then yields null, the same
      // result as a null stream.
      if (LogFactory.isDiagnosticsEnabled()) {
        LogFactory.access$2400("Unable to read URL " + url);
      }
    }
    return null;
  }
  
  e(URL url)
  {
    this.a = url;
  }
}
