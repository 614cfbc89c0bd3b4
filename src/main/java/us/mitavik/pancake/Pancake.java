/*
 * A process-wide registry and factory. A lazily created singleton holds class-to-Binding mappings
 * copied from PancakeModules, plus a cache of Injectors keyed by class. Modules must be added
 * before finishSetup(), because addModule() ignores them afterwards. make() resolves the requested
 * class through a single binding lookup, then uses either the class's @ProvidesInstance method or
 * a public constructor. inject() builds Injectors, which call make() for each field type, so
 * injected fields follow the same bindings.
 */
package us.mitavik.pancake;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;

public class Pancake
{
   private static Pancake instance = null;
   /**
    * Only set by finishSetup() and never reset in this class; once it is true, addModule() returns
    * without reading the module.
    */
   private static boolean initialized = false;
   /**
    * Keyed by the requested class (bindingFrom), and shared across all modules that have been
    * added.
    */
   private HashMap< Class, Binding > bindings = new HashMap< Class, Binding >();
   /**
    * One Injector per runtime class, created by inject() the first time that class is seen.
    */
   private HashMap< Class, Injector > injectors = new HashMap< Class, Injector >();
   
   private Pancake()
   {
   }
   
   
   /**
    * Every static entry point goes through here, so the first call of any of them creates the
    * single instance.
    */
   private static Pancake getPancake() 
   {
      if( instance == null )
      {
         instance = new Pancake();
      }
      return instance;
   }
   
