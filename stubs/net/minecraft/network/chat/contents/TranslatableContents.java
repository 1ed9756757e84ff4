// Stand-in for Minecraft's TranslatableContents, written for this mod's calls: a key and its
// arguments, resolved through the en_us language files found on the class path; a key without a
// translation reads as the key itself.
package net.minecraft.network.chat.contents;

import java.util.Arrays;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.ComponentContents;

public final class TranslatableContents implements ComponentContents {
    private static final Pattern FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%])");
    private final String key;
    private final Object[] args;

    public TranslatableContents(String key, Object[] args) {
        this.key = key;
        this.args = args;
    }

    /** getKey. */
    public String m_237508_() {
        return key;
    }

    /** getArgs. */
    public Object[] m_237523_() {
        return args;
    }

    @Override
    public String text() {
        String template = Language.get(key);
        if (template == null) template = key;
        StringBuilder out = new StringBuilder();
        Matcher matcher = FORMAT.matcher(template);
        int next = 0;
        int last = 0;
        while (matcher.find()) {
            out.append(template, last, matcher.start());
            last = matcher.end();
            if ("%".equals(matcher.group(2))) {
                out.append('%');
                continue;
            }
            // Any letter counts as an argument slot here, and an index outside args just drops the
            // specifier. Minecraft accepts only %s and %%, and on any other specifier or a bad
            // index it shows the raw template.
            int index = matcher.group(1) != null ? Integer.parseInt(matcher.group(1)) - 1 : next++;
            if (index >= 0 && index < args.length) {
                Object arg = args[index];
                out.append(arg instanceof Component component ? component.getString() : String.valueOf(arg));
            }
        }
        return out.append(template.substring(last)).toString();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TranslatableContents other && key.equals(other.key) && Arrays.equals(args, other.args);
    }

    @Override
    public int hashCode() {
        return Objects.hash(key, Arrays.hashCode(args));
    }

    @Override
    public String toString() {
        return "translation{key='" + key + "', args=" + Arrays.toString(args) + "}";
    }
}
