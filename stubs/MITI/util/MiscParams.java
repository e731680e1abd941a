// Stands in for the bridge host's class of the same name: parses -name value -other "quoted value".
package MITI.util;

import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MiscParams
{
    private static final Pattern PARAMETER = Pattern.compile("(-\\S+)\\s+(?:\"([^\"]*)\"|(\\S+))");

    private final Map<String, String> values = new HashMap<>();

    public static MiscParams parse(String text)
    {
        MiscParams params = new MiscParams();
        Matcher matcher = PARAMETER.matcher(text == null ? "" : text);
        while (matcher.find())
            params.values.put(matcher.group(1), matcher.group(2) != null ? matcher.group(2) : matcher.group(3));
        return params;
    }

    public String getValue(String name)
    {
        return values.get(name);
    }
}
