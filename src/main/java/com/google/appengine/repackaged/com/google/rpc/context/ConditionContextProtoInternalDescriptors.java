/*
 * Builds the protobuf file descriptor for this package once, during class initialization, from
 * embedded serialized descriptor data. It links that data to one dependency found by class name
 * and stores the result in a static field through an assigner callback.
 */
package com.google.appengine.repackaged.com.google.rpc.context;

public final class ConditionContextProtoInternalDescriptors {
  /**
   * Public and non-final; the assigner callback in the static block is the only code shown that
   * sets it.
   */
  public static com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // The concatenated literals form a single array element of serialized descriptor bytes, with
    // escapes carrying raw byte values, so editing this text by hand would corrupt the descriptor.
    java.lang.String[] descriptorData = {
      "\n*google/rpc/context/condition_context.p"
          + "roto\022\022google.rpc.context\032\033google/api/visi"
          + "bility.proto\"E\n\005Match\022\023\n\013entity_tags\030\001 \003"
          + "(\t\022\016\n\006exists\030\002 \001(\010:\027\372\322\344\223\002\021\022\017GOOGLE_INTER"
          + "NAL\"\221\001\n\027ConditionRequestContext\022+\n\010if_ma"
          + "tch\030\001 \001(\0132\031.google.rpc.context.Match\0220\n\r"
          + "if_none_match\030\002 \001(\0132\031.google.rpc.context"
          + ".Match:\027\372\322\344\223\002\021\022\017GOOGLE_INTERNAL\"G\n\030Cond"
          + "itionResponseContext\022\022\n\nentity_tag\030\001 \001(\t"
          + ":\027\372\322\344\223\002\021\022\017GOOGLE_INTERNALB1\n\026com.google."
          + "rpc.contextB\025ConditionContextProtoP\001b\006pro"
          + "to3"
    };
    com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor.
            InternalDescriptorAssigner
        assigner =
            new com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor
                    .InternalDescriptorAssigner() {
                  public com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry
                      assignDescriptors(
                          com.google.appengine.repackaged.com.google.protobuf.Descriptors
                                  .FileDescriptor
                              root) {
                    // Publishes the root descriptor built from the data above.
                    descriptor = root;
                    // Supplies no extension registry, so no extra extensions are applied to the
                    // descriptor.
                    return null;
                  }
                };
    // Dependencies are resolved by class name, with their proto file names alongside.
    com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor.
        internalBuildGeneratedFileFrom(
            descriptorData,
            ConditionContextProtoInternalDescriptors.class,
            new java.lang.String[] {
              "com.google.api.VisibilityProtoInternalDescriptors",
            },
            new java.lang.String[] {
              "google/api/visibility.proto",
            },
            assigner);
  }
}
