package us.mitavik.logging;

/**
 * Logging contract shared by the REST core and its helpers; bound to a concrete logger through Pancake.
 */
public interface DebugLogger
{
   boolean isLoggingSuppressed();

   void spamLine( String message );

   void msgLine( String message );

   void errLine( String message );

   void warnLine( String message );

   void flagLine( String message );

   void errLine( String message, Throwable error );

   void warnLine( String message, Throwable error );

   void restLine( String message );

   void assertFail( String message );
}
