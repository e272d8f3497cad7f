/*
 * Hashes text with SHA-512 after first feeding a fixed key string into the digest, returning
 * lowercase hex; main wraps this for one argument and otherwise returns "ERROR".
 */
package hashing;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * this class generates hashes using the SHA-2 algorithm
 *
 */
public class Hashing {

    public static String genHash(String data) throws UnsupportedEncodingException, NoSuchAlgorithmException {
        String key = "REPLACE_WITH_HASH_KEY";
        MessageDigest sha512 = MessageDigest.getInstance("SHA-512");
        // The key bytes go in before the data, so the result is the digest of key followed by
        // data.
        sha512.update(key.getBytes("UTF-8"));
        byte[] output = sha512.digest(data.getBytes("UTF-8"));
        StringBuilder outStr = new StringBuilder();
        for (byte bits : output) {
            // Adding 0x100 forces three hex digits and substring(1) drops the leading 1, keeping
            // any leading zero: byte 0x0A gives 266, "10a", then "0a"; 64 bytes give 128
            // characters.
            outStr.append(Integer.toString((bits & 0xff) + 0x100, 16).substring(1));
        }
        return outStr.toString();
    }

    public static String main(String[] args) {
        // Any other argument count, or a caught exception after it is logged, ends in "ERROR".
        if (args.length == 1) {
            try {
                return genHash(args[0]);
            } catch (UnsupportedEncodingException | NoSuchAlgorithmException ex) {
                Logger.getLogger(Hashing.class.getName()).log(Level.SEVERE, null, ex);
            }
        }
        return "ERROR";
    }

}
