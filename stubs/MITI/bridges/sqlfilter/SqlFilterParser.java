// Stands in for the bridge host's class of the same name: table names separated by commas or
// semicolons, with the SQL LIKE wildcards % and _.
package MITI.bridges.sqlfilter;

import java.util.ArrayList;
import java.util.List;

public class SqlFilterParser
{
    private final List<String> names = new ArrayList<>();

    public SqlFilterParser(String filter)
    {
        for (String name : (filter == null ? "" : filter).split("[,;]"))
            if (!name.isBlank())
                names.add(name.trim());
    }

    public List<String> getNames()
    {
        return names;
    }
}
