/*
 * Caches the @Inject-annotated fields of one class and fills them on instances of exactly that
 * class. build() gathers the fields once through ClassUtil. inject() checks the instance's runtime
 * class against the cached class, then sets each field to the result of Pancake.make for the
 * field's declared type. Bindings and @ProvidesInstance methods therefore apply per field.
 */
package us.mitavik.pancake;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

public class Injector
{
   private ArrayList< Field > injectableFields = new ArrayList< Field >();
   private Class cls = null;
   
   public Injector()
   {
   }
   
   /**
    * Factory Method!
    */
   public static Injector build( Class forClass )
   {
      Field[] fields = ClassUtil.getAnnotatedDeclaredFields( forClass, Inject.class, true );
      Injector toReturn = new Injector();
      toReturn.injectableFields.addAll( Arrays.asList( fields ) );
      toReturn.cls = forClass;
      return toReturn;
   }
   
   
   /**
    * Sets every @Inject field of the given instance to an instance made by Pancake.
    */
   public void inject( Object instance )
   {
      // Exact class comparison: a subclass instance is rejected, even though the superclass's
      // fields would fit it.
      if( instance.getClass() != cls )
      {
         throw new PancakeInjectionException("Attempted to inject a different type than this Injector allows.  This Injector " +
                  "injects type '" + cls.getSimpleName() + "' objects, but inject() was given a type '" + 
                  instance.getClass().getSimpleName() + "' object!" );
      }
      for( Field field : injectableFields )
      {
         // Access is switched on only for the write and switched back afterwards, so private
         // fields can be set without being left accessible.
         boolean alreadyAccessible = field.isAccessible();
         if( alreadyAccessible == false )
         {
            field.setAccessible( true );
         }
         try
         {
            // Uses the one-argument make(), so the field type's binding and any @ProvidesInstance
            // method decide what is stored.
            field.set( instance, Pancake.make( field.getType() ) );
         }
         catch ( IllegalAccessException e )
         {
            throw new PancakeInjectionException( "IllegalAccessException while attempting to inject field '" +
                     field.getName() + "': " + e.getMessage() );
         }
         if( alreadyAccessible == false )
         {
            field.setAccessible( alreadyAccessible );
         }
      }
   }
}
