/*
 * Matches an IPv4 address against single addresses and inclusive ranges listed one per line in the
 * megafon.txt asset. The address and each list entry are converted to the same numeric form, so a
 * range check becomes two plain comparisons. The scan stops at the first match.
 */
package com.music.zaycevtutnet;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class IpChecker {

    public static long parseIpToLong(String address) {
        String[] parts = address.split("\\.");
        if (parts.length != 4) return -1; // not an IPv4 address, so in no range
        long result = 0;
        result += Long.parseLong(parts[0]) << 24;
        result += Long.parseLong(parts[1]) << 16;
        result += Long.parseLong(parts[2]) << 8;
        result += Long.parseLong(parts[3]);
        return result;
    }

    public static boolean isMegafonIp(String address, Context context) {
        // compare configuration file line by line
        long longIp = parseIpToLong(address);
        InputStream stream = null;
        try {
            stream = context.getAssets().open("megafon.txt");
            BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
            String line;
            while ((line = reader.readLine()) != null) {
                // Blank lines are skipped; every other line is either a single address or a
                // start-end pair joined by a hyphen.
                if (line.isEmpty()) continue;
                if (line.contains("-")) {
                    String[] interval = line.split("-");
                    long start = parseIpToLong(interval[0]);
                    long end = parseIpToLong(interval[1]);
                    if ((start <= longIp) && (longIp <= end)) {
                        return true;
                    }
                } else {
                    long fixedIp = parseIpToLong(line);
                    if (longIp == fixedIp) {
                        return true;
                    }
                }
            }
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            try { stream.close(); } catch(Exception e) { e.printStackTrace(); }
        }
        // Reached when no line matched or the asset could not be read.
        return false;
    }
}
