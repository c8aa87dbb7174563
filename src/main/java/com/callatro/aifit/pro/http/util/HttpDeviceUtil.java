/*
 * Wraps the device endpoints that list, register, delete and bind devices, plus a vid/pid/cid
 * binding call, all on the default host. Each method either builds a body map or passes an id
 * straight into a GET call, then gives that call, the bean class to parse into and the listener to
 * the inherited http helper. Registration and deletion each have two entry points that share one
 * endpoint but parse into different beans.
 */
package com.callatro.aifit.pro.http.util;

import com.callatro.aifit.pro.http.HttpConfig;
import com.callatro.aifit.pro.http.bean.HttpBaseBean;
import com.callatro.aifit.pro.http.bean.device.HttpBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpGetBindDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpGetRegisterDeviceBean;
import com.callatro.aifit.pro.http.bean.device.HttpRegisterDeviceBean;

import java.util.HashMap;
import java.util.Map;

public class HttpDeviceUtil extends HttpBaseUtil {
    //获取已注册设备列表
    public void postGetRegisterDeviceList(
        long createUserId,
        OnResponseListenerBase listener
    ) {
        // Only the first page is ever fetched (start 1, PAGE_SIZE rows) because there is no index
        // parameter. Records are filtered to delStatus 0 and sorted with the highest id first.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("createUserId", createUserId);
            put("delStatus", 0);
            put("sortColumns", "id desc");
        }};
        http(listener, HttpGetRegisterDeviceBean.class, HttpUtil.request().postGetRegisterDeviceList(param));
    }

    //删除设备注册
    public void getDeleteRegisterDevice(
        long id,
        OnResponseListenerBase listener
    ) {
        // Deletion is a GET call that takes the record id directly, so no body map is built.
        http(listener, HttpBaseBean.class, HttpUtil.request().getDeleteRegisterDevice(id));
    }

    //注册设备
    public void postRegisterDevice(
        String deviceName,
        String deviceMac,
        int deviceType,
        String deviceModel,
        String deviceFirmware,
        OnResponseListenerBase listener
    ) {
        // Every argument is sent as given under its own key; none is checked for null or left out.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("deviceName", deviceName);
            put("deviceMac", deviceMac);
            put("deviceType", deviceType);
            put("deviceModel", deviceModel);
            put("deviceFirmware", deviceFirmware);
        }};
        http(listener, HttpRegisterDeviceBean.class, HttpUtil.request().postRegisterDevice(param));
    }

    //获取已绑定设备列表
    public void postGetBindDeviceList(
        long createUserId,
        long maxId,
        OnResponseListenerBase listener
    ) {
        // Works like the registered list but with an optional maxId. A maxId of 120 adds
        // maxId=120, while -1 leaves the key out.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("start", 1);
            put("pageSize", HttpConfig.PAGE_SIZE);
            put("createUserId", createUserId);
            put("delStatus", 0);
            put("sortColumns", "id desc");
            if(maxId != -1) {
                put("maxId", maxId);
            }
        }};
        http(listener, HttpGetBindDeviceBean.class, HttpUtil.request().postGetBindDeviceList(param));
    }

    //绑定设备
    public void postBindDevice(
        long accountId,
        long deviceId,
        long deviceType,
        String deviceMac,
        String deviceName,
        String deviceFirmWare,
        OnResponseListenerBase listener
    ) {
        // deviceType is a long here but an int in postRegisterDevice. The deviceFirmWare argument
        // is sent under the key deviceFirmware.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("accountId", accountId);
            put("deviceId", deviceId);
            put("deviceType", deviceType);
            put("deviceMac", deviceMac);
            put("deviceName", deviceName);
            put("deviceFirmware", deviceFirmWare);
        }};
        http(listener, HttpBindDeviceBean.class, HttpUtil.request().postBindDevice(param));
    }

    //删除已绑定设备记录
    public void getDeleteBindDevice(
        long id,
        OnResponseListenerBase listener
    ) {
        http(listener, HttpBaseBean.class, HttpUtil.request().getDeleteBindDevice(id));
    }

    //bindVPC
    public void postBindVPC(
        int vid,
        int pid,
        int cid,
        OnResponseListenerBase listener
    ) {
        // The three ids are sent as given under their own names. Because the body is a HashMap,
        // the insertion order cid before pid has no effect.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("vid", vid);
            put("cid", cid);
            put("pid", pid);
        }};
        http(listener, HttpBaseBean.class, HttpUtil.request().postBindVPC(param));
    }

    //添加设备（注册设备，返回 HttpDeviceBean）
    public void postAddDevice(String deviceName, String deviceMac, int deviceType, OnResponseListenerBase listener) {
        // Calls the same registration endpoint as postRegisterDevice with only name, MAC and type.
        // The reply is parsed as HttpDeviceBean instead of HttpRegisterDeviceBean.
        Map<String, Object> param = new HashMap<String, Object>() {{
            put("deviceName", deviceName);
            put("deviceMac", deviceMac);
            put("deviceType", deviceType);
        }};
        http(listener, HttpDeviceBean.class, HttpUtil.request().postRegisterDevice(param));
    }

    //删除设备（注册的设备记录）
    public void getDeleteDevice(long deviceId, OnResponseListenerBase listener) {
        // Goes through the same GET as getDeleteRegisterDevice, so deviceId is used as the
        // registration record's id.
        http(listener, HttpBaseBean.class, HttpUtil.request().getDeleteRegisterDevice(deviceId));
    }
}
