/*
 * Requests at runtime the dangerous permissions that the app's manifest declares. Only those in
 * the STORAGE and PHONE groups are always requested, and any other group is requested only when
 * SharedPreferencesUtil holds true under that group name. doRequest finds which of them are not
 * yet granted. If none, it calls grant at once. Otherwise it saves the callbacks under the request
 * code and calls Activity.requestPermissions. The Activity's result must reach
 * onRequestPermissionsResult, which removes the saved request and calls grant if every result is
 * granted, or else denied, with a toast of the saved message when denied does not handle it.
 */
package com.pritatix.sdk.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 动态权限申请：申请清单中声明的危险权限，结果由 onRequestPermissionsResult 回调
 */
public class PermissionUtil {

    /**
     * This is called with the request code once every needed permission is held, either at once or
     * after the system dialog.
     */
    public interface PermissionGrant {
        void onPermissionGranted(int requestCode);
    }

    /**
     * This is called only from onRequestPermissionsResult, when any result is not granted or the
     * result array is empty.
     */
    public interface PermissionDenied {
        /**
         * @return true 表示已处理，不再提示
         */
        boolean onPermissionDenied(int requestCode);
    }

    // 必须申请的权限组，其余权限组按用户在隐私弹窗中的选择申请
    private static final String GROUP_STORAGE = "STORAGE";
    private static final String GROUP_PHONE = "PHONE";

    // 危险权限 -> 权限组
    private static final Map<String, String> DANGEROUS_PERMISSIONS = new LinkedHashMap<String, String>();

