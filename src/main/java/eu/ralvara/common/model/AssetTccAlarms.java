package eu.ralvara.common.model;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.TreeSet;

/**
 * Temperature alarm ranges of an asset per sensor: the possible ranges, the one active on the
 * server, a requested change waiting for confirmation, and the favourites of the driver.
 */
public class AssetTccAlarms implements Serializable {

    private static final long serialVersionUID = 1L;

    public enum FavoriteCmds {
        SAVE_CUR, SET_FAVS, CLEAR_ALL
    }

    public enum TccAlarmState {
        UNKNOWN, INACTIVE, ACTIVE, WAITING
    }

    private String mAssetId;
    private String mAssetName;
    private HashMap<Integer, ArrayList<TemperatureRange>> mPossibleRanges = new HashMap<>();
    private HashMap<Integer, String> mSelectedRangeIds = new HashMap<>();
    private HashMap<Integer, String> mRequestedRangeIds = new HashMap<>();
    private long mRequestTimestamp;
    private String[] mFavoriteAlarms;

    private AssetTccAlarms() {
    }

    public AssetTccAlarms(String assetId, String assetName) {
        mAssetId = assetId;
        mAssetName = assetName;
    }

    /** Parser side: the ranges offered for a sensor. */
    public void setPossibleRanges(int sensor, ArrayList<TemperatureRange> ranges) {
        mPossibleRanges.put(sensor, ranges);
    }

    /** Parser side: the range the server has active for a sensor ("" or null = none). */
    public void setSelectedTemperatureRangeId(int sensor, String rangeId) {
        mSelectedRangeIds.put(sensor, rangeId);
    }

    public ArrayList<TemperatureRange> getPossibleRanges(int sensor) {
        return mPossibleRanges.get(sensor);
    }

    /** The requested range while a change waits for confirmation, else the active one. */
    public String getSelectedTemperatureRangeId(int sensor) {
        String requested = mRequestedRangeIds.get(sensor);
        return requested != null ? requested : mSelectedRangeIds.get(sensor);
    }

    public TemperatureRange getSelectedTemperatureRange(int sensor) {
        String id = getSelectedTemperatureRangeId(sensor);
        ArrayList<TemperatureRange> ranges = mPossibleRanges.get(sensor);
        if (id != null && ranges != null) {
            for (TemperatureRange r : ranges) {
                if (id.equals(r.getId())) {
                    TemperatureRange copy = r.getCopy();
                    copy.setRangeState(getTemperatureAlarmState(sensor));
                    return copy;
                }
            }
        }
        return null;
    }

    public TccAlarmState getTemperatureAlarmState(int sensor) {
        if (mRequestedRangeIds.containsKey(sensor)) {
            return TccAlarmState.WAITING;
        }
        if (!mSelectedRangeIds.containsKey(sensor)) {
            return TccAlarmState.UNKNOWN;
        }
        return isEmpty(mSelectedRangeIds.get(sensor)) ? TccAlarmState.INACTIVE : TccAlarmState.ACTIVE;
    }

    public void requestSelectedTemperatureRangeId(int sensor, String rangeId) {
        mRequestedRangeIds.put(sensor, rangeId);
        mRequestTimestamp = System.currentTimeMillis();
    }

    public boolean isConfirmationPending() {
        return !mRequestedRangeIds.isEmpty();
    }

    public long getLastPendingRequestDuration() {
        return isConfirmationPending() ? System.currentTimeMillis() - mRequestTimestamp : 0;
    }

    /** Gives up the pending requests. */
    public void resetTimeout() {
        mRequestedRangeIds.clear();
    }

    public boolean hasActiveAlarm() {
        for (String id : mSelectedRangeIds.values()) {
            if (!isEmpty(id)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Takes the server's active ranges; a request the server now shows is confirmed. Returns the
     * sensors (1-based, comma separated) whose range changed, or null.
     */
    public String updateAlarmStates(AssetTccAlarms server) {
        TreeSet<Integer> changed = new TreeSet<>();
        for (Integer sensor : server.mSelectedRangeIds.keySet()) {
            String id = server.mSelectedRangeIds.get(sensor);
            if (mSelectedRangeIds.containsKey(sensor) && !same(id, mSelectedRangeIds.get(sensor))) {
                changed.add(sensor + 1);
            }
            mSelectedRangeIds.put(sensor, id);
            if (same(id, mRequestedRangeIds.get(sensor))) {
                mRequestedRangeIds.remove(sensor);
            }
        }
        return join(changed);
    }

    /**
     * Hands the current selection over to a new list of possible ranges. Returns the sensors
     * (1-based) whose active range is no longer offered, or null.
     */
    public String mergeAlarmsAndGetListMissingOfSensors(AssetTccAlarms newList) {
        TreeSet<Integer> missing = new TreeSet<>();
        for (Integer sensor : mSelectedRangeIds.keySet()) {
            String id = mSelectedRangeIds.get(sensor);
            if (isEmpty(id)) {
                continue;
            }
            if (newList.hasRange(sensor, id)) {
                newList.mSelectedRangeIds.put(sensor, id);
            } else {
                missing.add(sensor + 1);
            }
        }
        newList.mFavoriteAlarms = mFavoriteAlarms;
        return join(missing);
    }

    private boolean hasRange(int sensor, String id) {
        ArrayList<TemperatureRange> ranges = mPossibleRanges.get(sensor);
        if (ranges != null) {
            for (TemperatureRange r : ranges) {
                if (id.equals(r.getId())) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Takes favourites (range id per sensor index), keeping only ranges still offered when
     * setValid is set. Returns whether the stored favourites differ from the given ones.
     */
    public boolean checkAndUpdateFavoriteList(String[] favorites, boolean setValid) {
        if (favorites == null) {
            return false;
        }
        String[] kept = favorites.clone();
        for (int i = 0; i < kept.length; i++) {
            if (setValid && !isEmpty(kept[i]) && !hasRange(i, kept[i])) {
                kept[i] = "";
            }
        }
        mFavoriteAlarms = kept;
        return !Arrays.equals(kept, favorites);
    }

    public void setCurrentSelectionAsFavorites() {
        int n = 0;
        for (Integer sensor : mSelectedRangeIds.keySet()) {
            n = Math.max(n, sensor + 1);
        }
        mFavoriteAlarms = new String[n];
        for (int i = 0; i < n; i++) {
            String id = getSelectedTemperatureRangeId(i);
            mFavoriteAlarms[i] = id != null ? id : "";
        }
    }

    public boolean hasFavoriteAlarms() {
        if (mFavoriteAlarms != null) {
            for (String id : mFavoriteAlarms) {
                if (!isEmpty(id)) {
                    return true;
                }
            }
        }
        return false;
    }

    private static boolean isEmpty(String s) {
        return s == null || s.isEmpty();
    }

    private static boolean same(String a, String b) {
        return isEmpty(a) ? isEmpty(b) : a.equals(b);
    }

    private static String join(TreeSet<Integer> sensors) {
        if (sensors.isEmpty()) {
            return null;
        }
        StringBuilder sb = new StringBuilder();
        for (Integer s : sensors) {
            sb.append(sb.length() > 0 ? "," : "").append(s);
        }
        return sb.toString();
    }

    public String getmAssetId() { return mAssetId; }
    public String getAssetName() { return mAssetName; }
    public void setAssetName(String assetName) { mAssetName = assetName; }
    public String[] getFavoriteAlarms() { return mFavoriteAlarms; }
}
