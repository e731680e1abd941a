// Stands in for the bridge host's class of the same name.
package MITI.bridges.jdbc4.Import.options;

import MITI.bridges.sqlfilter.SqlFilterPrinter;

public class ImportOptions
{
    private final String url;
    private String password, schemasFilter;
    private SqlFilterPrinter tableFilter;
    private final String catalog = "";
    private final int fetchSize = 1000;

    public ImportOptions(String driver, String url)
    {
        this.url = url;
    }

    public String getUrl() { return url; }

    public String getPassword() { return password; }

    public void setPassword(String password) { this.password = password; }

    public void setMiscellaneous(String miscellaneous) {}

    public SqlFilterPrinter getTableFilter() { return tableFilter; }

    public void setTableFilter(SqlFilterPrinter tableFilter) { this.tableFilter = tableFilter; }

    public String getSchemasFilter() { return schemasFilter; }

    public void setSchemasFilter(String schemasFilter) { this.schemasFilter = schemasFilter; }

    public String getCatalog() { return catalog; }

    public int getFetchSize() { return fetchSize; }
}
