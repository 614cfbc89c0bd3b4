/*
 * Turns a serialized protobuf file descriptor into a linked Descriptors.FileDescriptor exactly
 * once, during class initialization. It publishes the result in a public static field that
 * MintProtos reads. The static block passes three things to the protobuf runtime: the serialized
 * data, the dependency descriptor classes named by string, and their proto file names. The runtime
 * loads those classes, builds and cross-links the descriptor against theirs, then hands it back
 * through a callback that stores it. Code should reach the field only through this class's
 * initialization, as MintProtos does; otherwise it may observe null.
 */
package com.google.appengine.repackaged.com.google.gaia.mint.proto2api;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;

/**
 * Holds only static state; the runtime also receives this class as the owner of the descriptor
 * data.
 */
public final class MintProtosInternalDescriptors {
    /**
     * Not final, because it is set from inside the assigner callback instead of by an initializer.
     * It stays null until the static block below returns, and any later write to it would change
     * what MintProtos sees on its next getDescriptor() call.
     */
    public static Descriptors.FileDescriptor descriptor;

    static  {
        // Each char of these strings stands for one byte of the serialized descriptor, and the
        // runtime turns the joined strings back into bytes. Changing any escape sequence corrupts
        // the data, and the build below would then fail or produce a different descriptor. The
        // pieces joined with + make up a single array element, which the runtime then concatenates
        // with any other elements.
        java.lang.String[] descriptorData = {
            "\n\033gaia/mint/protos/mint.proto\022\tgaia_mint\0323" + 
            "third_party/android/nanoproto/nano_descr" + 
            "iptor.proto\032#gaia/insclient/ins_clientinf" + 
            "o.proto\032\027gaia/data/authsub.proto\032)gaia/da" + 
            "ta/oauth/cloud_gaia_metadata.proto\032\'gaia/" + 
            "data/oauth/oauth_token_enums.proto\032\035gaia" + 
            "/data/gaia_property.proto\032)net/proto2/br" + 
            "idge/proto/message_set.proto\"\200\004\n\013MintWr" + 
            "apper\022\023\n\013remote_host\030\003 \001(\t\022\027\n\017primary_u" + 
            "ser_id\030\004 \001(\003\022\032\n\017encoding_format\030\007 \001(\005:\0011" + 
            "\022\023\n\013signed_data\030\005 \001(\f\022\037\n\027keymaster_rsa_s" + 
            "ignature\030\006 \001(\f\022\027\n\017gaiamint_server\030\t \001(\t\022" + 
            "\020\n\btype_url\030\n \001(\t\022_\n\034verification_key_sou" + 
            "rce_hint\030\013 \001(\01620.gaia_mint.MintWrapper." + 
            "VerificationKeySourceHint:\007DEFAULT\022\026\n\nip" + 
            "_address\030\001 \001(\014B\002\030\001\"#\n\016EncodingFormat\022\021\n\r" + 
            "KEYMASTER_RSA\020\001\"?\n\031VerificationKeySource" + 
            "Hint\022\013\n\007DEFAULT\020\000\022\r\n\tSECONDARY\020\001\032\006\330\334\376\271\004\0012" + 
            "S\n\025message_set_extension\022\031.proto2.bridge" + 
            ".MessageSet\030\223\323\270\b \001(\0132\026.gaia_mint.MintWra" + 
            "pper:\006\330\245\376\271\004\001J\004\b\002\020\003J\004\b\010\020\t\"\252\002\n\nCookieInfo" + 
            "\022\022\n\npersistent\030\001 \001(\b\022&\n\032issued_with_http" + 
            "s_continue\030\003 \001(\bB\002\030\001\022 \n\030frontend_domain_" + 
            "migrated\030\005 \001(\b\022\034\n\024programmatic_session\030\006 \001" + 
            "(\b\022\026\n\016was_auth_token\030\007 \001(\b\022\026\n\016tls_channe" + 
            "l_id\030\t \001(\003\022\022\n\nservice_id\030\n \001(\005\022\032\n\022origin_" + 
            "domain_name\030\013 \001(\t\022\032\n\022enforce_channel_id\030\f" + 
            " \001(\b\022\022\n\nsession_id\030\r \001(\003J\004\b\002\020\003J\004\b\004\020\005J\004\b\010" + 
            "\020\t\"\234\001\n\014ScopeOptions\022=\n\nscope_mode\030\001 \001(\016" + 
            "2!.gaia_mint.ScopeOptions.ScopeMode:\006SCO" + 
            "PES\"E\n\tScopeMode\022\n\n\006SCOPES\020\000\022\025\n\021PRETEND_N" + 
            "O_SCOPES\020\001\022\r\n\tNO_SCOPES\020\002\032\006\330\334\376\271\004\001:\006\330\245\376\271\004\001\"" + 
            ">\n\017GaiaServiceData\022\025\n\003key\030\001 \001(\0132\010.GaiaKe" + 
            "y\022\f\n\004data\030\002 \001(\f:\006\330\245\376\271\004\001\"`\n\031GaiaOAuthToke" + 
            "nServiceInfo\022\022\n\nservice_id\030\001 \001(\005\022\'\n\004info" + 
            "\030\002 \001(\0132\031.proto2.bridge.MessageSet:\006\330\245\376\271\004" + 
            "\001\"\301\002\n\022GaiaOAuthTokenInfo\022:\n\014service_info\030" + 
            "\001 \003(\0132$.gaia_mint.GaiaOAuthTokenServiceIn" + 
            "fo\022D\n\017match_prototype\030\003 \001(\0132+.gaia_data." + 
            "AuthSubTokenRecordMatchPrototype\022)\n\006devi" + 
            "ce\030\004 \001(\0132\025.gaia_data.DeviceInfoB\002\030\001\022\027\n\017ex" + 
            "piration_time\030\005 \001(\003\022!\n\031allowed_for_disab" + 
            "led_user\030\006 \001(\b\022<\n\025token_delegation_type\030\007" + 
            " \001(\0162\035.gaia_data.DelegationTypeEnumJ\004\b\002\020" + 
            "\003\"\376\007\n\026GaiaMintUserCredential\022\017\n\007user_id\030" + 
            "\001 \001(\003\022\025\n\rsession_index\030\030 \001(\005\022\026\n\016actual_u" + 
            "ser_id\030\025 \001(\003\0226\n\013actual_user\030\031 \003(\0132!.gaia_" + 
            "mint.GaiaMintUserCredential\022\021\n\tencrypted" + 
            "\030\002 \001(\b\022\022\n\nscope_code\030\003 \003(\005\022\'\n\037explicitly_" + 
            "requested_scope_code\030\035 \003(\005\022\024\n\flegacy_scop" + 
            "e\030\007 \003(\t\022\033\n\017native_app_name\030\004 \001(\tB\002\030\001\022\032\n\022a" + 
            "pplication_domain\030\005 \001(\t\022\022\n\npackage_id\030\t \001" + 
            "(\003\0220\n\fservice_data\030\006 \003(\0132\032.gaia_mint.Gai" + 
            "aServiceData\022$\n\022unset_service_data\030\022 \003(\0132" + 
            "\010.GaiaKey\022-\n\020client_user_info\030\n \001(\0132\017.Cl" + 
            "ientUserInfoB\002(\001\022\034\n\024contains_gaia_groups\030" + 
            "\f \001(\b\022\016\n\006opl_id\030\013 \001(\003\022\034\n\024auth_time_in_sec" + 
            "onds\030\r \001(\003\022\037\n\027seconds_since_last_auth\030\032 \001(" + 
            "\r\022\032\n\016oauth_login_id\030\023 \001(\003:\002-1\022\032\n\016access_c" + 
            "ode_id\030\024 \001(\005:\002-1\022\032\n\022name_lookup_failed\030\016 " + 
            "\001(\b\022\022\n\ngiven_name\030\017 \001(\t\022\023\n\013family_name\030\020 " + 
            "\001(\t\022<\n\025gaia_oauth_token_info\030\021 \001(\0132\035.gaia" + 
            "_mint.GaiaOAuthTokenInfo\022\024\n\014session_type\030" + 
            "\033 \001(\005\022\017\n\007deleted\030\034 \001(\b\022\036\n\026device_user_se" + 
            "ssion_id\030\036 \001(\t\022\036\n\026oauth_session_upgraded\030" + 
            "\037 \001(\b\022*\n\036cookie_server_defined_lifetime\030\027" + 
            " \001(\bB\002\030\001\022\034\n\020hosted_domain_id\030\010 \001(\003B\002\030\001\022\024\n" + 
            "\fis_tombstone\030  \001(\b\022=\n\023cloud_gaia_metada" + 
            "ta\030! \001(\0132\034.gaia_data.CloudGaiaMetadataB\002(" + 
            "\001J\004\b\026\020\027\"\240\001\n\035InvalidGaiaMintUserCredential\022" + 
            "/\n\004user\030\001 \001(\0132!.gaia_mint.GaiaMintUserCre" + 
            "dential\022;\n\024invalid_session_info\030\002 \001(\0132\035.g" + 
            "aia_mint.InvalidSessionInfo\022\021\n\terror_url\030" + 
            "\003 \001(\t\"B\n\022InvalidSessionInfo\022$\n\034cookie_ser" + 
            "ver_invalid_reason\030\001 \003(\005:\006\330\245\376\271\004\001B=\n\024com.go" + 
            "ogle.gaia.mint\020\002 \001(\001B\nMintProtosP\001\320\001\001\370\001\001\242" + 
            "\002\004GMNT\340\221\217\261\005\000" };
        // The runtime invokes this callback once, after the descriptor has been built and linked
        // to the dependency descriptors.
        Descriptors.FileDescriptor.InternalDescriptorAssigner assigner = new Descriptors.FileDescriptor.InternalDescriptorAssigner() {
            // The root argument is the finished descriptor for this file, not one of its
            // dependencies.
            public ExtensionRegistry assignDescriptors(Descriptors.FileDescriptor root) {
                // Storing the root here is the only way the descriptor gets published. Without
                // this assignment the field stays null, and the index lookups in MintProtos would
                // throw NullPointerException.
                descriptor = root;
                // Returning null tells the runtime there is no extension registry to re-parse
                // options with. MintProtos' static block does that re-parse later with its own
                // registry of option extensions.
                return null;
            }
        };
        // The two string arrays are parallel: the class at position i supplies the descriptor for
        // the proto file name at position i, so both must be edited together. The runtime loads
        // each class by name through reflection and reads its public descriptor field. Moving or
        // renaming a dependency class therefore means updating its string here, since the compiler
        // cannot check it. Passing the dependency classes by name also lets this descriptor build
        // without this class referring to them directly.
        Descriptors.FileDescriptor.internalBuildGeneratedFileFrom(descriptorData, MintProtosInternalDescriptors.class, new String[]{"com.google.appengine.repackaged.com.google.protobuf.nano.NanoDescriptorInternalDescriptors", "com.google.gaia.client.proto.proto2api.InsClientinfoInternalDescriptors", "com.google.gaia.client.proto.proto2api.AuthsubInternalDescriptors", "com.google.gaia.client.proto.CloudGaiaMetadataOuterClassInternalDescriptors", "com.google.gaia.client.proto.proto2api.OauthTokenEnumsInternalDescriptors", "com.google.gaia.client.proto.proto2api.GaiaPropertyInternalDescriptors", "com.google.appengine.repackaged.com.google.protos.proto2.bridge.MessageSetProtosInternalDescriptors"}, new String[]{"third_party/android/nanoproto/nano_descriptor.proto", "gaia/insclient/ins_clientinfo.proto", "gaia/data/authsub.proto", "gaia/data/oauth/cloud_gaia_metadata.proto", "gaia/data/oauth/oauth_token_enums.proto", "gaia/data/gaia_property.proto", "net/proto2/bridge/proto/message_set.proto"}, assigner);
    }
}
