/*
 * Holds one type mapping: Pancake.make substitutes bindingTo whenever bindingFrom is requested.
 */
package us.mitavik.pancake;

public class Binding
{
   public Class bindingFrom;
   public Class bindingTo;
   
   public void to( Class newBindingTo )
   {
      bindingTo = newBindingTo;
   }
}
