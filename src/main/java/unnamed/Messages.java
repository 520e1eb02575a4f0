/*
 * Serves message ids as text: get calls load on its first use and caches the table in entries,
 * then swaps placeholders for arguments. load reads the resource's bytes, decodes them and splits
 * them at newlines.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.Vector;

/**
 * The message table: entry n is line n of the UTF-8 resource /messages.txt, read on first use.
 */
final class Messages {
    private static String[] entries;

    /**
     * Entry id with {0} to {3} replaced by args[0] to args[3]; args may be null.
     */
    static String get(int id, String[] args) {
        if (entries == null)
            entries = load();
        // An id past the end of the table throws ArrayIndexOutOfBoundsException.
        String text = entries[id];
        if (args == null)
            return text;
        StringBuffer out = new StringBuffer();
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // A placeholder counts only if it is a single digit below args.length: with one
            // argument, {0} is replaced while {1} is copied as written. A lone brace, or a brace
            // too near the end, is also copied as written.
            if (c == '{' && i + 2 < text.length() && text.charAt(i + 2) == '}'
                    && text.charAt(i + 1) >= '0' && text.charAt(i + 1) < '0' + args.length) {
                out.append(args[text.charAt(i + 1) - '0']);
                // Skips the digit and the closing brace.
                i += 2;
            } else {
                out.append(c);
            }
        }
        return out.toString();
    }

    private static String[] load() {
        Vector lines = new Vector();
        try {
            InputStream in = Messages.class.getResourceAsStream("/messages.txt");
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            for (int b = in.read(); b >= 0; b = in.read())
                bytes.write(b);
            in.close();
            String text = new String(bytes.toByteArray(), "UTF-8");
            int start = 0;
            for (int end = text.indexOf('\n'); end >= 0; end = text.indexOf('\n', start)) {
                lines.addElement(text.substring(start, end));
                start = end + 1;
            }
        } catch (Exception e) {
            System.out.println("Messages... " + e);
        }
        String[] table = new String[lines.size()];
        lines.copyInto(table);
        return table;
    }
}
