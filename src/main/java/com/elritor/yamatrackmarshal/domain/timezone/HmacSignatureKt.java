/*
 * Signs a string with HMAC-SHA256, keyed by the UTF-8 bytes of a secret, and returns the digest as
 * Base64 text. The two variants differ in the Base64 encoder they use and in how they handle
 * errors.
 */
package com.elritor.yamatrackmarshal.domain.timezone;

import android.util.Base64;

import java.io.IOException;
import java.nio.charset.Charset;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import kotlin.text.StringsKt;

public final class HmacSignatureKt {
   public static final String hmacSha256UrlSafe(String src, String secret) {
      String signature;
      try {
         // Mac.getInstance builds a new Mac on each call, so no MAC state is shared between calls.
         Mac mac = Mac.getInstance("HMACSHA256");
         Charset charset = Charset.forName("UTF-8");
         byte[] keyBytes = secret.getBytes(charset);
         String algorithm = mac.getAlgorithm();
         mac.init(new SecretKeySpec(keyBytes, algorithm));
         charset = Charset.forName("UTF-8");
         byte[] srcBytes = src.getBytes(charset);
         // NO_WRAP keeps the output on one line and NO_PADDING drops the trailing '=', so a
         // 32-byte digest becomes 43 URL-safe characters.
         signature = Base64.encodeToString(mac.doFinal(srcBytes), Base64.URL_SAFE | Base64.NO_WRAP | Base64.NO_PADDING);
      } catch (NoSuchAlgorithmException | InvalidKeyException e) {
         // A missing algorithm or a rejected key gives an empty string instead of an exception; a
         // null src or secret is not caught here and throws from getBytes.
         return "";
      }

      // replace '+' with '-' and '/' with '_'
      signature = StringsKt.replace(StringsKt.replace(signature, '+', '-', false), '/', '_', false);
      return signature;
   }

   /**
    * Computes the same MAC, but a null src or secret returns null instead of throwing. The digest
    * goes through net.iharder.Base64.encodeBytes with DO_BREAK_LINES, and algorithm and key errors propagate.
    */
   public static final String hmacSha256Base64(String src, String secret) throws IOException, InvalidKeyException, NoSuchAlgorithmException {
      String result;
      // The null check comes before any work, so neither getBytes call can fail on null.
      if(src != null && secret != null) {
         Mac mac = Mac.getInstance("HMACSHA256");
         Charset charset = Charset.forName("UTF-8");
         byte[] keyBytes = secret.getBytes(charset);
         mac.init(new SecretKeySpec(keyBytes, mac.getAlgorithm()));
         charset = Charset.forName("UTF-8");
         byte[] srcBytes = src.getBytes(charset);
         // Padding is kept, so a 32-byte digest encodes to 44 characters ending in '='.
         result = net.iharder.Base64.encodeBytes(mac.doFinal(srcBytes), net.iharder.Base64.DO_BREAK_LINES);
      } else {
         result = null;
      }

      return result;
   }
}
