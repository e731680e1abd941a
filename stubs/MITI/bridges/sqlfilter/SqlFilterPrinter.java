// Stands in for the bridge host's class of the same name: prints a parsed filter as a SQL condition.
package MITI.bridges.sqlfilter;

import java.util.stream.Collectors;

public class SqlFilterPrinter
{
    public enum TargetType { Table }

    private final SqlFilterParser parser;

    public SqlFilterPrinter(SqlFilterParser parser, TargetType targetType)
    {
        this.parser = parser;
    }

    // Gives (column LIKE 'a' OR column LIKE 'b'), or "" when there is no filter.
    public String print(String column)
    {
        if (parser.getNames().isEmpty())
            return "";
        return parser.getNames().stream()
                .map(name -> column + " LIKE '" + name.replace("'", "''") + "'")
                .collect(Collectors.joining(" OR ", "(", ")"));
    }
}
