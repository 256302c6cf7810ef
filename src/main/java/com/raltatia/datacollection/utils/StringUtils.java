/*
 * Reads text as UTF-8. readStream concatenates every line of a stream. readFileToString opens a
 * file, reads it through readStream, and closes the file stream on every path.
 */
package com.raltatia.datacollection.utils;

import androidx.annotation.NonNull;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;

public class StringUtils {
   public static final Charset UTF_8 = Charset.forName("UTF-8");

   @NonNull
   public static String readFileToString(File file) {
      StringBuilder builder = new StringBuilder();
      FileInputStream stream = null;

      try {
         stream = new FileInputStream(file);
         builder.append(readStream(stream));
      } catch (IOException | SecurityException e) {
         // on failure return an empty string rather than partial content
         builder.setLength(0);
      } finally {
         // Runs whether or not reading succeeded. The stream is still null if the file could not
         // be opened.
         FileUtils.closeQuietly(stream);
      }

      return builder.toString();
   }

   /**
    * readLine strips line endings and lines are joined with nothing between them, so "a\nb\n"
    * becomes "ab". The stream is left open for the caller to close.
    */
   public static String readStream(@NonNull InputStream stream) throws IOException {
      StringBuilder builder = new StringBuilder();
      InputStreamReader streamReader = new InputStreamReader(stream, UTF_8);
      BufferedReader reader = new BufferedReader(streamReader);

      while(true) {
         String line = reader.readLine();
         if(line == null) {
            break;
         }

         builder.append(line);
      }

      return builder.toString();
   }
}
