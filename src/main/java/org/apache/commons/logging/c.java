/*
 * Privileged action that opens the LogFactory service-provider file as a stream. It reads through
 * the given class loader, or through the system loader when that loader is null.
 */
package org.apache.commons.logging;

import java.security.PrivilegedAction;

final class c
  implements PrivilegedAction
{
  private final ClassLoader a;
  private final String b;
  
  @Override
  public final Object run()
  {
    String resourceName = this.b;
    ClassLoader classLoader = this.a;
    if (classLoader != null) {
      // getResourceAsStream returns null when the resource is absent, so callers must handle a
      // null result.
      return classLoader.getResourceAsStream(resourceName);
    }
    return ClassLoader.getSystemResourceAsStream(resourceName);
  }
  
  c(ClassLoader classLoader)
  {
    this.a = classLoader;
    this.b = "META-INF/services/org.apache.commons.logging.LogFactory";
  }
}
