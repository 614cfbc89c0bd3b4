/*
 * Puts a StorageManager and a private SharedPreferences file behind one single-thread executor, so
 * every storage and auth-token task runs one at a time, in the order it was submitted. Reads
 * submit a task and block on Future.get(). Any failure there is printed and turned into a null or
 * empty result. Updates, deletes, cached-data puts and token saves are queued without waiting. The
 * removal helpers read all blocks, filter them through DataBlockUtils and queue a delete for each
 * match.
 */
package group.flowbird.easytick.sdk;

import android.content.Context;
import android.content.SharedPreferences;

import androidx.annotation.Nullable;

import group.flowbird.easytick.sdk.auth.AuthStorage;
import group.flowbird.easytick.sdk.bean.datablock.StorageDataBlock;
import group.flowbird.easytick.sdk.util.DataBlockUtils;
import group.flowbird.easytick.storagemanager.StorageManager;
import group.flowbird.easytick.storagemanager.StoredObject;
import group.flowbird.easytick.storagemanager.room_database.CachedData;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Class to communicate with the internal storage of the SDK and handle store, retrieval and deletion of data blocks.
 */
public class StorageApi implements AuthStorage {

    private static final String AUTH_STORAGE_PREF_NAME = "auth_storage";
    /**
     * Holds the auth token under AUTH_KEY, in a file opened with MODE_PRIVATE so that only this
     * app can read it.
     */
    private final SharedPreferences mAuthSharedPrefs;
    private StorageManager storage;
    private ExecutorService executor;
    private static final String AUTH_KEY = "auth";

    public StorageApi(Context context, StorageManager caching) {
        storage = caching;
        // A single worker thread keeps all queued tasks in FIFO order, so a fetch submitted after
        // a delete or update runs after it.
        executor = Executors.newSingleThreadExecutor();
        mAuthSharedPrefs = context.getSharedPreferences(AUTH_STORAGE_PREF_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Blocks until the store task finishes and returns the key from storage.store, or null if the
     * task throws or the wait is interrupted.
     */
    String storeDataBlock(final StorageDataBlock dataBlock) {
        Future<String> task = executor.submit(() -> storage.store(
                dataBlock.getToken(), dataBlock.getKey(), dataBlock.getId(), dataBlock.getType(),
                dataBlock.getCategory(), dataBlock.getOperatorId()));

        String key = null;
        try {
            key = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return key;
    }

    /**
     * Each store waits for the previous one, and the returned keys are dropped.
     */
    void storeDataBlocks(StorageDataBlock[] dataBlocks) {
        for (StorageDataBlock dataBlock: dataBlocks) {
            storeDataBlock(dataBlock);
        }
    }

    /**
     * Queued without waiting, so this returns before the update has run.
     */
    public void updateDataBlock(String dataBlockCode, String dataBlockIdToUpdate) {
        executor.execute(() -> storage.update(dataBlockCode, dataBlockIdToUpdate));
    }

    boolean removeExpiredDataBlock(String dataBlockCode) {
        // fetchDataBlock yields null when its fetch fails, and that null is passed to isExpired
        // as-is.
        final StorageDataBlock fetchedDataBlock = fetchDataBlock(dataBlockCode);
        Date currentDate = new Date();
        if (DataBlockUtils.isExpired(fetchedDataBlock, currentDate)) {
            removeDataBlock(dataBlockCode);
            // True means the delete was queued, not that it has run.
            return true;
        }
        return false;
    }

    /**
     * Works only when more blocks are stored in total than the limit. It keeps the first
     * maxAmountOfCurrentDataBlocksToKeep ids from the expired list for this code and queues
     * deletes for the rest. If the total is at or below the limit, it returns 0.
     */
    protected int removeOldExpiredDataBlocks(String dataBlockCode, int maxAmountOfCurrentDataBlocksToKeep) {

        int deletedDataBlocks = 0;

        StorageDataBlock[] allDataBlocks = fetchAllDataBlocks();

        if (allDataBlocks.length > maxAmountOfCurrentDataBlocksToKeep) {
            List<String> expiredDataBlocksIdsOfCurrentDataBlock = DataBlockUtils.getDescSortedExpiredDataBlockIds(dataBlockCode, Arrays.asList(allDataBlocks));

            int amountOfExpiredDataBlocksOfCurrentDataBlock = expiredDataBlocksIdsOfCurrentDataBlock.size();

            if (amountOfExpiredDataBlocksOfCurrentDataBlock > maxAmountOfCurrentDataBlocksToKeep) {
                // subList is a view of the returned list, and removeDataBlock only queues work
                // without touching that list.
                List<String> expiredDataBlocksIdsOfCurrentDataBlockToDelete = expiredDataBlocksIdsOfCurrentDataBlock.subList(maxAmountOfCurrentDataBlocksToKeep, amountOfExpiredDataBlocksOfCurrentDataBlock);
                for (String dataBlockIdToDelete : expiredDataBlocksIdsOfCurrentDataBlockToDelete) {
                    removeDataBlock(dataBlockIdToDelete);
                    --amountOfExpiredDataBlocksOfCurrentDataBlock;
                }
            }

            // Example with a limit of 2, 5 stored blocks and 4 expired ids: the ids at index 2 and
            // 3 are queued for deletion, the counter drops from 4 to 2, and 2 is returned. With 3
            // stored and 1 expired, nothing is deleted and 1 is returned.
            deletedDataBlocks = amountOfExpiredDataBlocksOfCurrentDataBlock;
        }

        return deletedDataBlocks;
    }

    /**
     * Deletes by getKey() every stored block that isAbtDataBlock accepts.
     */
    protected void removeAbtDataBlocks() {
        removeAbtDataBlocks(fetchAllDataBlocks());
    }

    private void removeAbtDataBlocks(StorageDataBlock[] dataBlocks) {
        for (StorageDataBlock dataBlock: dataBlocks) {
            if (DataBlockUtils.isAbtDataBlock(dataBlock)) {
                removeDataBlock(dataBlock.getKey());
            }
        }
    }

    void removeDataBlock(String dataBlockCode) {
        executor.execute(() -> storage.delete(dataBlockCode));
    }

    String[] removeAllExpiredDataBlocks() {
        StorageDataBlock[] allDataBlocks = fetchAllDataBlocks();
        for (StorageDataBlock dataBlock: allDataBlocks) {
            // A new Date is taken for each block, so blocks are checked against slightly later
            // instants as the loop runs.
            if (DataBlockUtils.isExpired(dataBlock, new Date())) {
                removeDataBlock(dataBlock.getKey());
            }
        }
        // Always an empty array, whatever was queued for removal.
        return new String[0];
    }

    void putCachedData(CachedData cachedData) {
        // Any exception from putCachedData stays inside the ignored Future and is not printed.
        executor.submit(
                () -> storage.putCachedData(cachedData)
        );
    }

    /**
     * Blocks for the result, and gives null on failure.
     */
    CachedData fetchCachedData(String codedData) {
        Future<CachedData> task = executor.submit(() -> storage.fetchCachedData(codedData));

        CachedData cachedData = null;
        try {
            cachedData = task.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return cachedData;
    }

    public StorageDataBlock[] fetchAllDataBlocks() {
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchAll());

        // Gives an empty array on failure, never null.
        return getDataBlocksFromFuture(task);
    }


    public StorageDataBlock[] fetchAllValidDataBlocks(int maxAmountOfDaysAfterExpiration) {
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchAll());

        StorageDataBlock[] dataBlocks = getDataBlocksFromFuture(task);

        ArrayList<StorageDataBlock> dataBlockArrayList = new ArrayList<>();
        // One instant is shared, so every block is judged against the same time.
        Date currentDate = new Date();
        for (StorageDataBlock dataBlock: dataBlocks) {
            if (DataBlockUtils.isValid(dataBlock, currentDate, maxAmountOfDaysAfterExpiration)
                    && !DataBlockUtils.isService(dataBlock)) {
                dataBlockArrayList.add(dataBlock);
            }
        }

        return dataBlockArrayList.toArray(new StorageDataBlock[0]);
    }

    public StorageDataBlock[] fetchDataBlocksByType(String... ids) {
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchByType(ids));

        return getDataBlocksFromFuture(task);
    }

    public StorageDataBlock fetchDataBlock(String dataBlockCode) {
        final Future<StoredObject> task = executor.submit(() -> storage.fetch(dataBlockCode));

        StorageDataBlock ret = null;
        try {
            ret = DataBlockUtils.fromStoredObject(task.get());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return ret;
    }

    StorageDataBlock[] fetchDataBlocksBy(@Nullable String[] tokens, @Nullable String[] keys, @Nullable String[] ids) {
        // The nullable arrays are passed through to storage.fetchBy unchanged.
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchBy(tokens, keys, ids));

        return getDataBlocksFromFuture(task);
    }

    StorageDataBlock[] fetchDataBlocksByOperator(String operatorId) {
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchByOperatorId(operatorId));

        return getDataBlocksFromFuture(task);
    }

