/*
 * Loads a UTF-8 properties asset by name. A missing file or read error returns null, so callers
 * must check. The stream is always closed by try-with-resources.
 */
package app.billing;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.Charset;
import java.util.Properties;

public class PropertiesLoader {

    public Properties loadProperties(Context context, String fileName) {
        try (InputStream inputStream = context.getAssets().open(fileName)) {

            Properties properties = new Properties();
            properties.load(new InputStreamReader(inputStream, Charset.forName("UTF-8")));
            return properties;
        } catch ( IOException e) {
            return null;
        }
    }
}
