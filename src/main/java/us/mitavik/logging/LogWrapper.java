/*
 * Forwards each DebugLogger call to baseLogger when it is non-null and otherwise drops it, so
 * logging through a wrapper with no base logger attached does nothing instead of throwing a
 * NullPointerException.
 */
package us.mitavik.logging;

/**
 * Forwards all logging calls to a base logger, if one is set.
 */
public class LogWrapper implements DebugLogger
{
   /**
    * Package-visible, so it can be set from within us.mitavik.logging; while it is null,
    * isLoggingSuppressed returns true and every logging method returns without output.
    */
   DebugLogger baseLogger = null;

   public LogWrapper()
   {
   }
   
   /**
    * Reports suppression when there is nowhere to send output; otherwise the base logger's own
    * answer is returned unchanged.
    */
   public boolean isLoggingSuppressed()
   {
      if( baseLogger == null )
      {
         return true;
      }
      return baseLogger.isLoggingSuppressed();
   }
   
   public void spamLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.spamLine( message );
      }
   }

   public void msgLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.msgLine( message );
      }
   }

   public void errLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.errLine( message );
      }
   }

   public void warnLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.warnLine( message );
      }
   }

   public void flagLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.flagLine( message );
      }
   }

   public void errLine( String message, Throwable error )
   {
      if( baseLogger != null )
      {
         baseLogger.errLine( message, error );
      }
   }

   public void warnLine( String message, Throwable error )
   {
      if( baseLogger != null )
      {
         baseLogger.warnLine( message, error );
      }
   }

   public void restLine( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.restLine( message );
      }
   }

   public void assertFail( String message )
   {
      if( baseLogger != null )
      {
         baseLogger.assertFail( message );
      }
   }
}
