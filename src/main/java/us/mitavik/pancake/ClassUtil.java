package us.mitavik.pancake;

import java.lang.annotation.Annotation;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Reflection helpers for Pancake.
 */
public class ClassUtil
{
   /**
    * Returns the fields of the class carrying the annotation; with includeSuperclasses, the fields its superclasses declare too.
    */
   public static Field[] getAnnotatedDeclaredFields( Class cls, Class< ? extends Annotation > annotation, boolean includeSuperclasses )
   {
      ArrayList< Field > found = new ArrayList< Field >();
      for( Class current = cls; current != null && current != Object.class; current = current.getSuperclass() )
      {
         for( Field field : current.getDeclaredFields() )
         {
            if( field.isAnnotationPresent( annotation ) )
            {
               found.add( field );
            }
         }
         if( !includeSuperclasses )
         {
            break;
         }
      }
      return found.toArray( new Field[ 0 ] );
   }

   /**
    * Returns the methods of the class carrying the annotation; with includeSuperclasses, the methods its superclasses declare too.
    */
   public static Method[] getAnnotatedMethods( Class cls, Class< ? extends Annotation > annotation, boolean includeSuperclasses )
   {
      ArrayList< Method > found = new ArrayList< Method >();
      for( Class current = cls; current != null && current != Object.class; current = current.getSuperclass() )
      {
         for( Method method : current.getDeclaredMethods() )
         {
            if( method.isAnnotationPresent( annotation ) )
            {
               found.add( method );
            }
         }
         if( !includeSuperclasses )
         {
            break;
         }
      }
      return found.toArray( new Method[ 0 ] );
   }

   /**
    * Creates an instance through the class's public default constructor.
    */
   public static < T > T getInstance( Class< T > cls )
   {
      try
      {
         return cls.getConstructor().newInstance();
      }
      catch( Exception e )
      {
         throw new PancakeInstantionException( "Cannot create an instance of " + cls.getSimpleName() + ": " + e );
      }
   }
}
