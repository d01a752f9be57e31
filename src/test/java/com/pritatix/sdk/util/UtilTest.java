/*
 * Robolectric tests of the utility layer. They cover the DES round trip and its dependence on the
 * key, MD5 output format, reading and splitting settings, and JSON parsing that yields null for
 * non-JSON text. They also cover saving, querying and deleting in the account, user-name and IP
 * record databases. Finally, they check that a permission result reaches the grant or deny
 * callback stored under its request code.
 */
package com.pritatix.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import com.pritatix.sdk.bean.UserBean;
import com.pritatix.unity.UnityHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** The rules of the lower layers that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class UtilTest {

    @Test
    public void desRoundTripsAndAWrongKeyDoesNot() {
        String plain = "{\"loginUrl\":\"http://127.0.0.1\",\"name\":\"洞穴\"}";
        String secret = DesUtil.encrypt(plain, "CONFIG_DES_KEY");
        // The cipher text must differ from the input. The same key restores it, including the
        // non-ASCII value, and a different key must not.
        assertNotEquals(plain, secret);
        assertEquals(plain, DesUtil.decrypt(secret, "CONFIG_DES_KEY"));
        assertNotEquals(plain, DesUtil.decrypt(secret, "SECRET_KEY_PLACEHOLDER"));
    }

    @Test
    public void md5IsUpperCaseHex() {
        // Pins the digest to 32 upper-case hex digits; a lower-case result would fail.
        assertEquals("900150983CD24FB0D6963F7D28E17F72", MD5Util.getMD5("abc"));
    }

    @Test
    public void propertiesAreReadFromTheSettings() {
        // Settings are loaded from the application before any read. An unknown key returns null,
        // and getPropertiesValues splits a value on the given separator; here the first entry of
        // the comma list is checked.
        PropertiesUtil.defaultProperties(RuntimeEnvironment.getApplication());
        assertEquals("cave", PropertiesUtil.getPropertiesValue(PropertiesUtil.GAME));
        assertEquals("110001", PropertiesUtil.getPropertiesValue(PropertiesUtil.CHANNEL_TYPE));
        assertNull(PropertiesUtil.getPropertiesValue("noSuchKey"));
        assertEquals("alipay", PropertiesUtil.getPropertiesValues("payWays", ",")[0]);
    }

    @Test
    public void jsonUtilParsesAMapAndRefusesOtherText() {
        Map<String, Object> map = JsonUtil.fromJson("{\"token\":\"T\",\"SdkConfig\":\"C\"}");
        assertEquals("T", map.get("token"));
        assertEquals("C", map.get("SdkConfig"));
        // Text that is not JSON, such as an HTML error body, yields null rather than an exception.
        assertNull(JsonUtil.fromJson("<html>502</html>"));
    }

    @Test
    public void databaseHelpersSaveQueryAndDelete() throws Exception {
        UnityHost.freshProcess();
        Context context = RuntimeEnvironment.getApplication();
        UserBean user = new UserBean();
        user.setUsername("dbuser");
        user.setUserpwd("secret");
        user.setSid("42");
        // newUserLogin stores the whole bean. A query by name returns it with its sid, and the
        // saved-account list has it as its first entry.
        DbUtil.defaultDB().newUserLogin(context, user);
        assertEquals("42", DbUtil.defaultDB().queryByUsername(context, "dbuser").getSid());
        assertEquals("dbuser", DbUtil.defaultDB().getSavedAccount(context).get(0).getUsername());
        DbUtil.defaultDB().deleteByUsername(context, "dbuser");
        assertNull(DbUtil.defaultDB().queryByUsername(context, "dbuser"));

        // This helper keeps bare name strings, so presence is tested with contains, not by index.
        UserNameDbUtil.defaultDB().newUserLogin(context, "13800000000");
        assertTrue(UserNameDbUtil.defaultDB().getSavedAccount(context).contains("13800000000"));
        UserNameDbUtil.defaultDB().deleteByUsername(context, "13800000000");
        assertFalse(UserNameDbUtil.defaultDB().getSavedAccount(context).contains("13800000000"));

        IpRecordDbUtil.defaultDB().saveIp(context, "198.51.100.7", "US");
        assertEquals("US", IpRecordDbUtil.defaultDB().queryIp(context, "198.51.100.7"));
        // An address that was never saved returns null, not an empty country.
        assertNull(IpRecordDbUtil.defaultDB().queryIp(context, "198.51.100.8"));
    }

    @Test
    public void permissionResultsGoToTheStoredGrantOrDenyCallback() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        final List<String> got = new ArrayList<>();
        PermissionUtil.PermissionGrant grant = code -> got.add("grant " + code);
        PermissionUtil.PermissionDenied denied = code -> got.add("deny " + code);
        String[] asked = {"android.permission.READ_PHONE_STATE"};

        // Each request stores the grant and deny callbacks under its code. The result for 7 is
        // denied and the result for 8 is granted, which gives "deny 7" then "grant 8".
        PermissionUtil.requestPermission(activity, 7, "msg", 0, grant, denied);
        PermissionUtil.onRequestPermissionsResult(activity, 7, asked, new int[]{PackageManager.PERMISSION_DENIED});
        PermissionUtil.requestPermission(activity, 8, "msg", 0, grant, denied);
        PermissionUtil.onRequestPermissionsResult(activity, 8, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // a result nobody asked for is dropped
        PermissionUtil.onRequestPermissionsResult(activity, 9, asked, new int[]{PackageManager.PERMISSION_GRANTED});
        // Code 9 was never requested, so its result adds nothing to the list.
        assertEquals("[deny 7, grant 8]", got.toString());
    }
}
