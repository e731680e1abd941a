// Stands in for the bridge host's class of the same name.
package MITI.bridges.jdbc4.Import.database;

import MITI.sdk.MIRDate;

public class SchemaChecksumData
{
    private final MIRDate date;
    private final long checksum;

    public SchemaChecksumData(MIRDate date, long checksum)
    {
        this.date = date;
        this.checksum = checksum;
    }

    public MIRDate getDate() { return date; }

    public long getChecksum() { return checksum; }
}
