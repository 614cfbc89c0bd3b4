/*
 * Builds the protobuf file descriptor for the datastore service proto once, when the class is
 * initialized, and publishes it in the static descriptor field. The static initializer hands the
 * serialized descriptor data and its dependencies to the protobuf runtime. The runtime then calls
 * back the assigner with the finished descriptor, and the assigner stores it. The field stays null
 * until that callback runs, so code that reads it must trigger this class's initialization first,
 * as dependent generated files do.
 */
package com.google.apphosting.client.datastoreservice.proto;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

/**
 * Internal class containing descriptor logic for the datastore service proto file.
 *
 */
public final class DatastoreServiceInternalDescriptors {

  /**
   * All descriptors for the service definition file, to initialize dependent files.
   */
  public static Descriptors.FileDescriptor descriptor;

  static {
    // Serialized file descriptor bytes written as escaped string literals, one character per byte,
    // split into concatenated pieces. The protobuf runtime joins the array elements and parses the
    // result as a whole descriptor. Changing any character, including escapes or lengths, makes
    // the embedded length prefixes disagree with the content, and the build fails while the class
    // initializes. The data must be regenerated from the proto file rather than edited by hand.
    String[] descriptorData = {
      "\n@apphosting/client/datastoreservice/pro"
          + "to/datastore_service.proto\0220apphosting"
          + ".client.datastoreservice.proto.service\032"
          + "\'apphosting/datastore/datastore_v4.prot"
          + "o\032$apphosting/datastore/entity_v4.proto"
          + "\032\033gdata/rosy/proto/core.proto\"v\n\rRequest"
          + "Header\022\022\n\ndataset_id\030\001 \001(\t\022\037\n\027client_t"
          + "oken_project_id\030\017 \001(\t\022\027\n\017apiary_id_toke"
          + "n\030\020 \001(\t\022\027\n\017client_id_token\030\021 \001(\t\"/\n\016Resp"
          + "onseHeader\022\035\n\006errors\030\001 \001(\0132\r.gdata.Error"
          + "s\"\307\001\n\rLookupRequest\022O\n\006header\030\004 \001(\0132?.apph"
          + "osting.client.datastoreservice.proto.ser"
          + "vice.RequestHeader\022:\n\014read_options\030\001 \001(\0132"
          + "$.apphosting.datastore.v4.ReadOptions\022)\n"
          + "\003key\030\003 \003(\0132\034.apphosting.datastore.v4.Key"
          + "\"\200\002\n\016LookupResponse\022P\n\006header\030\004 \001(\0132@.app"
          + "hosting.client.datastoreservice.proto.se"
          + "rvice.ResponseHeader\0224\n\005found\030\001 \003(\0132%.app"
          + "hosting.datastore.v4.EntityResult\0226\n\007mis"
          + "sing\030\002 \003(\0132%.apphosting.datastore.v4.Ent"
          + "ityResult\022.\n\010deferred\030\003 \003(\0132\034.apphosting"
          + ".datastore.v4.Key\"\256\001\n\021BlindWriteRequest\022"
          + "O\n\006header\030\004 \001(\0132?.apphosting.client.data"
          + "storeservice.proto.service.RequestHeader"
          + "\022H\n\023deprecated_mutation\030\001 \002(\0132+.apphostin"
          + "g.datastore.v4.DeprecatedMutation\"\275\001\n\022Bl"
          + "indWriteResponse\022P\n\006header\030\004 \001(\0132@.apphos"
          + "ting.client.datastoreservice.proto.servi"
          + "ce.ResponseHeader\022U\n\032deprecated_mutation"
          + "_result\030\001 \001(\01321.apphosting.datastore.v4."
          + "DeprecatedMutationResult\"\277\002\n\017RunQueryReq"
          + "uest\022O\n\006header\030\004 \001(\0132?.apphosting.client"
          + ".datastoreservice.proto.service.RequestH"
          + "eader\022:\n\014read_options\030\001 \001(\0132$.apphosting"
          + ".datastore.v4.ReadOptions\022:\n\014partition_i"
          + "d\030\002 \001(\0132$.apphosting.datastore.v4.Partit"
          + "ionId\022-\n\005query\030\003 \001(\0132\036.apphosting.datast"
          + "ore.v4.Query\0224\n\tgql_query\030\007 \001(\0132!.apphos"
          + "ting.datastore.v4.GqlQuery\"\236\001\n\020RunQueryR"
          + "esponse\022P\n\006header\030\004 \001(\0132@.apphosting.cli"
          + "ent.datastoreservice.proto.service.Respo"
          + "nseHeader\0228\n\005batch\030\001 \001(\0132).apphosting.da"
          + "tastore.v4.QueryResultBatch\"\231\002\n\027BeginTra"
          + "nsactionRequest\022O\n\006header\030\004 \001(\0132?.apphost"
          + "ing.client.datastoreservice.proto.servic"
          + "e.RequestHeader\022{\n\017isolation_level\030\001 \001(\016"
          + "2X.apphosting.client.datastoreservice.pr"
          + "oto.service.BeginTransactionRequest.Isola"
          + "tionLevel:\010SNAPSHOT\"0\n\016IsolationLevel\022\014\n\010"
          + "SNAPSHOT\020\000\022\020\n\014SERIALIZABLE\020\001\"\201\001\n\030BeginTr"
          + "ansactionResponse\022P\n\006header\030\004 \001(\0132@.apphos"
          + "ting.client.datastoreservice.proto.servi"
          + "ce.ResponseHeader\022\023\n\013transaction\030\001 \001(\014\"w"
          + "\n\017RollbackRequest\022O\n\006header\030\004 \001(\0132?.apphos"
          + "ting.client.datastoreservice.proto.servic"
          + "e.RequestHeader\022\023\n\013transaction\030\001 \002(\014\"d\n\020"
          + "RollbackResponse\022P\n\006header\030\004 \001(\0132@.apphost"
          + "ing.client.datastoreservice.proto.service"
          + ".ResponseHeader\"\252\003\n\rCommitRequest\022O\n\006heade"
          + "r\030\004 \001(\0132?.apphosting.client.datastoreser"
          + "vice.proto.service.RequestHeader\022\023\n\013tran"
          + "saction\030\001 \001(\014\0223\n\010mutation\030\006 \003(\0132!.apphost"
          + "ing.datastore.v4.Mutation\022H\n\023deprecated_"
          + "mutation\030\002 \001(\0132+.apphosting.datastore.v4"
          + ".DeprecatedMutation\022a\n\004mode\030\005 \001(\0162D.apph"
          + "osting.client.datastoreservice.proto.ser"
          + "vice.CommitRequest.Mode:\rTRANSACTIONAL\022\037"
          + "\n\020ignore_read_only\030\007 \001(\010:\005false\"0\n\004Mode\022"
          + "\021\n\rTRANSACTIONAL\020\001\022\025\n\021NON_TRANSACTIONAL\020"
          + "\002\"\222\002\n\016CommitResponse\022P\n\006header\030\002 \001(\0132@.ap"
          + "phosting.client.datastoreservice.proto.s"
          + "ervice.ResponseHeader\022@\n\017mutation_result"
          + "\030\003 \003(\0132\'.apphosting.datastore.v4.Mutatio"
          + "nResult\022U\n\032deprecated_mutation_result\030\001 \001"
          + "(\01321.apphosting.datastore.v4.Deprecated"
          + "MutationResult\022\025\n\rindex_updates\030\004 \001(\005\"\220\001"
          + "\n\022AllocateIdsRequest\022O\n\006header\030\002 \001(\0132?.ap"
          + "phosting.client.datastoreservice.proto.s"
          + "ervice.RequestHeader\022)\n\003key\030\001 \003(\0132\034.apph"
          + "osting.datastore.v4.Key\"\222\001\n\023AllocateIdsR"
          + "esponse\022P\n\006header\030\002 \001(\0132@.apphosting.clie"
          + "nt.datastoreservice.proto.service.Respons"
          + "eHeader\022)\n\003key\030\001 \003(\0132\034.apphosting.datas"
          + "tore.v4.KeyB5\n3com.google.apphosting.cli"
          + "ent.datastoreservice.proto"
    };

    // Callback the protobuf runtime invokes once the descriptor and its dependencies are linked.
    // It is the only place the static field gets assigned.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          @Override
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            // Publishes the built root descriptor. Dependent descriptor classes read this field
            // when they build, so it has to be set before the static initializer returns.
            descriptor = root;
            // Returning null tells the runtime there is no extension registry to re-parse the
            // descriptor with, so the parsed descriptor is kept as is.
            return null;
          }
        };

    // The two string arrays are parallel, and entries at the same position describe the same
    // dependency. Each class name names a holder whose static descriptor field supplies the
    // already built descriptor of the proto file listed beside it. The file names must match the
    // dependency names recorded in the serialized data, because the runtime links dependencies by
    // those names. Adding, removing or reordering one entry without the matching entry in the
    // other array breaks that pairing. This call runs the assigner before it returns, so the
    // descriptor field is set by the end of the initializer.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
      DatastoreServiceInternalDescriptors.class,
      new String[] {
        "com.google.apphosting.datastore.DatastoreV4InternalDescriptors",
        "com.google.apphosting.datastore.EntityV4InternalDescriptors",
        "com.google.appengine.repackaged.com.google.protos.gdata.proto2api.CoreInternalDescriptors",
      },
      new String[] {
        "apphosting/datastore/datastore_v4.proto",
        "apphosting/datastore/entity_v4.proto",
        "gdata/rosy/proto/core.proto",
      },
      assigner);
  }

}
