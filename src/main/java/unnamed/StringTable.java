package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Hashtable;

/**
 * Localized strings read from a .properties file of "id=text" lines with numeric ids. Blank lines
 * and lines starting with '#' are skipped.
 */
public final class StringTable {
    private final Hashtable strings = new Hashtable();

    /**
     * Reads the whole stream as UTF-8 and closes it. A line whose id is not a number throws
     * NumberFormatException.
     */
    public static StringTable load(String locale, InputStream in, String prefix) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int b;
        try {
            while ((b = in.read()) != -1) {
                out.write(b);
            }
        } finally {
            in.close();
        }
        String text = new String(out.toByteArray(), "UTF-8");
        StringTable table = new StringTable();
        int start = 0;
        while (start < text.length()) {
            int end = text.indexOf('\n', start);
            if (end == -1) {
                end = text.length();
            }
            String line = text.substring(start, end);
            if (line.endsWith("\r")) {
                line = line.substring(0, line.length() - 1);
            }
            int split = line.indexOf('=');
            if (split > 0 && !line.startsWith("#")) {
                table.strings.put(new Integer(Integer.parseInt(line.substring(0, split).trim())),
                        line.substring(split + 1));
            }
            start = end + 1;
        }
        return table;
    }

    /**
     * Returns null for an id the file does not hold.
     */
    public String getString(int id) {
        return (String) strings.get(new Integer(id));
    }
}
