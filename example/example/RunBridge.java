// Does the host's part: reads NAME=value arguments into the bridge options, runs one job of the
// Spanner import bridge and prints what it returns.
//   single | multi | browse PARAMETER | sample TABLE N [random]
package example;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridge;
import MITI.sdk.MIRStoreModel;
import MITI.sdk.mix.MIRMixManager;

import java.util.ArrayList;
import java.util.List;

public class RunBridge
{
    public static void main(String[] args)
    {
        BridgeOptions options = new BridgeOptions();
        List<String> words = new ArrayList<>();
        for (String arg : args)
        {
            if (arg.matches("[A-Z]+=.*"))
                options.setValue(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
            else
                words.add(arg);
        }
        try
        {
            switch (words.get(0))
            {
                case "single":
                    System.out.print(new SpannerImportBridge.SpannerImportBridgeSingleModel().run(options));
                    break;
                case "multi":
                    MIRMixManager mixManager = new MIRMixManager();
                    System.out.print(new SpannerImportBridge.SpannerImportBridgeMultiModel().run(options, mixManager));
                    mixManager.getModels().values().forEach(System.out::print);
                    break;
                case "browse":
                    System.out.print(new SpannerImportBridge.SpannerImportBridgeSingleModel().browse(words.get(1), options));
                    break;
                case "sample":
                    SpannerImportBridge.SpannerImportBridgeSingleModel bridge = new SpannerImportBridge.SpannerImportBridgeSingleModel();
                    MIRStoreModel model = bridge.run(options);
                    String namespace = model.getChildren().get(0).getName();
                    bridge.getDatabaseImporter(namespace)
                            .loadSampleData(namespace, words.get(1), "*", Long.parseLong(words.get(2)), words.contains("random"))
                            .forEach(System.out::println);
                    break;
                default:
                    throw new IllegalArgumentException("Unknown job: " + words.get(0));
            }
        }
        catch (MIRException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
        System.exit(0);
    }
}
