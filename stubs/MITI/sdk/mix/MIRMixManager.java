// Stands in for the bridge host's class of the same name: keeps a multi-model import's models.
package MITI.sdk.mix;

import MITI.sdk.MIRStoreModel;

import java.util.LinkedHashMap;
import java.util.Map;

public class MIRMixManager
{
    private final Map<String, MIRStoreModel> models = new LinkedHashMap<>();

    public void addModel(MIRStoreModel model)
    {
        models.put(model.getName(), model);
    }

    public Map<String, MIRStoreModel> getModels()
    {
        return models;
    }
}
