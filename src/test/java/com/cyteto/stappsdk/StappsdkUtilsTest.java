/*
 * Tests STAppUtils lookups and the HTTP calls of SendProtocolBuffer. The first test sets the Wi-Fi
 * connection info and installs a package without meta-data; the second runs a JDK HttpServer on a
 * free local port with one route that answers two protobuf bytes and records the request headers,
 * and one that answers 500 with no body.
 */
package com.cyteto.stappsdk;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.cyteto.stappsdk.utils.STAppUtils;
import com.cyteto.stappsdk.utils.SendProtocolBuffer;
import com.sun.net.httpserver.HttpServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWifiInfo;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class StappsdkUtilsTest {

    @Test
    public void wifiIpAndMissingMetaData() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // The address set on the WifiInfo must come back as dotted text.
        shadowOf(info).setInetAddress(InetAddress.getByName("192.168.1.23"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        assertEquals("192.168.1.23", STAppUtils.getWifiIp(app));

        PackageInfo bare = new PackageInfo();
        bare.packageName = "com.example.nometa";
        shadowOf(app.getPackageManager()).installPackage(bare);
        // A context that reports the bare package's name, so the lookups read a package that has
        // no meta-data.
        Context noMeta = new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return "com.example.nometa";
            }
        };
        // A missing key gives -1 from the int lookup and null from the string lookup, and
        // getRCAdId then gives 0.
        assertEquals(-1, STAppUtils.getMetaDataInt(noMeta, "stapp_id"));
        assertNull(STAppUtils.getMetaDataString(noMeta, "stapp_id"));
        assertEquals(0, STAppUtils.getRCAdId(noMeta));
    }

    @Test
    public void protobufPostsSendHeadersAndBodilessStatusThrows() throws Exception {
        // Filled on the server thread during the exchange and read only after httpSend has
        // returned.
        final String[] seen = new String[2];
        // Port 0 lets the system pick a free port, read back below through getAddress.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/pb", exchange -> {
            seen[0] = exchange.getRequestHeaders().getFirst("Content-Type");
            seen[1] = exchange.getRequestHeaders().getFirst("Accept");
            exchange.getResponseHeaders().add("Content-Type", "application/x-protobuf");
            // The length 2 matches the two bytes written next.
            exchange.sendResponseHeaders(200, 2);
            exchange.getResponseBody().write(new byte[]{7, 8});
            exchange.close();
        });
        server.createContext("/fail", exchange -> {
            // A length of -1 tells HttpServer to send no body.
            exchange.sendResponseHeaders(500, -1);
            exchange.close();
        });
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            // The two response bytes come back unchanged, and both headers must name the protobuf
            // content type.
            assertArrayEquals(new byte[]{7, 8}, SendProtocolBuffer.httpSend(base + "/pb", new byte[]{1, 2}));
            assertEquals("application/x-protobuf", seen[0]);
            assertEquals("application/x-protobuf", seen[1]);
            try {
                // send must throw IOException for the 500 answer; reaching fail means it returned
                // instead.
                SendProtocolBuffer.send(base + "/fail", new byte[]{1});
                fail("no IOException");
            } catch (IOException expected) {
            }
        } finally {
            // A delay of 0 stops the server without waiting for open exchanges.
            server.stop(0);
        }
    }
}
