/*
 * Unchecked error raised when fields cannot be injected or a class has several @ProvidesInstance
 * methods.
 */
package us.mitavik.pancake;

public class PancakeInjectionException extends RuntimeException
{
   public PancakeInjectionException( String message )
   {
      super( message );
   }
}
