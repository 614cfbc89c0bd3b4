/*
 * Builds the protobuf file descriptor for the datastore v4 schema from serialized descriptor text
 * embedded in the class, and publishes it in a public static field. Everything happens in the
 * static initializer: the serialized text, this class, and the name and proto path of one
 * dependency class are handed to the protobuf runtime. The runtime resolves that dependency,
 * parses and links the descriptor, and passes the result back through a callback. The callback
 * stores the descriptor before the initializer finishes, so any code that reads the field after
 * the class is initialized sees the built value rather than null.
 */
package com.google.apphosting.datastore;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

/**
 * Holds no instance state and declares no instance methods, so it is used only through its static
 * field. The JVM runs the static block below once per class loader, on first initialization. That
 * makes the descriptor build a one-time cost, paid the first time anything touches this class.
 */
public final class DatastoreV4InternalDescriptors {
  /**
   * Left non-final because it is assigned inside the anonymous callback, not directly in the
   * static block. Java does not allow a static final field to be assigned from an inner class
   * method. It stays null until the runtime calls the callback. If the build throws, the exception
   * escapes the static block and class initialization fails with an ExceptionInInitializerError,
   * so callers never observe a half-built value.
   */
  public static Descriptors.FileDescriptor descriptor;
  static {
    // Serialized descriptor bytes carried as Java string text. The runtime joins the array
    // elements and maps each char to one byte, so every octal escape is a raw byte and not a
    // printable character. Here the array has a single element joined from adjacent literals. The
    // data is length-prefixed protobuf wire format, so changing any literal by hand shifts the
    // encoded lengths and would make parsing fail or produce a different schema.
    String[] descriptorData = {
      "\n\'apphosting/datastore/datastore_v4.proto" +
      "\022\027apphosting.datastore.v4\032$apphosting/d" +
      "atastore/entity_v4.proto\"\201\003\n\005Error\"\367\002\n\t" +
      "ErrorCode\022\017\n\013BAD_REQUEST\020\001\022\032\n\026CONCURRENT" +
      "_TRANSACTION\020\002\022\022\n\016INTERNAL_ERROR\020\003\022\016\n\nNE" +
      "ED_INDEX\020\004\022\013\n\007TIMEOUT\020\005\022\025\n\021PERMISSION_DE" +
      "NIED\020\006\022\022\n\016BIGTABLE_ERROR\020\007\022 \n\034COMMITTED_" +
      "BUT_STILL_APPLYING\020\010\022\027\n\023CAPABILITY_DISAB" +
      "LED\020\t\022\031\n\025TRY_ALTERNATE_BACKEND\020\n\022\025\n\021SAFE" +
      "_TIME_TOO_OLD\020\013\022\026\n\022RESOURCE_EXHAUSTED\020\014\022\r" +
      "\n\tNOT_FOUND\020\r\022\022\n\016ALREADY_EXISTS\020\016\022\027\n\023FAI" +
      "LED_PRECONDITION\020\017\022\023\n\017UNAUTHENTICATED\020\020\022" +
      "\013\n\007ABORTED\020\021\"\226\001\n\014EntityResult\022/\n\006entity" +
      "\030\001 \002(\0132\037.apphosting.datastore.v4.Entity\022" +
      "\017\n\007version\030\002 \001(\003\022\016\n\006cursor\030\003 \001(\f\"4\n\nRes" +
      "ultType\022\010\n\004FULL\020\001\022\016\n\nPROJECTION\020\002\022\014\n\010KEY" +
      "_ONLY\020\003\"\361\002\n\005Query\022?\n\nprojection\030\002 \003(\0132+" +
      ".apphosting.datastore.v4.PropertyExpres" +
      "sion\0225\n\004kind\030\003 \003(\0132\'.apphosting.datastor" +
      "e.v4.KindExpression\022/\n\006filter\030\004 \001(\0132\037.ap" +
      "phosting.datastore.v4.Filter\0225\n\005order\030\005 \003" +
      "(\0132&.apphosting.datastore.v4.PropertyOrd" +
      "er\022<\n\010group_by\030\006 \003(\0132*.apphosting.datast" +
      "ore.v4.PropertyReference\022\024\n\014start_cursor" +
      "\030\007 \001(\f\022\022\n\nend_cursor\030\010 \001(\f\022\021\n\006offset\030\n " +
      "\001(\005:\0010\022\r\n\005limit\030\013 \001(\005\"\036\n\016KindExpression" +
      "\022\014\n\004name\030\001 \002(\t\"!\n\021PropertyReference\022\014\n\004na" +
      "me\030\002 \002(\t\"\323\001\n\022PropertyExpression\022<\n\010prope" +
      "rty\030\001 \002(\0132*.apphosting.datastore.v4.Prop" +
      "ertyReference\022]\n\024aggregation_function\030\002 \001" +
      "(\0162?.apphosting.datastore.v4.PropertyExp" +
      "ression.AggregationFunction\" \n\023Aggregati" +
      "onFunction\022\t\n\005FIRST\020\001\"\311\001\n\rPropertyOrder\022" +
      "<\n\010property\030\001 \002(\0132*.apphosting.datastore" +
      ".v4.PropertyReference\022N\n\tdirection\030\002 \001(\0162" +
      "0.apphosting.datastore.v4.PropertyOrder." +
      "Direction:\tASCENDING\"*\n\tDirection\022\r\n\tASC" +
      "ENDING\020\001\022\016\n\nDESCENDING\020\002\"\216\001\n\006Filter\022B\n\020c" +
      "omposite_filter\030\001 \001(\0132(.apphosting.datas" +
      "tore.v4.CompositeFilter\022@\n\017property_filt" +
      "er\030\002 \001(\0132\'.apphosting.datastore.v4.Prope" +
      "rtyFilter\"\234\001\n\017CompositeFilter\022C\n\boperator" +
      "\030\001 \002(\01621.apphosting.datastore.v4.Composit" +
      "eFilter.Operator\022/\n\006filter\030\002 \003(\0132\037.appho" +
      "sting.datastore.v4.Filter\"\023\n\010Operator\022\007\n\003" +
      "AND\020\001\"\276\002\n\016PropertyFilter\022<\n\010property\030\001 \002" +
      "(\0132*.apphosting.datastore.v4.PropertyRef" +
      "erence\022B\n\boperator\030\002 \002(\01620.apphosting.da" +
      "tastore.v4.PropertyFilter.Operator\022-\n\005va" +
      "lue\030\003 \002(\0132\036.apphosting.datastore.v4.Valu" +
      "e\"{\n\010Operator\022\r\n\tLESS_THAN\020\001\022\026\n\022LESS_THA" +
      "N_OR_EQUAL\020\002\022\020\n\fGREATER_THAN\020\003\022\031\n\025GREATE" +
      "R_THAN_OR_EQUAL\020\004\022\t\n\005EQUAL\020\005\022\020\n\014HAS_ANCE" +
      "STOR\020\013\"\260\001\n\010GqlQuery\022\024\n\014query_string\030\001 \002" +
      "(\t\022\034\n\rallow_literal\030\002 \001(\010:\005false\0226\n\010name" +
      "_arg\030\003 \003(\0132$.apphosting.datastore.v4.Gql" +
      "QueryArg\0228\n\nnumber_arg\030\004 \003(\0132$.apphostin" +
      "g.datastore.v4.GqlQueryArg\"Z\n\013GqlQueryAr" +
      "g\022\014\n\004name\030\001 \001(\t\022-\n\005value\030\002 \001(\0132\036.apphost" +
      "ing.datastore.v4.Value\022\016\n\006cursor\030\003 \001(\f\"\251" +
      "\003\n\020QueryResultBatch\022L\n\022entity_result_type" +
      "\030\001 \002(\01620.apphosting.datastore.v4.EntityR" +
      "esult.ResultType\022<\n\rentity_result\030\002 \003(\0132" +
      "%.apphosting.datastore.v4.EntityResult\022\026" +
      "\n\016skipped_cursor\030\003 \001(\f\022\022\n\nend_cursor\030\004 \001" +
      "(\f\022O\n\014more_results\030\005 \002(\01629.apphosting.da" +
      "tastore.v4.QueryResultBatch.MoreResultsT" +
      "ype\022\032\n\017skipped_results\030\006 \001(\005:\0010\022\030\n\020snap" +
      "shot_version\030\007 \001(\003\"V\n\017MoreResultsType\022\020\n\f" +
      "NOT_FINISHED\020\001\022\034\n\030MORE_RESULTS_AFTER_LIM" +
      "IT\020\002\022\023\n\017NO_MORE_RESULTS\020\003\"\362\001\n\010Mutation\022@" +
      "\n\002op\030\001 \001(\0162+.apphosting.datastore.v4.Mut" +
      "ation.Operation:\007UNKNOWN\022)\n\003key\030\002 \001(\0132\034." +
      "apphosting.datastore.v4.Key\022/\n\006entity\030\003 \001" +
      "(\0132\037.apphosting.datastore.v4.Entity\"H\n\tOp" +
      "eration\022\013\n\007UNKNOWN\020\000\022\n\n\006INSERT\020\001\022\n\n\006UPDA" +
      "TE\020\002\022\n\n\006UPSERT\020\003\022\n\n\006DELETE\020\004\"S\n\016Mutation" +
      "Result\022)\n\003key\030\003 \001(\0132\034.apphosting.datasto" +
      "re.v4.Key\022\026\n\013new_version\030\004 \001(\003:\0010\"\244\002\n\022De" +
      "precatedMutation\022/\n\006upsert\030\001 \003(\0132\037.appho" +
      "sting.datastore.v4.Entity\022/\n\006update\030\002 \003(\013" +
      "2\037.apphosting.datastore.v4.Entity\022/\n\006inse" +
      "rt\030\003 \003(\0132\037.apphosting.datastore.v4.Entit" +
      "y\0227\n\016insert_auto_id\030\004 \003(\0132\037.apphosting.d" +
      "atastore.v4.Entity\022,\n\006delete\030\005 \003(\0132\034.app" +
      "hosting.datastore.v4.Key\022\024\n\005force\030\006 \001(\010:" +
      "\005false\"\353\001\n\030DeprecatedMutationResult\022\025\n\rin" +
      "dex_updates\030\001 \002(\005\0228\n\022insert_auto_id_key\030" +
      "\002 \003(\0132\034.apphosting.datastore.v4.Key\022\026\n\016u" +
      "psert_version\030\003 \003(\003\022\026\n\016update_version\030\004 " +
      "\003(\003\022\026\n\016insert_version\030\005 \003(\003\022\036\n\026insert_auto_id_version\030\006 " +
      "\003(\003\022\026\n\016delete_version\030\007 \003(\003\"\265\001\n\013ReadOptions\022W\n\020rea" +
      "d_consistency\030\001 \001(\01624.apphosting.datasto" +
      "re.v4.ReadOptions.ReadConsistency:\007DEFAU" +
      "LT\022\023\n\013transaction\030\002 \001(\f\"8\n\017ReadConsisten" +
      "cy\022\013\n\007DEFAULT\020\000\022\n\n\006STRONG\020\001\022\014\n\010EVENTUAL\020\002" +
      "\"v\n\rLookupRequest\022:\n\014read_options\030\001 \001(\0132" +
      "$.apphosting.datastore.v4.ReadOptions\022)\n" +
      "\003key\030\003 \003(\0132\034.apphosting.datastore.v4.Key" +
      "\"\256\001\n\016LookupResponse\0224\n\005found\030\001 \003(\0132%.app" +
      "hosting.datastore.v4.EntityResult\0226\n\007mis" +
      "sing\030\002 \003(\0132%.apphosting.datastore.v4.Enti" +
      "tyResult\022.\n\010deferred\030\003 \003(\0132\034.apphosting." +
      "datastore.v4.Key\"\253\002\n\017RunQueryRequest\022:\n\014r" +
      "ead_options\030\001 \001(\0132$.apphosting.datastore" +
      ".v4.ReadOptions\022:\n\014partition_id\030\002 \001(\0132$." +
      "apphosting.datastore.v4.PartitionId\022-\n\005q" +
      "uery\030\003 \001(\0132\036.apphosting.datastore.v4.Que" +
      "ry\0224\n\tgql_query\030\007 \001(\0132!.apphosting.datas" +
      "tore.v4.GqlQuery\022\035\n\025min_safe_time_second" +
      "s\030\004 \001(\003\022\034\n\024suggested_batch_size\030\005 \001(\005\"b\n" +
      "\020RunQueryResponse\0228\n\005batch\030\001 \002(\0132).appho" +
      "sting.datastore.v4.QueryResultBatch\022\024\n\014qu" +
      "ery_handle\030\002 \001(\f\",\n\024ContinueQueryRequest\022" +
      "\024\n\014query_handle\030\001 \002(\f\"Q\n\025ContinueQueryRes" +
      "ponse\0228\n\005batch\030\001 \002(\0132).apphosting.datast" +
      "ore.v4.QueryResultBatch\"S\n\027BeginTransacti" +
      "onRequest\022\032\n\013cross_group\030\001 \001(\010:\005false\022\034\n" +
      "\rcross_request\030\002 \001(\010:\005false\"/\n\030BeginTran" +
      "sactionResponse\022\023\n\013transaction\030\001 \002(\f\"&\n\017R" +
      "ollbackRequest\022\023\n\013transaction\030\001 \002(\f\"\022\n\020R" +
      "ollbackResponse\"\300\002\n\rCommitRequest\022\023\n\013tran" +
      "saction\030\001 \001(\f\0223\n\010mutation\030\005 \003(\0132!.appho" +
      "sting.datastore.v4.Mutation\022H\n\023deprecate" +
      "d_mutation\030\002 \001(\0132+.apphosting.datastore." +
      "v4.DeprecatedMutation\022H\n\004mode\030\004 \001(\0162+.ap" +
      "phosting.datastore.v4.CommitRequest.Mode:" +
      "\rTRANSACTIONAL\022\037\n\020ignore_read_only\030\006 \001(\010:" +
      "\005false\"0\n\004Mode\022\021\n\rTRANSACTIONAL\020\001\022\025\n\021NON_" +
      "TRANSACTIONAL\020\002\"\300\001\n\016CommitResponse\022@\n\017mu" +
      "tation_result\030\003 \003(\0132\'.apphosting.datasto" +
      "re.v4.MutationResult\022U\n\032deprecated_mutat" +
      "ion_result\030\001 \001(\01321.apphosting.datastore." +
      "v4.DeprecatedMutationResult\022\025\n\rindex_upd" +
      "ates\030\004 \001(\005\"s\n\022AllocateIdsRequest\022.\n\010allo" +
      "cate\030\001 \003(\0132\034.apphosting.datastore.v4.Key" +
      "\022-\n\007reserve\030\002 \003(\0132\034.apphosting.datastore" +
      ".v4.Key\"F\n\023AllocateIdsResponse\022/\n\talloca" +
      "ted\030\001 \003(\0132\034.apphosting.datastore.v4.Key2" +
      "\355\005\n\022DatastoreV4Service\022y\n\020BeginTransactio" +
      "n\0220.apphosting.datastore.v4.BeginTransac" +
      "tionRequest\0321.apphosting.datastore.v4.Beg" +
      "inTransactionResponse\"\000\022a\n\010Rollback\022(.app" +
      "hosting.datastore.v4.RollbackRequest\032).ap" +
      "phosting.datastore.v4.RollbackResponse\"\000\022" +
      "[\n\006Commit\022&.apphosting.datastore.v4.Commi" +
      "tRequest\032\'.apphosting.datastore.v4.Commit" +
      "Response\"\000\022a\n\010RunQuery\022(.apphosting.datas" +
      "tore.v4.RunQueryRequest\032).apphosting.data" +
      "store.v4.RunQueryResponse\"\000\022p\n\rContinueQu" +
      "ery\022-.apphosting.datastore.v4.ContinueQue" +
      "ryRequest\032..apphosting.datastore.v4.Conti" +
      "nueQueryResponse\"\000\022[\n\006Lookup\022&.apphosting" +
      ".datastore.v4.LookupRequest\032\'.apphosting." +
      "datastore.v4.LookupResponse\"\000\022j\n\013Allocate" +
      "Ids\022+.apphosting.datastore.v4.AllocateIds" +
      "Request\032,.apphosting.datastore.v4.Alloca" +
      "teIdsResponse\"\000B!\n\037com.google.apphosting." +
      "datastore"
    };
    // The hook through which the runtime hands back the finished descriptor. Only this hook can
    // see the built object.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
      new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
        // The runtime calls this after it has parsed the bytes, attached the dependency descriptor
        // and cross-linked all type references. The root passed in is therefore already fully
        // usable.
        @Override
        public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
          // The only assignment of the public field. Once the initializer completes it holds the
          // same descriptor object that the runtime built and linked.
          descriptor = root;
          // Returning null tells the runtime there is no extension registry. No options are
          // re-parsed with extensions and nothing further is registered.
          return null;
        }
      };
    // The two string arrays are parallel. The class named at index i supplies the already-built
    // descriptor for the proto path at index i. Here there is one pair, the entity_v4 holder class
    // and its proto file. The runtime loads that class through this class's loader, which triggers
    // its own static initialization first, so the dependency descriptor exists before this one is
    // linked against it. The path given must match the dependency recorded inside the serialized
    // data. Otherwise the types this schema takes from entity_v4 cannot be resolved when the
    // descriptor is built.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
      DatastoreV4InternalDescriptors.class,
      new String[] {
        "com.google.apphosting.datastore.EntityV4InternalDescriptors"
      }, new String[] {
        "apphosting/datastore/entity_v4.proto"
      }, assigner);
  }
}
