/*
 * Base for binding setups: configure() calls bind(X).to(Y) to append Bindings to the list that
 * Pancake.addModule clears, fills and then copies into its shared map.
 */
package us.mitavik.pancake;

import java.util.ArrayList;

public abstract class PancakeModule
{
   private ArrayList< Binding > bindings = new ArrayList< Binding >();
   
   public PancakeModule()
   {
   }
   
   public ArrayList< Binding > getBindings()
   {
      return bindings;
   }
   
   
   protected Binding bind( Class forThisClass )
   {
      Binding newBinding = new Binding();
      newBinding.bindingFrom = forThisClass;
      bindings.add( newBinding );
      return newBinding;
   }
   
   
   public abstract void configure();
}
