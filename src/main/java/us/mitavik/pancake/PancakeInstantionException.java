/*
 * Unchecked error raised when make() cannot produce an instance of the requested type.
 */
package us.mitavik.pancake;

public class PancakeInstantionException extends RuntimeException
{
   public PancakeInstantionException( String message )
   {
      super( message );
   }
}
