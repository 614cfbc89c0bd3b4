package com.google.appengine.repackaged.com.google.datastore.v1;

public final class EntityProtoInternalDescriptors {
  public static com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n"
      + " google/datastore/v1/entity.proto\u0012"
      + "\u0013google.datastore.v1\u001a\u001fgoogle/protobuf/timestamp.proto\u001a\u001cgoog"
      + "le/protobuf/struct.proto\u001a\u0018google/type/latlng.proto\"L\n"
      + "\u000bPartitionId\u0012\u0012\n"
      + "\nproject_id\u0018\u0002 \u0001(\t\u0012\u0013\n"
      + "\u000bdatabase_id\u0018\u0003 \u0001(\t\u0012\u0014\n"
      + "\fnamespace_id\u0018\u0004 \u0001(\t\"\u00b7\u0001\n"
      + "\u0003Key\u00126\n"
      + "\fpartition_id\u0018\u0001 \u0001(\u000b2 .google.datastore.v1.PartitionId\u00122\n"
      + "\u0004path\u0018\u0002 \u0003(\u000b2$.google.datastore.v1.Key.PathElement\u001aD\n"
      + "\u000bPathElement\u0012\f\n"
      + "\u0004kind\u0018\u0001 \u0001(\t\u0012\f\n"
      + "\u0002id\u0018\u0002 \u0001(\u0003H\u0000\u0012\u000e\n"
      + "\u0004name\u0018\u0003 \u0001(\tH\u0000B\t\n"
      + "\u0007id_type\"8\n"
      + "\n"
      + "ArrayValue\u0012*\n"
      + "\u0006values\u0018\u0001 \u0003(\u000b2\u001a.google.datastore.v1.Value\"\u00f1\u0003\n"
      + "\u0005Value\u00120\n"
      + "\n"
      + "null_value\u0018\u000b"
      + " \u0001(\u000e2\u001a.google.protobuf.NullValueH\u0000\u0012\u0017\n"
      + "\rboolean_value\u0018\u0001 \u0001(\bH\u0000\u0012\u0017\n"
      + "\rinteger_value\u0018\u0002 \u0001(\u0003H\u0000\u0012\u0016\n"
      + "\fdouble_value\u0018\u0003 \u0001(\u0001H\u0000\u00125\n"
      + "\u000ftimestamp_value\u0018\n"
      + " \u0001(\u000b2\u001a.google.protobuf.TimestampH\u0000\u0012-\n"
      + "\tkey_value\u0018\u0005 \u0001(\u000b2\u0018.google.datastore.v1.KeyH\u0000\u0012\u0016\n"
      + "\fstring_value\u0018\u0011 \u0001(\tH\u0000\u0012\u0014\n"
      + "\n"
      + "blob_value\u0018\u0012 \u0001(\fH\u0000\u0012.\n"
      + "\u000fgeo_point_value\u0018\b \u0001(\u000b2\u0013.google.type.LatLngH\u0000\u00123\n"
      + "\f"
      + "entity_value\u0018\u0006 \u0001(\u000b2\u001b.google.datastore.v1.EntityH\u0000\u00126\n"
      + "\u000barray_value\u0018\t \u0001(\u000b2\u001f.google.datastore.v1.ArrayValueH\u0000\u0012\u000f\n"
      + "\u0007meaning\u0018\u000e \u0001(\u0005\u0012\u001c\n"
      + "\u0014exclude_from_indexes\u0018\u0013 \u0001(\bB\f\n"
      + "\n"
      + "value_type\"\u00bf\u0001\n"
      + "\u0006Entity\u0012%\n"
      + "\u0003key\u0018\u0001 \u0001(\u000b2\u0018.google.datastore.v1.Key\u0012?\n"
      + "\n"
      + "properties\u0018\u0003 \u0003(\u000b2+.google.datastore.v1.Entity.PropertiesEntry\u001aM\n"
      + "\u000fPropertiesEntry\u0012\u000b\n"
      + "\u0003key\u0018\u0001 \u0001(\t\u0012)\n"
      + "\u0005value\u0018\u0002 \u0001(\u000b2\u001a.google.datastore.v1.Value:\u00028\u0001B`\n"
      + "\u0017com.google.datastore.v1B\u000bEntityProtoP\u0001\u00aa\u0002\u0019Google.Cloud.Datastore.V1\u00ca\u0002\u0019Google\\Cloud\\Datastore\\V1b\u0006proto3"
    };
    com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor.    InternalDescriptorAssigner() {
      public com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry assignDescriptors(
          com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor root) {
        descriptor = root;
        return null;
      }
    };
    // Dependencies are resolved by class name, paired with their proto file names.
    com.google.appengine.repackaged.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        EntityProtoInternalDescriptors.class,
        new java.lang.String[] {
          "com.google.appengine.repackaged.com.google.protobuf.TimestampProtoInternalDescriptors",
          "com.google.appengine.repackaged.com.google.protobuf.StructProtoInternalDescriptors",
          "com.google.appengine.repackaged.com.google.type.LatLngProtoInternalDescriptors",
        },
        new java.lang.String[] {
          "google/protobuf/timestamp.proto",
          "google/protobuf/struct.proto",
          "google/type/latlng.proto",
        }, assigner);
  }

}
