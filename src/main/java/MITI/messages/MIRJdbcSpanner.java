/*
 * Declares the options that the Spanner import bridge reads; each BridgeParameter wraps the NAME
 * that callers set as NAME=value, such as PROJECT=p in the tests and RunBridge.
 */
package MITI.messages;

import MITI.bridges.javabridge.BridgeParameter;

public class MIRJdbcSpanner
{
    // Parameters of the Spanner import bridge.
    public static class MBI_JDBCSPANNER
    {
        public static final BridgeParameter BP_PROJECT = new BridgeParameter("PROJECT");
        public static final BridgeParameter BP_INSTANCE = new BridgeParameter("INSTANCE");
        public static final BridgeParameter BP_DATABASE = new BridgeParameter("DATABASE");
        public static final BridgeParameter BP_KEY = new BridgeParameter("KEY");
        public static final BridgeParameter BP_MISCELLANEOUS = new BridgeParameter("MISCELLANEOUS");
    }
}