    @SuppressWarnings("unused")
    StorageDataBlock[] fetchDataBlocksByOperatorIdAndByType(@Nullable String operatorId, @Nullable String type) {
        final Future<StoredObject[]> task = executor.submit(() -> storage.fetchByOperatorIdAndByType(operatorId, type));

        return  getDataBlocksFromFuture(task);
    }

    /**
     * A null array from the task makes the conversion throw, and that is caught like any other
     * failure, so callers get an empty array, never null.
     */
    private StorageDataBlock[] getDataBlocksFromFuture(Future<StoredObject[]> task) {
        StorageDataBlock[] items = new StorageDataBlock[0];
        try {
            items = storedObjectArrayToDataBlockArray(task.get());
        } catch (Exception e) {
            e.printStackTrace();
        }

        return items;
    }

    /**
     * Keeps the length and order of the input, with one converted element per stored object.
     */
    private StorageDataBlock[] storedObjectArrayToDataBlockArray(StoredObject[] storedObjects) {
        StorageDataBlock[] result = new StorageDataBlock[storedObjects.length];
        for (int i = 0; i < storedObjects.length; i++) {
            result[i] = DataBlockUtils.fromStoredObject(storedObjects[i]);
        }

        return result;
    }

    @Override
    public void saveToken(String token) {
        // apply() updates the in-memory preferences before it returns. Because this runs on the
        // shared queue, a later getToken sees the new value.
        executor.submit(() -> mAuthSharedPrefs.edit().putString(AUTH_KEY, token).apply());
    }

    @Nullable
    @Override
    public String getToken() {
        // Routed through the executor so it runs after any earlier saveToken. Returns null if no
        // token is stored or the wait fails.
        Future<String> t = executor.submit(() -> mAuthSharedPrefs.getString(AUTH_KEY, null));

        String result = null;
        try {
            result = t.get();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }
}
