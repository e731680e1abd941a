// Stands in for the bridge host's messages and parameters of the same name.
package MITI.messages;

import MITI.bridges.javabridge.BridgeParameter;

public class MIRJdbcCommon
{
    public static class MBI_JDBC4
    {
        public static final BridgeParameter BP_TABLES = new BridgeParameter("TABLES");
        public static final BridgeParameter BP_SCHEMA_GENERIC = new BridgeParameter("SCHEMA");
        public static final MIRMessage MSG_SCHEMAS_LIST_LOAD_FAILED = new MIRMessage("The list of schemas could not be loaded.");
    }
}
