// Stands in for the bridge host's class of the same name.
package MITI.bridges.jdbc4.Import.database;

import MITI.sdk.MIRDate;

public record SchemaChecksumData(MIRDate date, long checksum) {}