   public static void finishSetup()
   {
      initialized = true;
   }
   
   
   public static void addModule( PancakeModule module )
   {
      if( initialized )
      {
         // Modules are no longer accepted once setup has finished
         return;
      }
      // Clear them in Case this is being called multiple times
      module.getBindings().clear();
      // This actually fills the Module's Bindings
      module.configure();
      
      Pancake thisPancake = getPancake();
      for( Binding binding : module.getBindings() )
      {
         // put() replaces any earlier binding for the same class, so the binding from the module
         // added last wins.
         thisPancake.bindings.put( binding.bindingFrom, binding );
      }
   }
   
   
   /**
    * Chooses a public constructor whose parameter types exactly match the arguments' runtime
    * classes, after wrappers are mapped to primitives. Example: make(Foo.class, 3, "a") looks up
    * Foo(int, String); a constructor declared Foo(Integer, String) or Foo(int, Object) is not
    * matched. A null argument fails at getClass(). A call with no extra arguments resolves to the
    * one-argument overload, because Java prefers the non-varargs method.
    */
   public static < T > T make( Class< T > forThisClass, Object... someParameters )
   {
      Pancake thisPancake = getPancake();
      // One lookup only: if A binds to B and B binds to C, make(A) builds a B.
      if( thisPancake.bindings.containsKey( forThisClass ) )
      {
         forThisClass = thisPancake.bindings.get( forThisClass ).bindingTo;
      }
      
      // Reached only when no binding exists or the binding target is itself an interface, since
      // the binding has already been applied.
      if( forThisClass.isInterface() )
      {
         throw new PancakeInstantionException("Attempted to instantiate an interface: " + forThisClass.getSimpleName() + ".  Pancake " +
                  "does not have a binding for this interface.  Could that be the problem?");
      }
      ArrayList< Class > parameterTypes = new ArrayList< Class >();
      for( Object object : someParameters )
      {
         Class newClass = object.getClass();
         //Special Case for PRIMITIVES:
         if( newClass == Integer.class )
         {
            newClass = Integer.TYPE;
         }
         else if( newClass == Float.class )
         {
            newClass = Float.TYPE;
         }
         else if( newClass == Boolean.class )
         {
            newClass = Boolean.TYPE;
         }
         else if( newClass == Double.class )
         {
            newClass = Double.TYPE;
         }
         else if( newClass == Character.class )
         {
            newClass = Character.TYPE;
         }
         else if( newClass == Void.class )
         {
            newClass = Void.TYPE;
         }
         else if( newClass == Long.class )
         {
            newClass = Long.TYPE;
         }
         else if( newClass == Short.class )
         {
            newClass = Short.TYPE;
         }
         else if( newClass == Byte.class )
         {
            newClass = Byte.TYPE;
         }
         // The nine wrappers above become primitive types, so constructors declared with int, float
         // and the like are found. Any other argument keeps its own class.
         parameterTypes.add( newClass );
      }
      
      try
      {
         // getConstructor only sees public constructors with exactly these parameter types. A
         // missing match ends in the NoSuchMethodException branch, while an abstract class with a
         // matching public constructor fails in newInstance with InstantiationException.
         Constructor< T > constructor = forThisClass.getConstructor( parameterTypes.toArray( new Class[ 0 ] ) );
         return constructor.newInstance( someParameters );
      }
      catch ( NoSuchMethodException e )
      {
         throw new RuntimeException("Attempted to instantiate an abstract class: " + forThisClass.getSimpleName() + ".  Pancake " +
                     "does not have a binding for this class.  Could that be the problem?");
      }
      catch ( InvocationTargetException e )
      {
         throw new RuntimeException( "InvocationTargetException thrown attempting to instantiate " + forThisClass.getSimpleName() +
                  ": " + e.getMessage() );
      }
      catch ( InstantiationException e )
      {
         throw new RuntimeException( "InstantiationException thrown attempting to instantiate " + forThisClass.getSimpleName() +
                  ": " + e.getMessage() );
      }
      catch ( IllegalAccessException e )
      {
         throw new RuntimeException( "IllegalAccessException thrown attempting to instantiate " + forThisClass.getSimpleName() +
                  ": " + e.getMessage() );
      }
   }
   
   
   @SuppressWarnings("unchecked")
   public static < T > T make( Class< T > forThisClass )
   {
      Pancake thisPancake = getPancake();
      if( thisPancake.bindings.containsKey( forThisClass ) )
      {
         forThisClass = thisPancake.bindings.get( forThisClass ).bindingTo;
      }

      // Searches the resolved class, so once a binding exists, annotations on the requested type
      // itself are not consulted.
      Method[] factoryMethods = ClassUtil.getAnnotatedMethods( forThisClass, ProvidesInstance.class, false );
      if( factoryMethods.length > 0 )
      {
         if( factoryMethods.length > 1 )
         {
            throw new PancakeInjectionException( "More than one method tagged with @ProvidesInstance for class '" +
                     forThisClass.getSimpleName() + "'.  This is not allowed."  );
         }
         Method method = factoryMethods[ 0 ];
         try
         {
            T toReturn = ( T ) method.invoke( null );
            return toReturn;
         }
         catch( Exception e )
         {
            throw new PancakeInstantionException( "Failed to execute @ProvidesInstance method for class '" +
                     forThisClass.getSimpleName() + "': " + e.getMessage() );
         }
      }
      
      else
      {
         // Without a @ProvidesInstance method, a public default constructor is required
         try
         {
            // Probe only: the result is discarded and construction is left to
            // ClassUtil.getInstance. An unbound interface has no constructor and fails here with
            // the message below.
            forThisClass.getConstructor();
         }
         catch ( NoSuchMethodException e )
         {
            throw new PancakeInstantionException( "Cannot create an instance of " +
                     forThisClass.getSimpleName() + " because it does not have a public default constructor " +
                     "or a tagged parameterless @ProvidesInstance method." );
         }
         return ClassUtil.getInstance( forThisClass );
      }
   }
   
   
   /**
    * Injects the @Inject member fields of the given instance.
    * @param asThis
    *           Will run Injection on this Instance's member fields
    */
   public static void inject( Object asThis )
   {
      // Keyed by the instance's runtime class, which matches the exact-class check that
      // Injector.inject() performs.
      Class cls = asThis.getClass();
      Pancake thisPancake = getPancake();
      
      // First create an Injector without adding it to the list
      Injector tempInjector = Injector.build( cls );
      tempInjector.inject( asThis );
      
      // The cache is filled on the first call for a class and reused by later calls.
      if( thisPancake.injectors.containsKey( cls ) == false )
      {
         Injector injector = Injector.build( cls );
         thisPancake.injectors.put( cls, injector );
      }
      Injector cacheInjector = thisPancake.injectors.get( cls );
      cacheInjector.inject( asThis );
   }
}
