/*
 * Privileged action that finds every commons-logging.properties resource visible to the given
 * class loader, or to the system loader when it is null. It returns an Enumeration of URLs, or
 * null on failure.
 */
package org.apache.commons.logging;

import java.io.IOException;
import java.security.PrivilegedAction;

final class d
  implements PrivilegedAction
{
  private final ClassLoader a;
  private final String b;
  
  @Override
  public final Object run()
  {
    String resourceName = this.b;
    try
    {
      ClassLoader classLoader = this.a;
      if (classLoader != null) {
        return classLoader.getResources(resourceName);
      }
      return ClassLoader.getSystemResources(resourceName);
    }
    catch (IOException exception)
    {
      // An IOException is reported only when diagnostics are enabled. A NoSuchMethodError is
      // dropped without a message. Both paths end in the null return.
      if (LogFactory.isDiagnosticsEnabled()) {
        LogFactory.access$2400("Exception while trying to find configuration file " + resourceName + ":" + exception.getMessage());
      }
    }
    catch (NoSuchMethodError ignored) {}
    return null;
  }
  
  d(ClassLoader classLoader)
  {
    this.a = classLoader;
    this.b = "commons-logging.properties";
  }
}
