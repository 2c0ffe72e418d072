/*
 * Reads a whole asset into a UTF-8 string, returning null if opening or reading fails.
 */
package com.talvotix.pazzle.utils;

import android.content.Context;

import java.io.DataInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;

public class AssetUtils {

  public static String readAssetAsString(Context context, String fileName) {
    byte[] buffer = null;
    try (InputStream inputStream = context.getAssets().open(fileName)) {
      // available() is taken as the full size. If fewer bytes arrive, readFully throws
      // EOFException, an IOException, and the method returns null.
      int size = inputStream.available();
      buffer = new byte[size];
      new DataInputStream(inputStream).readFully(buffer);
    } catch (IOException e) {
      e.printStackTrace();
      return null;

    }
    String assetString = null;
    try {
      assetString = new String(buffer, "UTF-8");
    } catch (UnsupportedEncodingException e) {
      e.printStackTrace();
    }
    return assetString;
  }
}
