// Stand-in for the ticketing SDK's storage factory: only the storage kinds its configuration names.
package group.flowbird.easytick.storagemanager;

public final class StorageManagerFactory {

    public enum StorageType {
        DATABASE
    }

    private StorageManagerFactory() {
    }
}
