package com.google.protos.cloud.sql;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

public final class SqlInternalDescriptors {
  public static Descriptors.FileDescriptor descriptor;

  static {
    String[] descriptorData = {
        "\n\u001fstorage/speckle/proto/sql.proto\u0012\u000bspeckle.sql\u001a\""
            + "storage/speckle/proto/client.proto\"\u008c\u0003\n\u000bExecReques"
            + "t\u0012\u0010\n\binstance\u0018\u0001 \u0002(\t\u0012\u0014\n\fstatem"
            + "ent_id\u0018\u0002 \u0001(\u0004\u0012\u0011\n\tstatement\u0018\u0003"
            + " \u0001(\t\u00121\n\rbind_variable\u0018\u0004 \u0003(\u000b2\u001a"
            + ".speckle.BindVariableProto\u0012\u0015\n\rconnection_id\u0018\u0005"
            + " \u0002(\f\u0012%\n\u0007options\u0018\u0006 \u0001(\u000b2\u0014.s"
            + "peckle.ExecOptions\u0012I\n\u000estatement_type\u0018\t \u0001(\u000e"
            + "2&.speckle.sql.ExecRequest.StatementType:\tSTATEMENT\u0012\"\n\u0005"
            + "batch\u0018\n \u0001(\u000b2\u0013.speckle.BatchProto\u0012\u0012\n"
            + "\nrequest_id\u0018\u000b \u0001(\u0004\"N\n\rStatementType\u0012\r\n"
            + "\tSTATEMENT\u0010\u0001\u0012\u0016\n\u0012PREPARED_STATEMENT\u0010\u0002"
            + "\u0012\u0016\n\u0012CALLABLE_STATEMENT\u0010\u0003\"b\n\fExecRespon"
            + "se\u0012$\n\u0006result\u0018\u0001 \u0001(\u000b2\u0014.speckle.Re"
            + "sultProto\u0012,\n\rsql_exception\u0018\u0002 \u0001(\u000b2\u0015.s"
            + "peckle.SqlException\"j\n\rExecOpRequest\u0012\u0010\n\binstance\u0018"
            + "\u0001 \u0002(\t\u0012\u0015\n\rconnection_id\u0018\u0002 \u0002(\f\u0012"
            + "\u001c\n\u0002op\u0018\u0003 \u0002(\u000b2\u0010.speckle.OpProto\u0012\u0012"
            + "\n\nrequest_id\u0018\b \u0001(\u0004\"\u00ed\u0001\n\u000eExecOpResp"
            + "onse\u0012\u0012\n\nnative_sql\u0018\u0001 \u0001(\t\u0012%\n\tsavepo"
            + "int\u0018\u0002 \u0001(\u000b2\u0012.speckle.SavePoint\u0012,\n\rsql"
            + "_exception\u0018\u0003 \u0001(\u000b2\u0015.speckle.SqlException\u0012"
            + "$\n\u0006result\u0018\u0004 \u0001(\u000b2\u0014.speckle.ResultProt"
            + "o\u00120\n\u0010cached_rpc_error\u0018\u0005 \u0001(\u000b2\u0016.sp"
            + "eckle.RpcErrorProto\u0012\u001a\n\u000ecached_payload\u0018\u0006 \u0001"
            + "(\fB\u0002\b\u0001\"\u00aa\u0001\n\u000fMetadataRequest\u0012\u0010"
            + "\n\binstance\u0018\u0001 \u0002(\t\u0012'\n\bmetadata\u0018\u0003 \u0002"
            + "(\u000e2\u0015.speckle.MetadataType\u00121\n\rbind_variable\u0018\u0004"
            + " \u0003(\u000b2\u001a.speckle.BindVariableProto\u0012\u0015\n\rconn"
            + "ection_id\u0018\u0005 \u0002(\f\u0012\u0012\n\nrequest_id\u0018\b \u0001"
            + "(\u0004\"\u00aa\u0001\n\u0010MetadataResponse\u0012$\n\u0006result\u0018"
            + "\u0001 \u0001(\u000b2\u0014.speckle.ResultProto\u0012B\n\u0016jdbc_d"
            + "atabase_metadata\u0018\u0002 \u0001(\u000b2\".speckle.JdbcDatabaseMe"
            + "taDataProto\u0012,\n\rsql_exception\u0018\u0003 \u0001(\u000b2\u0015"
            + ".speckle.SqlException\"\u00ac\u0001\n\u0015OpenConnectionRequest\u0012"
            + "\u0010\n\binstance\u0018\u0001 \u0002(\t\u0012#\n\bproperty\u0018\u0002"
            + " \u0003(\u000b2\u0011.speckle.Property\u0012\u001b\n\u0010protocol_v"
            + "ersion\u0018\u0005 \u0001(\u0004:\u00011\u0012?\n\u000bclient_type\u0018"
            + "\u0006 \u0001(\u000e2\u0013.speckle.ClientType:\u0015CLIENT_TYPE_JA"
            + "VA_JDBC\"\u0086\u0001\n\u0016OpenConnectionResponse\u0012\u0015\n\rc"
            + "onnection_id\u0018\u0001 \u0001(\f\u0012,\n\rsql_exception\u0018\u0002"
            + " \u0001(\u000b2\u0015.speckle.SqlException\u0012'\n\bwarnings\u0018\u0006"
            + " \u0003(\u000b2\u0015.speckle.SqlException\"A\n\u0016CloseConnecti"
            + "onRequest\u0012\u0010\n\binstance\u0018\u0001 \u0002(\t\u0012\u0015\n\r"
            + "connection_id\u0018\u0002 \u0002(\f\"G\n\u0017CloseConnectionRespons"
            + "e\u0012,\n\rsql_exception\u0018\u0001 \u0001(\u000b2\u0015.speckle.Sq"
            + "lException2\u00ac\u0003\n\nSqlService\u0012?\n\u0004Exec\u0012\u0018."
            + "speckle.sql.ExecRequest\u001a\u0019.speckle.sql.ExecResponse\"\u0002"
            + "P\u0001\u0012E\n\u0006ExecOp\u0012\u001a.speckle.sql.ExecOpRequest\u001a"
            + "\u001b.speckle.sql.ExecOpResponse\"\u0002P\u0001\u0012N\n\u000bGetMe"
            + "tadata\u0012\u001c.speckle.sql.MetadataRequest\u001a\u001d.speckle"
            + ".sql.MetadataResponse\"\u0002P\u0001\u0012d\n\u000eOpenConnection\u0012"
            + "\".speckle.sql.OpenConnectionRequest\u001a#.speckle.sql.OpenConne"
            + "ctionResponse\"\tP\u0001\u009a\u0001\u0004read\u0012`\n\u000fCloseCo"
            + "nnection\u0012#.speckle.sql.CloseConnectionRequest\u001a$.speckle"
            + ".sql.CloseConnectionResponse\"\u0002P\u0001B%\n\u001bcom.google.pro"
            + "tos.cloud.sql\u0010\u0002 \u0002(\u0002P\u0001"
    };
    Class<SqlInternalDescriptors> outerClass = SqlInternalDescriptors.class;
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
      @Override
      public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor descriptor) {
        SqlInternalDescriptors.descriptor = descriptor;
        return null;
      }
    };
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, outerClass,
        new String[] {
          "com.google.protos.cloud.sql.ClientInternalDescriptors",
        },
        new String[] {
          "storage/speckle/proto/client.proto"
        }, assigner);
  }
}
