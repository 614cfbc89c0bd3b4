package com.google.appengine.repackaged.com.google.datastore.v1;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

public final class DatastoreProtoInternalDescriptors {
  public static Descriptors.FileDescriptor descriptor;
  static {
    java.lang.String[] descriptorData = {
      "\n#google/datastore/v1/datastore.proto\022\023google.datastore.v1\032\034google/api/annotations.proto\032 google/datastore/v1/entity.proto\032\037google/datastore/v1/query.proto\"\322\001\n" +
          "\rLookupRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\0226\n" +
          "\fread_options\030\001 \001(\0132 .google.datastore.v1.ReadOptions\022&\n" +
          "\004keys\030\003 \003(\0132\030.google.datastore.v1.Key\0228\n\r" +
          "property_mask\030\005 \001(\0132!.google.datastore.v1.PropertyMask\"\267\001\n" +
          "\016LookupResponse\0220\n" +
          "\005found\030\001 \003(\0132!.google.datastore.v1.EntityResult\0222\n" +
          "\007missing\030\002 \003(\0132!.google.datastore.v1.EntityResult\022*\n" +
          "\bdeferred\030\003 \003(\0132\030.google.datastore.v1.Key\022\023\n" +
          "\u000btransaction\030\005 \001(\f\"\323\002\n" +
          "\017RunQueryRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\0226\n" +
          "\fpartition_id\030\002 \001(\0132 .google.datastore.v1.PartitionId\0226\n" +
          "\fread_options\030\001 \001(\0132 .google.datastore.v1.ReadOptions\022+\n" +
          "\005query\030\003 \001(\0132\032.google.datastore.v1.QueryH\000\0222\n" +
          "\tgql_query\030\007 \001(\0132\035.google.datastore.v1.GqlQueryH\000\0228\n\r" +
          "property_mask\030\n" +
          " \001(\0132!.google.datastore.v1.PropertyMaskB\f\n\n" +
          "query_type\"\210\001\n" +
          "\020RunQueryResponse\0224\n" +
          "\005batch\030\001 \001(\0132%.google.datastore.v1.QueryResultBatch\022)\n" +
          "\005query\030\002 \001(\0132\032.google.datastore.v1.Query\022\023\n" +
          "\u000btransaction\030\005 \001(\f\"\210\001\n" +
          "\027BeginTransactionRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\022D\n" +
          "\023transaction_options\030\n" +
          " \001(\0132'.google.datastore.v1.TransactionOptions\"/\n" +
          "\030BeginTransactionResponse\022\023\n" +
          "\u000btransaction\030\001 \001(\f\"O\n" +
          "\017RollbackRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\022\023\n" +
          "\u000btransaction\030\001 \001(\f\"\022\n" +
          "\020RollbackResponse\"\343\002\n\r" +
          "CommitRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\0225\n" +
          "\004mode\030\005 \001(\0162'.google.datastore.v1.CommitRequest.Mode\022\025\n" +
          "\u000btransaction\030\001 \001(\fH\000\022I\n" +
          "\026single_use_transaction\030\n" +
          " \001(\0132'.google.datastore.v1.TransactionOptionsH\000\0220\n" +
          "\tmutations\030\006 \003(\0132\035.google.datastore.v1.Mutation\"F\n" +
          "\004Mode\022\024\n" +
          "\020MODE_UNSPECIFIED\020\000\022\021\n" +
          "\rTRANSACTIONAL\020\001\022\025\n" +
          "\021NON_TRANSACTIONAL\020\002B\026\n" +
          "\u0014transaction_selector\"~\n" +
          "\016CommitResponse\022=\n" +
          "\020mutation_results\030\003 \003(\0132#.google.datastore.v1.MutationResult\022\025\n\r" +
          "index_updates\030\004 \001(\005\022\026\n" +
          "\016commit_version\030\005 \001(\003\"\210\001\n" +
          "\025StreamingWriteRequest\022\022\n" +
          "\n" +
          "project_id\030\001 \001(\t\022\023\n" +
          "\u000bdatabase_id\030\002 \001(\t\022\024\n" +
          "\fstream_token\030\003 \001(\f\0220\n" +
          "\tmutations\030\004 \003(\0132\035.google.datastore.v1.Mutation\"m\n" +
          "\026StreamingWriteResponse\022\024\n" +
          "\fstream_token\030\001 \001(\f\022=\n" +
          "\020mutation_results\030\002 \003(\0132#.google.datastore.v1.MutationResult\"e\n" +
          "\022AllocateIdsRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\022&\n" +
          "\004keys\030\001 \003(\0132\030.google.datastore.v1.Key\"=\n" +
          "\023AllocateIdsResponse\022&\n" +
          "\004keys\030\001 \003(\0132\030.google.datastore.v1.Key\"d\n" +
          "\021ReserveIdsRequest\022\022\n" +
          "\n" +
          "project_id\030\b \001(\t\022\023\n" +
          "\u000bdatabase_id\030\t \001(\t\022&\n" +
          "\004keys\030\001 \003(\0132\030.google.datastore.v1.Key\"\024\n" +
          "\022ReserveIdsResponse\"\207\004\n" +
          "\bMutation\022-\n" +
          "\u0006insert\030\004 \001(\0132\033.google.datastore.v1.EntityH\000\022-\n" +
          "\u0006update\030\005 \001(\0132\033.google.datastore.v1.EntityH\000\022-\n" +
          "\u0006upsert\030\006 \001(\0132\033.google.datastore.v1.EntityH\000\022*\n" +
          "\u0006delete\030\007 \001(\0132\030.google.datastore.v1.KeyH\000\022\026\n" +
          "\fbase_version\030\b \001(\003H\001\022^\n" +
          "\034conflict_resolution_strategy\030\n" +
          " \001(\01628.google.datastore.v1.Mutation.ConflictResolutionStrategy\0228\n\r" +
          "property_mask\030\t \001(\0132!.google.datastore.v1.PropertyMask\"d\n" +
          "\032ConflictResolutionStrategy\022\030\n" +
          "\024STRATEGY_UNSPECIFIED\020\000\022\020\n" +
          "\fSERVER_VALUE\020\001\022\020\n" +
          "\fCLIENT_VALUE\020\002\022\b\n" +
          "\004FAIL\020\003B\013\n" +
          "\toperationB\035\n" +
          "\033conflict_detection_strategy\"c\n" +
          "\016MutationResult\022%\n" +
          "\003key\030\003 \001(\0132\030.google.datastore.v1.Key\022\017\n" +
          "\007version\030\004 \001(\003\022\031\n" +
          "\021conflict_detected\030\005 \001(\b\"\035\n" +
          "\fPropertyMask\022\r\n" +
          "\005paths\030\001 \003(\t\"\231\002\n" +
          "\013ReadOptions\022L\n" +
          "\020read_consistency\030\001 \001(\01620.google.datastore.v1.ReadOptions.ReadConsistencyH\000\022\025\n" +
          "\u000btransaction\030\002 \001(\fH\000\022B\n" +
          "\017new_transaction\030\003 \001(\0132'.google.datastore.v1.TransactionOptionsH\000\"M\n" +
          "\017ReadConsistency\022 \n" +
          "\034READ_CONSISTENCY_UNSPECIFIED\020\000\022\n\n" +
          "\u0006STRONG\020\001\022\f\n" +
          "\bEVENTUAL\020\002B\022\n" +
          "\u0010consistency_type\"\375\001\n" +
          "\022TransactionOptions\022G\n\n" +
          "read_write\030\001 \001(\01321.google.datastore.v1.TransactionOptions.ReadWriteH\000\022E\n" +
          "\tread_only\030\002 \001(\01320.google.datastore.v1.TransactionOptions.ReadOnlyH\000\032)\n" +
          "\tReadWrite\022\034\n" +
          "\u0014previous_transaction\030\001 \001(\f\032$\n" +
          "\bReadOnly\022\030\n" +
          "\020snapshot_version\030\001 \001(\003B\006\n" +
          "\u0004mode2\227\t\n" +
          "\tDatastore\022~\n" +
          "\006Lookup\022\".google.datastore.v1.LookupRequest\032#.google.datastore.v1.LookupResponse\"+\202\323\344\223\002%\" /v1/projects/{project_id}:lookup:\001*\022\206\001\n" +
          "\bRunQuery\022$.google.datastore.v1.RunQueryRequest\032%.google.datastore.v1.RunQueryResponse\"-\202\323\344\223\002'\"\"/v1/projects/{project_id}:runQuery:\001*\022\246\001\n" +
          "\020BeginTransaction\022,.google.datastore.v1.BeginTransactionRequest\032-.google.datastore.v1.BeginTransactionResponse\"5\202\323\344\223\002/\"*/v1/projects/{project_id}:beginTransaction:\001*\022~\n" +
          "\006Commit\022\".google.datastore.v1.CommitRequest\032#.google.datastore.v1.CommitResponse\"+\202\323\344\223\002%\" /v1/projects/{project_id}:commit:\001*\022\206\001\n" +
          "\bRollback\022$.google.datastore.v1.RollbackRequest\032%.google.datastore.v1.RollbackResponse\"-\202\323\344\223\002'\"\"/v1/projects/{project_id}:rollback:\001*\022\250\001\n" +
          "\016StreamingWrite\022*.google.datastore.v1.StreamingWriteRequest\032+.google.datastore.v1.StreamingWriteResponse\"9\240\001\001\250\001\001\202\323\344\223\002-\"(/v1/projects/{project_id}:streamingWrite:\001*(\0010\001\022\222\001\n" +
          "\013AllocateIds\022'.google.datastore.v1.AllocateIdsRequest\032(.google.datastore.v1.AllocateIdsResponse\"0\202\323\344\223\002*\"%/v1/projects/{project_id}:allocateIds:\001*\022\216\001\n" +
          "\nReserveIds\022&.google.datastore.v1.ReserveIdsRequest\032'.google.datastore.v1.ReserveIdsResponse\"/\202\323\344\223\002)\"$/v1/projects/{project_id}:reserveIds:\001*Bc\n" +
          "\027com.google.datastore.v1B\016DatastoreProtoP\001\252\002\031Google.Cloud.Datastore.V1\312\002\031Google\\Cloud\\Datastore\\V1b\006proto3"
    };
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner()
        {
          public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
            DatastoreProtoInternalDescriptors.descriptor = root;
            return null;
          }
        };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
        DatastoreProtoInternalDescriptors.class,
        new String[] {
          "com.google.appengine.repackaged.com.google.api.AnnotationsProtoInternalDescriptors",
          "com.google.appengine.repackaged.com.google.datastore.v1.EntityProtoInternalDescriptors",
          "com.google.appengine.repackaged.com.google.datastore.v1.QueryProtoInternalDescriptors" },
        new String[] { "google/api/annotations.proto", "google/datastore/v1/entity.proto", "google/datastore/v1/query.proto" }, assigner);
  }
}