    static {
        // These group names also serve as SharedPreferencesUtil keys in doRequest and as the
        // values getDangerousPermissions returns. Only key lookups are used here, and result order
        // comes from the manifest.
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_EXTERNAL_STORAGE, GROUP_STORAGE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, GROUP_STORAGE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_PHONE_STATE, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_PHONE_NUMBERS, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.CALL_PHONE, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ANSWER_PHONE_CALLS, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ADD_VOICEMAIL, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.USE_SIP, GROUP_PHONE);
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_CALL_LOG, "CALL_LOG");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.WRITE_CALL_LOG, "CALL_LOG");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.PROCESS_OUTGOING_CALLS, "CALL_LOG");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.CAMERA, "CAMERA");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.RECORD_AUDIO, "MICROPHONE");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ACCESS_FINE_LOCATION, "LOCATION");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ACCESS_COARSE_LOCATION, "LOCATION");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ACCESS_BACKGROUND_LOCATION, "LOCATION");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_CONTACTS, "CONTACTS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.WRITE_CONTACTS, "CONTACTS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.GET_ACCOUNTS, "CONTACTS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_CALENDAR, "CALENDAR");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.WRITE_CALENDAR, "CALENDAR");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.SEND_SMS, "SMS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.RECEIVE_SMS, "SMS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.READ_SMS, "SMS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.RECEIVE_WAP_PUSH, "SMS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.RECEIVE_MMS, "SMS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.BODY_SENSORS, "SENSORS");
        DANGEROUS_PERMISSIONS.put(Manifest.permission.ACTIVITY_RECOGNITION, "ACTIVITY_RECOGNITION");
    }

    // 等待结果的申请，按 requestCode 保存
    private static final Map<Integer, Request> sRequests = new HashMap<Integer, Request>();

    /**
     * A request is held per request code until its result arrives. A second request with the same
     * code before then replaces the first, whose callbacks are never called.
     */
    private static class Request {
        String msg;
        PermissionGrant grant;
        PermissionDenied denied;
    }

    /**
     * There is no denied callback, so a refusal only shows msg as a toast, and only when msg is
     * not empty.
     */
    public static void requestPermission(Activity activity, int requestCode, String msg, PermissionGrant grant) {
        doRequest(activity, requestCode, msg, grant, null);
    }

    /**
     * @param flag 调用方在隐私弹窗同意后传0，其余传1；两者申请方式相同
     */
    public static void requestPermission(Activity activity, int requestCode, String msg, PermissionGrant grant, int flag) {
        doRequest(activity, requestCode, msg, grant, null);
    }

    /**
     * flag is not read. denied gets the first chance to handle a refusal before any toast.
     */
    public static void requestPermission(Activity activity, int requestCode, String msg, int flag,
                                         PermissionGrant grant, PermissionDenied denied) {
        doRequest(activity, requestCode, msg, grant, denied);
    }

    private static void doRequest(Activity activity, int requestCode, String msg,
                                  PermissionGrant grant, PermissionDenied denied) {
        List<String> needs = new ArrayList<String>();
        // Runtime permissions exist from API 23 (M). Below that, needs stays empty and grant runs
        // at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : getDeclaredDangerousPermissions(activity)) {
                // Every permission from getDeclaredDangerousPermissions is a key of the map, so
                // group is never null here.
                String group = DANGEROUS_PERMISSIONS.get(permission);
                // 非必须的权限组，只申请用户在隐私弹窗中勾选的
                if (!GROUP_STORAGE.equals(group) && !GROUP_PHONE.equals(group)
                        && !(Boolean) SharedPreferencesUtil.get(activity, group, false)) {
                    continue;
                }
                // Permissions that are already granted are skipped, so a repeated call after
                // approval goes straight to grant.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    needs.add(permission);
                }
            }
        }
        // Nothing is left to ask for. grant runs synchronously on the caller's thread before
        // doRequest returns, and nothing is saved for this request code.
        if (needs.isEmpty()) {
            if (grant != null) {
                grant.onPermissionGranted(requestCode);
            }
            return;
        }
        Request request = new Request();
        request.msg = msg;
        request.grant = grant;
        request.denied = denied;
        // Locking the map itself keeps this put and the remove in onRequestPermissionsResult from
        // interleaving.
        synchronized (sRequests) {
            sRequests.put(requestCode, request);
        }
        // The request is saved before asking, so the later result delivered through
        // onRequestPermissionsResult finds its callbacks.
        activity.requestPermissions(needs.toArray(new String[0]), requestCode);
    }

    /**
     * Activity 的权限申请结果（由 BaseService 转发）
     */
    public static void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults) {
        Request request;
        synchronized (sRequests) {
            // remove makes each saved request answer at most once. An unknown or already answered
            // code finds nothing and is ignored.
            request = sRequests.remove(requestCode);
        }
        if (request == null) {
            return;
        }
        // An empty results array counts as denied, and so does any non-granted entry: [GRANTED,
        // DENIED] gives false.
        boolean granted = grantResults != null && grantResults.length > 0;
        if (grantResults != null) {
            for (int result : grantResults) {
                if (result != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                    break;
                }
            }
        }
        if (granted) {
            if (request.grant != null) {
                request.grant.onPermissionGranted(requestCode);
            }
            return;
        }
        // Without a denied callback, handled is false and the toast check decides what happens.
        boolean handled = request.denied != null && request.denied.onPermissionDenied(requestCode);
        // The toast needs both an activity and a message. Without either, a refusal ends silently.
        if (!handled && activity != null && !TextUtils.isEmpty(request.msg)) {
            Toast.makeText(activity, request.msg, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * 清单中声明的危险权限所属的权限组，如 "STORAGE,PHONE"（按清单中的顺序，不重复）
     */
    public static String getDangerousPermissions(Context context) {
        // Groups keep their first-seen manifest order with no repeats. Declaring READ_PHONE_STATE,
        // CAMERA and WRITE_EXTERNAL_STORAGE in that order gives "PHONE,CAMERA,STORAGE".
        List<String> groups = new ArrayList<String>();
        for (String permission : getDeclaredDangerousPermissions(context)) {
            String group = DANGEROUS_PERMISSIONS.get(permission);
            if (!groups.contains(group)) {
                groups.add(group);
            }
        }
        return TextUtils.join(",", groups);
    }

    private static List<String> getDeclaredDangerousPermissions(Context context) {
        List<String> permissions = new ArrayList<String>();
        try {
            // GET_PERMISSIONS fills requestedPermissions with the manifest's uses-permission
            // names. Only those listed in DANGEROUS_PERMISSIONS are kept, in manifest order.
            PackageInfo info = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions != null) {
                for (String permission : info.requestedPermissions) {
                    if (DANGEROUS_PERMISSIONS.containsKey(permission)) {
                        permissions.add(permission);
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // If the app's own package cannot be found, the list stays empty, and doRequest then
            // grants at once.
            e.printStackTrace();
        }
        return permissions;
    }

    /**
     * 读取 assets 下的文本文件，失败返回""
     */
    public static String readJsonFile(String fileName, Context context) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // The whole asset is collected before decoding, so UTF-8 characters split across
            // 4096-byte reads stay intact.
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int len;
            while ((len = is.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return out.toString("UTF-8");
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        } finally {
            // is stays null if open failed, so only an opened stream is closed. An error while
            // closing is ignored.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                }
            }
        }
    }
}
