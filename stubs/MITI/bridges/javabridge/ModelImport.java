// Stands in for the bridge host's interface of the same name.
package MITI.bridges.javabridge;

import MITI.MIRException;
import MITI.sdk.MIRStoreModel;

public interface ModelImport
{
    MIRStoreModel run(BridgeOptions options) throws MIRException;
}
