// Does the host's part: runs one job of the Spanner import bridge with the NAME=value arguments as
// its options, and prints what it returns. Jobs: single | multi | browse PARAMETER | sample TABLE N [random]
package example;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridge.*;
import MITI.sdk.mix.MIRMixManager;

import java.util.List;

public class RunBridge
{
    public static void main(String[] args)
    {
        BridgeOptions options = new BridgeOptions();
        // Only arguments that begin with uppercase letters and '=' become options, so the job word
        // and its operands are skipped; the split is at the first '=', so a value may itself
        // contain '='.
        for (String arg : args)
            if (arg.matches("[A-Z]+=.*"))
                options.setValue(arg.substring(0, arg.indexOf('=')), arg.substring(arg.indexOf('=') + 1));
        SpannerImportBridgeSingleModel bridge = new SpannerImportBridgeSingleModel();
        MIRMixManager mixManager = new MIRMixManager();
        try
        {
            // The job word comes first, and any word other than single, browse or multi reaches
            // the sample branch; with no arguments at all this line throws before anything is
            // printed.
            switch (args[0])
            {
                case "single" -> System.out.print(bridge.run(options));
                case "browse" -> System.out.print(bridge.browse(args[1], options));
                case "multi" -> {
                    System.out.print(new SpannerImportBridgeMultiModel().run(options, mixManager));
                    mixManager.getModels().values().forEach(System.out::print);
                }
                // The sample job first runs a full import just to learn the name of the model's
                // first child, then uses it as the namespace for a query over all columns;
                // "random" anywhere among the arguments picks the random query.
                default -> {
                    String namespace = bridge.run(options).getChildren().get(0).getName();
                    bridge.getDatabaseImporter(namespace).loadSampleData(namespace, args[1], "*", Long.parseLong(args[2]),
                            List.of(args).contains("random")).forEach(System.out::println);
                }
            }
        }
        catch (MIRException e)
        {
            System.err.println(e.getMessage());
            System.exit(1);
        }
    }
}
