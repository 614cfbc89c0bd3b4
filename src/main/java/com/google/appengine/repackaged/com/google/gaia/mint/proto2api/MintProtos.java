package com.google.appengine.repackaged.com.google.gaia.mint.proto2api;

import com.google.appengine.repackaged.com.google.protobuf.Descriptors;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistry;
import com.google.appengine.repackaged.com.google.protobuf.ExtensionRegistryLite;
import com.google.appengine.repackaged.com.google.protobuf.GeneratedMessage;
import com.google.appengine.repackaged.com.google.protobuf.nano.NanoDescriptor;
import com.google.appengine.repackaged.com.google.protos.proto2.bridge.MessageSetProtos;
import com.google.gaia.client.proto.CloudGaiaMetadataOuterClass;
import com.google.gaia.client.proto.proto2api.Authsub;
import com.google.gaia.client.proto.proto2api.GaiaProperty;
import com.google.gaia.client.proto.proto2api.InsClientinfo;
import com.google.gaia.client.proto.proto2api.OauthTokenEnums;

public final class MintProtos {
    /**
     * Reading this field runs MintProtosInternalDescriptors' static initializer, so the descriptor
     * exists before any line below indexes into it. It must stay the first static field, because
     * static fields initialize in textual order and every later field calls getDescriptor().
     */
    private static final Descriptors.FileDescriptor descriptor = MintProtosInternalDescriptors.descriptor;
    /**
     * Message types are picked by position, not by name, so indexes 0 to 8 must keep following the
     * order of message definitions in the serialized descriptor; adding a type in the middle
     * shifts every later index.
     */
    static final Descriptors.Descriptor internal_static_gaia_mint_MintWrapper_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(0);
    /**
     * The name array holds one camel-case entry per field, in the descriptor's field order.
     * Reflection turns each entry into get/has/set method names on the message class, so a missing
     * or reordered name binds a field to the wrong accessors.
     */
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_MintWrapper_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_MintWrapper_descriptor, new String[]{"RemoteHost", "PrimaryUserId", "EncodingFormat", "SignedData", "KeymasterRsaSignature", "GaiamintServer", "TypeUrl", "VerificationKeySourceHint", "IpAddress"});
    static final Descriptors.Descriptor internal_static_gaia_mint_CookieInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(1);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_CookieInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_CookieInfo_descriptor, new String[]{"Persistent", "IssuedWithHttpsContinue", "FrontendDomainMigrated", "ProgrammaticSession", "WasAuthToken", "TlsChannelId", "ServiceId", "OriginDomainName", "EnforceChannelId", "SessionId"});
    static final Descriptors.Descriptor internal_static_gaia_mint_ScopeOptions_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(2);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_ScopeOptions_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_ScopeOptions_descriptor, new String[]{"ScopeMode"});
    static final Descriptors.Descriptor internal_static_gaia_mint_GaiaServiceData_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(3);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_GaiaServiceData_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_GaiaServiceData_descriptor, new String[]{"Key", "Data"});
    static final Descriptors.Descriptor internal_static_gaia_mint_GaiaOAuthTokenServiceInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(4);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_GaiaOAuthTokenServiceInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_GaiaOAuthTokenServiceInfo_descriptor, new String[]{"ServiceId", "Info"});
    static final Descriptors.Descriptor internal_static_gaia_mint_GaiaOAuthTokenInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(5);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_GaiaOAuthTokenInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_GaiaOAuthTokenInfo_descriptor, new String[]{"ServiceInfo", "MatchPrototype", "Device", "ExpirationTime", "AllowedForDisabledUser", "TokenDelegationType"});
    static final Descriptors.Descriptor internal_static_gaia_mint_GaiaMintUserCredential_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(6);
    /**
     * This array has 32 entries, one for each field of the credential message. It must grow or
     * shrink together with that message's field list.
     */
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_GaiaMintUserCredential_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_GaiaMintUserCredential_descriptor, new String[]{"UserId", "SessionIndex", "ActualUserId", "ActualUser", "Encrypted", "ScopeCode", "ExplicitlyRequestedScopeCode", "LegacyScope", "NativeAppName", "ApplicationDomain", "PackageId", "ServiceData", "UnsetServiceData", "ClientUserInfo", "ContainsGaiaGroups", "OplId", "AuthTimeInSeconds", "SecondsSinceLastAuth", "OauthLoginId", "AccessCodeId", "NameLookupFailed", "GivenName", "FamilyName", "GaiaOauthTokenInfo", "SessionType", "Deleted", "DeviceUserSessionId", "OauthSessionUpgraded", "CookieServerDefinedLifetime", "HostedDomainId", "IsTombstone", "CloudGaiaMetadata"});
    static final Descriptors.Descriptor internal_static_gaia_mint_InvalidGaiaMintUserCredential_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(7);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_InvalidGaiaMintUserCredential_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_InvalidGaiaMintUserCredential_descriptor, new String[]{"User", "InvalidSessionInfo", "ErrorUrl"});
    static final Descriptors.Descriptor internal_static_gaia_mint_InvalidSessionInfo_descriptor = (Descriptors.Descriptor)getDescriptor().getMessageTypes().get(8);
    static final GeneratedMessage.FieldAccessorTable internal_static_gaia_mint_InvalidSessionInfo_fieldAccessorTable = new GeneratedMessage.FieldAccessorTable(internal_static_gaia_mint_InvalidSessionInfo_descriptor, new String[]{"CookieServerInvalidReason"});

    /**
     * The class has no instances; it only holds static descriptor state.
     */
    private MintProtos() {}

    /**
     * Adds only MintWrapper's message-set extension. A parser given this registry can recognize a
     * MintWrapper carried inside a MessageSet and parse it as a typed value instead of unknown
     * bytes.
     */
    public static void registerAllExtensions(ExtensionRegistryLite registry) {
        registry.add(MintWrapper.messageSetExtension);
    }

    /**
     * The cast selects the lite overload, so this call delegates to it rather than calling itself.
     */
    public static void registerAllExtensions(ExtensionRegistry registry) {
        registerAllExtensions((ExtensionRegistryLite)registry);
    }

    public static Descriptors.FileDescriptor getDescriptor() {
        return descriptor;
    }

    static  {
        // This registry is used only to re-read descriptor options below. It is not the one
        // callers pass to registerAllExtensions.
        ExtensionRegistry registry = ExtensionRegistry.newInstance();
        // The three nano option extensions cover enum-level, file-level and message-level options.
        registry.add(NanoDescriptor.enumAsLite);
        registry.add(NanoDescriptor.fileAsLite);
        registry.add(NanoDescriptor.messageAsLite);
        // Re-parses the options stored in the already-built descriptor against the registry.
        // Option values that belong to these extensions then read as typed fields rather than
        // unknown fields.
        Descriptors.FileDescriptor.internalUpdateFileDescriptor(descriptor, registry);
        // The results are discarded; each call only forces a dependency class to initialize, so
        // its descriptor and option updates are ready by the time this class finishes loading.
        NanoDescriptor.getDescriptor();
        InsClientinfo.getDescriptor();
        Authsub.getDescriptor();
        CloudGaiaMetadataOuterClass.getDescriptor();
        OauthTokenEnums.getDescriptor();
        GaiaProperty.getDescriptor();
        MessageSetProtos.getDescriptor();
    }
}
