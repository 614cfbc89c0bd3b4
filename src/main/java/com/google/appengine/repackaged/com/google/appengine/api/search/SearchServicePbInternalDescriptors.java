/*
 * Builds the protocol buffer file descriptor for the search service schema once, when the class is
 * first initialized, and publishes it through a static field. The static initializer passes three
 * things to the protobuf runtime: an escaped string form of the serialized descriptor, one
 * dependency file name, and the class that holds that dependency. The runtime parses the data and
 * links it against the dependency's descriptor. It then calls back into an assigner, which is the
 * only code that writes the static field. Any code that reads the field after initialization gets
 * the finished, linked descriptor.
 */
package com.google.appengine.repackaged.com.google.appengine.api.search;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

/**
 * Holds no instance state; all its work happens in the static initializer below. The JVM runs that
 * initializer once, on the first active use of the class, and other threads wait until it finishes
 * before they can see the field.
 */
public final class SearchServicePbInternalDescriptors {
  /**
   * Stays null until the assigner callback runs during class initialization. It cannot be final,
   * because Java does not allow a static final field to be assigned from inside an anonymous
   * class. Any outside static access forces initialization first, so a read from outside this
   * class sees the finished value.
   */
  public static Descriptors.FileDescriptor descriptor;
  static {
    // The serialized descriptor is split into many string literals joined with plus signs. Java
    // treats the joined literals as one constant expression, so the array holds a single element.
    // The runtime concatenates all elements and turns each character back into exactly one byte,
    // so every escape here must stay a value below 256. The bytes encode lengths and tags, so
    // changing, adding or dropping any character breaks the parse.
    String[] descriptorData = {
        "\n*apphosting/api/search/search_service.proto\022\napphosting\032\"storag" +
        "e/onestore/v3/document.proto\"\250\001\n\022SearchS" +
        "erviceError\"\221\001\n\tErrorCode\022\006\n\002OK\020\000\022\023\n\017IN" +
        "VALID_REQUEST\020\001\022\023\n\017TRANSIENT_ERROR\020\002\022\022\n" +
        "\016INTERNAL_ERROR\020\003\022\025\n\021PERMISSION_DENIED\020" +
        "\004\022\013\n\007TIMEOUT\020\005\022\032\n\026CONCURRENT_TRANSACTION" +
        "\020\006\"u\n\rRequestStatus\0226\n\004code\030\001 \002(\0162(.app" +
        "hosting.SearchServiceError.ErrorCode\022\024\n\f" +
        "error_detail\030\002 \001(\t\022\026\n\016canonical_code\030\003 \001" +
        "(\005\"\370\002\n\tIndexSpec\022\014\n\004name\030\001 \002(\t\022D\n\013consis" +
        "tency\030\002 \001(\0162!.apphosting.IndexSpec.Consi" +
        "stency:\014PER_DOCUMENT\022\021\n\tnamespace\030\003 \001(\t\022" +
        "\017\n\007version\030\004 \001(\005\0224\n\006source\030\005 \001(\0162\034.appho" +
        "sting.IndexSpec.Source:\006SEARCH\0222\n\004mode\030\006" +
        " \001(\0162\032.apphosting.IndexSpec.Mode:\010PRIORI" +
        "TY\"+\n\013Consistency\022\n\n\006GLOBAL\020\000\022\020\n\014PER_DO" +
        "CUMENT\020\001\"6\n\006Source\022\n\n\006SEARCH\020\000\022\r\n\tDATAST" +
        "ORE\020\001\022\021\n\rCLOUD_STORAGE\020\002\"$\n\004Mode\022\014\n\010PRI" +
        "ORITY\020\000\022\016\n\nBACKGROUND\020\001\"\373\002\n\rIndexMetadat" +
        "a\022)\n\nindex_spec\030\001 \002(\0132\025.apphosting.Index" +
        "Spec\022.\n\005field\030\002 \003(\0132\037.storage_onestore_v" +
        "3.FieldTypes\0222\n\007storage\030\003 \001(\0132!.apphosti" +
        "ng.IndexMetadata.Storage\022A\n\013index_state\030" +
        "\004 \001(\0162$.apphosting.IndexMetadata.IndexSt" +
        "ate:\006ACTIVE\022\031\n\021index_delete_time\030\005 \001(\003\022\025" +
        "\n\nnum_shards\030\006 \001(\005:\0011\032-\n\007Storage\022\023\n\013amou" +
        "nt_used\030\001 \001(\003\022\r\n\005limit\030\002 \001(\003\"7\n\nIndexSta" +
        "te\022\n\n\006ACTIVE\020\000\022\020\n\014SOFT_DELETED\020\001\022\013\n\007PURG" +
        "ING\020\002\"\367\001\n\023IndexDocumentParams\022/\n\010documen" +
        "t\030\001 \003(\0132\035.storage_onestore_v3.Document\022O" +
        "\n\tfreshness\030\002 \001(\0162).apphosting.IndexDocu" +
        "mentParams.Freshness:\rSYNCHRONOUSLYB\002\030\001\022)" +
        "\n\nindex_spec\030\003 \002(\0132\025.apphosting.IndexSpec" +
        "\"3\n\tFreshness\022\021\n\rSYNCHRONOUSLY\020\000\022\023\n\017WHEN" +
        "_CONVENIENT\020\001\"W\n\024IndexDocumentRequest\022/\n" +
        "\006params\030\001 \002(\0132\037.apphosting.IndexDocument" +
        "Params\022\016\n\006app_id\030\003 \001(\014\"R\n\025IndexDocumentR" +
        "esponse\022)\n\006status\030\001 \003(\0132\031.apphosting.Requ" +
        "estStatus\022\016\n\006doc_id\030\002 \003(\t\"Q\n\024DeleteDocum" +
        "entParams\022\016\n\006doc_id\030\001 \003(\t\022)\n\nindex_spec\030" +
        "\002 \002(\0132\025.apphosting.IndexSpec\"Y\n\025DeleteDo" +
        "cumentRequest\0220\n\006params\030\001 \002(\0132 .apphosti" +
        "ng.DeleteDocumentParams\022\016\n\006app_id\030\003 \001(\014\"" +
        "C\n\026DeleteDocumentResponse\022)\n\006status\030\001 \003(" +
        "\0132\031.apphosting.RequestStatus\"\236\001\n\023ListDoc" +
        "umentsParams\022)\n\nindex_spec\030\001 \002(\0132\025.apph" +
        "osting.IndexSpec\022\024\n\014start_doc_id\030\002 \001(\t\022\037" +
        "\n\021include_start_doc\030\003 \001(\010:\004true\022\022\n\005limit" +
        "\030\004 \001(\005:\003100\022\021\n\tkeys_only\030\005 \001(\010\"W\n\024ListDoc" +
        "umentsRequest\022/\n\006params\030\001 \002(\0132\037.apphosti" +
        "ng.ListDocumentsParams\022\016\n\006app_id\030\002 \001(\014\"s" +
        "\n\025ListDocumentsResponse\022)\n\006status\030\001 \002(\0132" +
        "\031.apphosting.RequestStatus\022/\n\010document\030\002" +
        " \003(\0132\035.storage_onestore_v3.Document\">\n\021De" +
        "leteIndexParams\022)\n\nindex_spec\030\001 \002(\0132\025.ap" +
        "phosting.IndexSpec\"S\n\022DeleteIndexRequest\022-" +
        "\n\006params\030\001 \002(\0132\035.apphosting.DeleteIndexP" +
        "arams\022\016\n\006app_id\030\002 \001(\014\"@\n\023DeleteIndexRespo" +
        "nse\022)\n\006status\030\001 \002(\0132\031.apphosting.Request" +
        "Status\"D\n\027CancelDeleteIndexParams\022)\n\nind" +
        "ex_spec\030\001 \002(\0132\025.apphosting.IndexSpec\"_\n\030" +
        "CancelDeleteIndexRequest\0223\n\006params\030\001 \002(\0132" +
        "#.apphosting.CancelDeleteIndexParams\022\016\n\006" +
        "app_id\030\002 \001(\014\"F\n\031CancelDeleteIndexRespons" +
        "e\022)\n\006status\030\001 \002(\0132\031.apphosting.RequestSta" +
        "tus\"\355\001\n\021ListIndexesParams\022\024\n\014fetch_schem" +
        "a\030\001 \001(\010\022\021\n\005limit\030\002 \001(\005:\00220\022\021\n\tnamespace\030" +
        "\003 \001(\t\022\030\n\020start_index_name\030\004 \001(\t\022!\n\023include" +
        "_start_index\030\005 \001(\010:\004true\022\031\n\021index_name_p" +
        "refix\030\006 \001(\t\022\016\n\006offset\030\007 \001(\005\0224\n\006source\030\010 " +
        "\001(\0162\034.apphosting.IndexSpec.Source:\006SEARCH" +
        "\"S\n\022ListIndexesRequest\022-\n\006params\030\001 \002(\0132\035" +
        ".apphosting.ListIndexesParams\022\016\n\006app_id\030" +
        "\003 \001(\014\"s\n\023ListIndexesResponse\022)\n\006status\030\001" +
        " \002(\0132\031.apphosting.RequestStatus\0221\n\016index" +
        "_metadata\030\002 \003(\0132\031.apphosting.IndexMetadat" +
        "a\"u\n\022DeleteSchemaParams\0224\n\006source\030\001 \001(\0162\034" +
        ".apphosting.IndexSpec.Source:\006SEARCH\022)\n\nin" +
        "dex_spec\030\002 \003(\0132\025.apphosting.IndexSpec\"U\n\023" +
        "DeleteSchemaRequest\022.\n\006params\030\001 \002(\0132\036.app" +
        "hosting.DeleteSchemaParams\022\016\n\006app_id\030\003 \001(" +
        "\014\"A\n\024DeleteSchemaResponse\022)\n\006status\030\001 \003(\013" +
        "2\031.apphosting.RequestStatus\"}\n\010SortSpec\022\027" +
        "\n\017sort_expression\030\001 \002(\t\022\035\n\017sort_descendi" +
        "ng\030\002 \001(\010:\004true\022\032\n\022default_value_text\030\004 \001(" +
        "\t\022\035\n\025default_value_numeric\030\005 \001(\001\"\267\001\n\nScor" +
        "erSpec\022;\n\006scorer\030\001 \001(\0162\035.apphosting.Score" +
        "rSpec.Scorer:\014MATCH_SCORER\022\023\n\005limit\030\002 \001(" +
        "\005:\0041000\022\037\n\027match_scorer_parameters\030\t \001(\t\"" +
        "6\n\006Scorer\022\032\n\026RESCORING_MATCH_SCORER\020\000\022\020\n" +
        "\014MATCH_SCORER\020\002\"\177\n\tFieldSpec\022\014\n\004name\030\001 \003" +
        "(\t\0224\n\nexpression\030\002 \003(\n2 .apphosting.Fiel" +
        "dSpec.Expression\032.\n\nExpression\022\014\n\004name\030\003" +
        " \002(\t\022\022\n\nexpression\030\004 \002(\t\"6\n\nFacetRange\022\014" +
        "\n\004name\030\001 \001(\t\022\r\n\005start\030\002 \001(\t\022\013\n\003end\030\003 \001(\t" +
        "\"i\n\021FacetRequestParam\022\023\n\013value_limit\030\001 \001" +
        "(\005\022%\n\005range\030\002 \003(\0132\026.apphosting.FacetRang" +
        "e\022\030\n\020value_constraint\030\003 \003(\t\"/\n\024FacetAuto" +
        "DetectParam\022\027\n\013value_limit\030\001 \001(\005:\00210\"K\n\014" +
        "FacetRequest\022\014\n\004name\030\001 \002(\t\022-\n\006params\030\002 \001" +
        "(\0132\035.apphosting.FacetRequestParam\"\205\001\n\017Fa" +
        "cetRefinement\022\014\n\004name\030\001 \002(\t\022\r\n\005value\030\002 \001" +
        "(\t\0220\n\005range\030\003 \001(\0132!.apphosting.FacetRefi" +
        "nement.Range\032#\n\005Range\022\r\n\005start\030\001 \001(\t\022\013\n\003" +
        "end\030\002 \001(\t\"\240\006\n\014SearchParams\022)\n\nindex_spec" +
        "\030\001 \002(\0132\025.apphosting.IndexSpec\022\r\n\005query\030\002" +
        " \002(\t\022\016\n\006cursor\030\004 \001(\t\022\016\n\006offset\030\013 \001(\005\022>\n\013" +
        "cursor_type\030\005 \001(\0162#.apphosting.SearchPara" +
        "ms.CursorType:\004NONE\022\021\n\005limit\030\006 \001(\005:\00220\022\036" +
        "\n\026matched_count_accuracy\030\007 \001(\005\022\'\n\tsort_s" +
        "pec\030\010 \003(\0132\024.apphosting.SortSpec\022+\n\013scorer" +
        "_spec\030\t \001(\0132\026.apphosting.ScorerSpec\022)\n\nf" +
        "ield_spec\030\n \001(\0132\025.apphosting.FieldSpec\022\021" +
        "\n\tkeys_only\030\014 \001(\010\022B\n\014parsing_mode\030\r \001(\0162" +
        "$.apphosting.SearchParams.ParsingMode:\006ST" +
        "RICT\022$\n\031auto_discover_facet_count\030\017 \001(\005:" +
        "\0010\022/\n\rinclude_facet\030\020 \003(\0132\030.apphosting.Fa" +
        "cetRequest\0225\n\020facet_refinement\030\021 \003(\0132\033.a" +
        "pphosting.FacetRefinement\022A\n\027facet_auto_d" +
        "etect_param\030\022 \001(\0132 .apphosting.FacetAutoD" +
        "etectParam\022\031\n\013facet_depth\030\023 \001(\005:\0041000\022#\n\024" +
        "enable_query_rewrite\030\024 \001(\010:\005false\"2\n\nCur" +
        "sorType\022\010\n\004NONE\020\000\022\n\n\006SINGLE\020\001\022\016\n\nPER_RES" +
        "ULT\020\002\"&\n\013ParsingMode\022\n\n\006STRICT\020\000\022\013\n\007RELA" +
        "XED\020\001\"I\n\rSearchRequest\022(\n\006params\030\001 \002(\0132\030." +
        "apphosting.SearchParams\022\016\n\006app_id\030\003 \001(\014\"" +
        "`\n\020FacetResultValue\022\014\n\004name\030\001 \002(\t\022\r\n\005coun" +
        "t\030\002 \002(\005\022/\n\nrefinement\030\003 \002(\0132\033.apphosting" +
        ".FacetRefinement\"H\n\013FacetResult\022\014\n\004name\030" +
        "\001 \002(\t\022+\n\005value\030\002 \003(\0132\034.apphosting.FacetR" +
        "esultValue\"\216\001\n\014SearchResult\022/\n\010document\030" +
        "\001 \002(\0132\035.storage_onestore_v3.Document\022.\n\nexpres" +
        "sion\030\004 \003(\0132\032.storage_onestore_v3.Field\022\r\n" +
        "\005score\030\002 \003(\001\022\016\n\006cursor\030\003 \001(\t\"\330\001\n\016SearchR" +
        "esponse\022(\n\006result\030\001 \003(\0132\030.apphosting.Sear" +
        "chResult\022\025\n\rmatched_count\030\002 \002(\003\022)\n\006statu" +
        "s\030\003 \002(\0132\031.apphosting.RequestStatus\022\016\n\006cur" +
        "sor\030\004 \001(\t\022-\n\014facet_result\030\005 \003(\0132\027.apphost" +
        "ing.FacetResult\022\023\n\013docs_scored\030\006 \001(\005*\006\010\350\007" +
        "\020\220N2\204\004\n\rSearchService\022V\n\rIndexDocument\022 " +
        ".apphosting.IndexDocumentRequest\032!.apphos" +
        "ting.IndexDocumentResponse\"\000\022Y\n\016DeleteDo" +
        "cument\022!.apphosting.DeleteDocumentRequest" +
        "\032\".apphosting.DeleteDocumentResponse\"\000\022V\n" +
        "\rListDocuments\022 .apphosting.ListDocuments" +
        "Request\032!.apphosting.ListDocumentsRespon" +
        "se\"\000\022P\n\013ListIndexes\022\036.apphosting.ListInde" +
        "xesRequest\032\037.apphosting.ListIndexesRespon" +
        "se\"\000\022A\n\006Search\022\031.apphosting.SearchRequest" +
        "\032\032.apphosting.SearchResponse\"\000\022S\n\014DeleteS" +
        "chema\022\037.apphosting.DeleteSchemaRequest\032 ." +
        "apphosting.DeleteSchemaResponse\"\000B6\n\037com." +
        "google.appengine.api.search\020\002(\002B\017SearchSe" +
        "rvicePb"
    };

    // The assigner is the hook through which the runtime hands back the finished descriptor. The
    // runtime calls it after the parsed data has been checked and linked to its dependency, and
    // before the build call returns.
    Descriptors.FileDescriptor.InternalDescriptorAssigner assigner =
        new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
          // Receives the built root descriptor for this file. The return value tells the runtime
          // whether the same data must be parsed again with an extension registry, for example to
          // resolve custom options.
          @Override
          public ExtensionRegistry assignDescriptors(
              Descriptors.FileDescriptor root) {
            // Assigning here, inside the callback, sets the field before
            // internalBuildGeneratedFileFrom returns, and therefore before class initialization
            // ends.
            descriptor = root;
            // Returning null tells the runtime that no extension registry is needed. It keeps the
            // descriptor as built and skips a second parse of the data.
            return null;
          }
        };
    // The two string arrays are parallel. Element 0 of the first names the class whose static
    // descriptor field supplies the dependency, and element 0 of the second is the file name that
    // dependency must carry. The runtime loads that class through this class's own class loader,
    // so the class must be reachable from it. Any unchecked exception raised while building
    // surfaces as an ExceptionInInitializerError on first use. Every later use of this class in
    // the same loader then fails with NoClassDefFoundError instead of retrying.
    Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData,
      SearchServicePbInternalDescriptors.class,
      new String[] {"com.google.apphosting.api.search.DocumentPbInternalDescriptors"},
      new String[] {"storage/onestore/v3/document.proto"},
      assigner);
  }
}
