package com.example.administrator.bangya.host;

import android.net.InetAddresses;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host setting (robolectric.properties): android.net.InetAddresses.isNumericAddress as Android has it, true only for an
 * IPv4 or IPv6 literal. Robolectric's own version resolves the text with InetAddress.getByName, so every host name
 * that stubs/hosts maps counts as "numeric" there; the OSS SDK (OSSUtils.isValidateIP) then refuses the https
 * endpoint of OssManager as "https://ip" and would send path-style requests.
 */
@Implements(InetAddresses.class)
public class ShadowInetAddresses {

    @Implementation
    protected static boolean isNumericAddress(String address) {
        if (address.matches("(\\d{1,3}\\.){3}\\d{1,3}")) {
            for (String part : address.split("\\.")) {
                if (Integer.parseInt(part) > 255) return false;
            }
            return true;
        }
        if (!address.contains(":")) return false;
        try {
            // a text with ':' is only ever parsed as an IPv6 literal, never looked up
            java.net.InetAddress.getByName(address);
            return true;
        } catch (java.net.UnknownHostException e) {
            return false;
        }
    }
}
