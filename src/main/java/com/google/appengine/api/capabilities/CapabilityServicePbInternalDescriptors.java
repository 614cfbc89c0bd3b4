/*
 * Builds the protobuf file descriptor for the capability service once, when the class loads, and
 * stores it in a static field. The static initializer passes serialized descriptor chunks, this
 * class, and one dependency (given as a holder class name and a proto path) to the protobuf
 * runtime. The runtime then hands the built root back through an assigner callback.
 */
package com.google.appengine.api.capabilities;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

public final class CapabilityServicePbInternalDescriptors {

  /**
   * Set only by the assigner callback while the static initializer runs; it is public and
   * non-final, so other code can still reassign it.
   */
  public static Descriptors.FileDescriptor descriptor;

  static {
    // The runtime joins these chunks in order, so only their order and exact bytes matter, not
    // where the splits fall.
    String[] descriptorData = {
      "\n",
      "4apphosting/api/capabilities/capability_service.proto\022\n",
      "apphosting\032\"apphosting/base/capabilities.proto\"E\n",
      "\020IsEnabledRequest\022\017\n",
      "\007package\030\001 \002(\t\022\022\n",
      "\ncapability\030\002 \003(\t\022\f\n",
      "\004call\030\003 \003(\t\"",
      "\223\002\n",
      "\021IsEnabledResponse\022C\n",
      "\016summary_status\030\001 \001(\0162+.apphosting.IsEnabledResponse.SummaryStatus\022\034\n",
      "\024time_until_scheduled\030\002 \001(\003\022",
      ",\n",
      "\006config\030\003 \003(\0132\034.apphosting.CapabilityConfig\"m\n\r",
      "SummaryStatus\022\013\n",
      "\007DEFAULT\020\000\022\013\n",
      "\007ENABLED\020\001\022\024\n",
      "\020SCHEDULED_FUTURE\020\002\022\021\n\r",
      "SCHEDULED_NOW\020\003\022\f\n",
      "\bDISABLED\020\004\022\013\n",
      "\007UNKNOWN\020\0052_\n",
      "\021CapabilityService\022J\n",
      "\tIsEnabled\022\034.apphosting.IsEnabledRequest\032\035.apphosting.IsEnabledResponse\"\000BC\n",
      "%com.google.appengine.api.capabilities\020\002(\002B\023CapabilityServicePb\210\001\001"
    };

    // The runtime calls this once, after the descriptor and its dependency are built.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
    new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        @Override
        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            descriptor = root;
            // Returning null tells the runtime that no extensions need registering for this file.
            return null;
        }
    };
    
    // The dependency class name and proto path are paired by position, and the runtime resolves
    // the dependency's descriptor through the named class.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
                                                              CapabilityServicePbInternalDescriptors.class,
                                                              new String[] {
                                                              "com.google.appengine.api.capabilities.CapabilitiesPbInternalDescriptors" },
                                                              new String[] {
                                                              "apphosting/base/capabilities.proto" }
                                                              ,assigner);
  }

}
