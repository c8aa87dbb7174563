/*
 * Stores device rows through one DeviceBeanDao and finds them by DeviceId, BindId, MAC or row Id.
 * Each update method follows the same steps: load the first row with the given MAC or DeviceId,
 * change one field on that entity, then write it back with insertOrReplace. When no row matches,
 * nothing is written. The two max methods return the next id to hand out (the highest stored value
 * plus one), or -1 when there is no usable value. No method here takes a lock.
 */
package com.callatro.aifit.pro.greendao.db;

import com.callatro.aifit.pro.greendao.bean.DeviceBean;
import com.callatro.aifit.pro.greendao.dao.DeviceBeanDao;

import java.util.List;

public class DeviceHelper {

    private DeviceBeanDao mDeviceBeanDao;

    public DeviceHelper(DeviceBeanDao mDeviceBeanDao) {
        this.mDeviceBeanDao = mDeviceBeanDao;
    }

    public List<DeviceBean> getDeviceList() {
        return mDeviceBeanDao.queryBuilder().list();
    }

    public void addDevice(DeviceBean deviceBean) {
        mDeviceBeanDao.insertOrReplace(deviceBean);
    }

    public void addDeviceList(List<DeviceBean> list) {
        mDeviceBeanDao.insertOrReplaceInTx(list);
    }

    /**
     * Deletes only the first row with this DeviceId. Any other rows sharing that DeviceId stay in
     * the table.
     */
    public void deleteDevice(long id) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceId.eq(id)).list();
        if (deviceBeans.size() > 0) {
            mDeviceBeanDao.delete(deviceBeans.get(0));
        }
    }

    /**
     * Works like deleteDevice but matches on BindId, and it also removes at most one row.
     */
    public void deleteBind(long bindId) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.BindId.eq(bindId)).list();
        if (deviceBeans.size() > 0) {
            mDeviceBeanDao.delete(deviceBeans.get(0));
        }
    }

    public void deleteAll() {
        mDeviceBeanDao.deleteAll();
    }

    /**
     * The limit of 1 means at most one row is loaded. Returns null when no device has this MAC.
     */
    public DeviceBean getDeviceByMac(String mac) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).limit(1).list();
        if (deviceBeans.size() > 0) {
            return deviceBeans.get(0);
        }
        return null;
    }

    public DeviceBean getDeviceById(long id) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.Id.eq(id)).limit(1).list();
        if (deviceBeans.size() > 0) {
            return deviceBeans.get(0);
        }
        return null;
    }

    /**
     * Returns the highest DeviceId plus one, so stored ids 3 and 7 give 8. An empty table gives
     * -1, which callers must check for instead of using it as an id.
     */
    public long getMaxDeviceId() {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().orderDesc(DeviceBeanDao.Properties.DeviceId).limit(1).list();
        if (deviceBeans != null && deviceBeans.size() > 0) {
            return deviceBeans.get(0).getDeviceId() + 1;
        }
        return -1;
    }

    public long getMaxBindId() {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().orderDesc(DeviceBeanDao.Properties.BindId).limit(1).list();
        if (deviceBeans != null && deviceBeans.size() > 0) {
            // BindId is boxed and may be null, and this check avoids unboxing null. SQLite sorts
            // NULL lowest, so the top row of a descending sort has a null BindId only when every
            // row does, and then -1 is returned.
            if (deviceBeans.get(0).getBindId() != null){
                return deviceBeans.get(0).getBindId() + 1;
            }
        }
        return -1;
    }

    /**
     * update device name
     *
     * @param mac        device mac
     * @param deviceName device name
     */
    public void updateName(String mac, String deviceName) {
        // The entity was loaded from the table, so it keeps its existing key, and insertOrReplace
        // rewrites that row instead of adding a new one.
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).limit(1).list();
        DeviceBean deviceBean = null;
        if (deviceBeans.size() > 0) {
            deviceBean = deviceBeans.get(0);
        }
        if (deviceBean != null) {
            deviceBean.setDeviceName(deviceName);
            mDeviceBeanDao.insertOrReplace(deviceBean);
        }
    }


    /**
     * Uses the same load-by-MAC, set and write-back steps as updateName, but changes the firmware
     * field.
     */
    public void updateFirmware(String mac, String firmware) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).limit(1).list();
        DeviceBean deviceBean = null;
        if (deviceBeans.size() > 0) {
            deviceBean = deviceBeans.get(0);
        }
        if (deviceBean != null) {
            deviceBean.setDeviceFirmware(firmware);
            mDeviceBeanDao.insertOrReplace(deviceBean);
        }
    }

    /**
     * update device wifi name
     *
     * @param mac         device mac
     * @param deviceWifiName device wifi name
     */
    public void updateWiFiName(String mac, String deviceWifiName) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).limit(1).list();
        DeviceBean deviceBean = null;
        if (deviceBeans.size() > 0) {
            deviceBean = deviceBeans.get(0);
        }
        if (deviceBean != null) {
            deviceBean.setDeviceWiFiName(deviceWifiName);
            mDeviceBeanDao.insertOrReplace(deviceBean);
        }
    }

    /**
     * Matches on DeviceId rather than MAC, unlike the other update methods. An unknown DeviceId
     * leaves the table unchanged.
     */
    public void updateBindId(long deviceId, long bindId) {
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceId.eq(deviceId)).limit(1).list();
        DeviceBean deviceBean = null;
        if (deviceBeans.size() > 0) {
            deviceBean = deviceBeans.get(0);
        }
        if (deviceBean != null) {
            deviceBean.setBindId(bindId);
            mDeviceBeanDao.insertOrReplace(deviceBean);
        }
    }

    /**
     * Checks whether a row exists, loading at most one row. hasMac below works the same way on the
     * MAC column.
     */
    public boolean hasBindId(long bindId){
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.BindId.eq(bindId)).limit(1).list();
        return deviceBeans.size() > 0;
    }

    public boolean hasMac(String mac){
        List<DeviceBean> deviceBeans = mDeviceBeanDao.queryBuilder().where(DeviceBeanDao.Properties.DeviceMac.eq(mac)).limit(1).list();
        return deviceBeans.size() > 0;
    }
}
