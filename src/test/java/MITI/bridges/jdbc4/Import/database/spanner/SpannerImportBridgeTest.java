/*
 * Tests the Spanner import bridge end to end against a local gRPC server that SpannerStandIn
 * starts once for the class, seeded from example/music.sql. The options helper builds each run's
 * options and points the JDBC URL at that server in plain text. The tests check the printed model
 * text of single-model and multi-model imports, the table filter, the multi-model checksum, browse
 * results, sample-data queries, the required PROJECT check and how the connection URL is
 * assembled.
 */
package MITI.bridges.jdbc4.Import.database.spanner;

import MITI.MIRException;
import MITI.bridges.javabridge.BridgeOptions;
import MITI.bridges.jdbc4.Import.database.spanner.SpannerImportBridge.*;
import MITI.sdk.MIRObject;
import MITI.sdk.mix.MIRMixManager;
import io.grpc.Server;
import org.junit.BeforeClass;
import org.junit.Test;
import standin.SpannerStandIn;

import java.nio.file.*;
import java.util.List;

import static org.junit.Assert.*;

public class SpannerImportBridgeTest
{
    /**
     * Shared by all tests; schemaChecksum starts a second server of its own rather than changing
     * this one.
     */
    private static Server spanner;

    @BeforeClass
    public static void start() throws Exception
    {
        // Port 0 lets the server take any free port; options reads the chosen port back through
        // getPort.
        spanner = SpannerStandIn.start(0, "example/music.sql");
    }

    /**
     * PROJECT, INSTANCE and DATABASE default to p, i and music, and each extra NAME=value is set
     * after them, so "PROJECT=" replaces the default and "MISCELLANEOUS=" clears the JDBC URL
     * override.
     */
    private static BridgeOptions options(Server server, String... values)
    {
        BridgeOptions options = new BridgeOptions();
        options.setValue("MISCELLANEOUS", "-jdbc.url jdbc:cloudspanner://localhost:" + server.getPort()
                + "/projects/p/instances/i/databases/music;usePlainText=true");
        // With no extra values the string ends in a comma, and split drops that trailing empty
        // token, so "PROJECT=p,INSTANCE=i,DATABASE=music,".split(",") gives three pairs; a value
        // therefore cannot contain a comma.
        for (String value : ("PROJECT=p,INSTANCE=i,DATABASE=music," + String.join(",", values)).split(","))
            options.setValue(value.substring(0, value.indexOf('=')), value.substring(value.indexOf('=') + 1));
        return options;
    }

    private static String singleModel(String... values) throws MIRException
    {
        return new SpannerImportBridgeSingleModel().run(options(spanner, values)).toString();
    }

    @Test
    public void singleModelImport() throws Exception
    {
        String model = singleModel();
        // Each fragment pins part of the layout: the Singers column properties, the generated
        // column at position 4, the unique key and unique index SingersByLastName, and the two key
        // columns of Albums placed directly before the Songs table.
        for (String part : List.of("Table Singers\n      Column SingerId type=INT64 nullable=false position=1 definition=null\n      Column FirstName type=STRING(1024) nullable=true",
                "position=4 definition=CONCAT(FirstName", "UniqueKey SingersByLastName", "Index SingersByLastName qualifier=INDEX unique=true",
                "PrimaryKey PK_Albums\n        KeyColumn SingerId\n        KeyColumn AlbumId\n    Table Songs"))
            assertTrue(part, model.contains(part));
        // endsWith fixes the end of the model: the Songs foreign keys come next to last, followed
        // by its index, whose columns keep their order, with Duration descending.
        assertTrue(model.endsWith("\n      ForeignKey FK_SongsAlbums references=PK_Albums onUpdate=NONE onDelete=CASCADE disabled=false\n        KeyColumn SingerId\n"
                + "        KeyColumn AlbumId\n      ForeignKey FK_SongsSingers references=PK_Singers onUpdate=NONE onDelete=NONE disabled=false\n"
                + "        KeyColumn SingerId\n      Index SongsByTitleDuration qualifier=INDEX unique=false disabled=false\n"
                + "        IndexColumn Title order=ASC\n        IndexColumn Duration order=DESC\n"));
    }

    @Test
    public void tablesFilter() throws Exception
    {
        // Song% should match Songs as a pattern, while Albums is named exactly; Singers must be
        // left out.
        String model = singleModel("TABLES=Song%;Albums");
        assertTrue(model.contains("Table Songs") && model.contains("PrimaryKey PK_Albums") && model.contains("Index SongsByTitleDuration"));
        // The newline limits the Singers check to a line that ends in that name, such as the table
        // line, because FK_SongsSingers may still appear.
        assertFalse(model.contains("Singers\n") || model.contains("Index SingersByLastName"));
    }

    private static MIRObject multiModel(Server server) throws MIRException
    {
        MIRMixManager mixManager = new MIRMixManager();
        // The directory lists only the schema; the schema's own model goes to mixManager under the
        // name music, and that model is returned for the caller to check.
        assertEquals("DirectoryStructureModel music\n  Schema music type=Schema\n",
                new SpannerImportBridgeMultiModel().run(options(server), mixManager).toString());
        return mixManager.getModels().get("music");
    }

    @Test
    public void multiModelImport() throws Exception
    {
        assertTrue(multiModel(spanner).toString().contains("\n  Schema music\n    Table Singers\n"));
    }

    @Test
    public void schemaChecksum() throws Exception
    {
        Path changed = Files.createTempFile("music", ".sql");
        // The copy adds one row to COLUMNS, a Lyrics column on Songs, so only the schema metadata
        // differs.
        Files.writeString(changed, Files.readString(Path.of("example/music.sql"))
                + "INSERT INTO COLUMNS(TABLE_NAME, COLUMN_NAME) VALUES ('Songs', 'Lyrics');");
        Object checksum = multiModel(spanner).getProperty("checksum");
        // Two imports of unchanged data must give the same checksum, and the changed copy, served
        // on another port, must give a different one.
        assertEquals(checksum, multiModel(spanner).getProperty("checksum"));
        assertNotEquals(checksum, multiModel(SpannerStandIn.start(0, changed.toString())).getProperty("checksum"));
    }

    @Test
    public void browse() throws Exception
    {
        // A regex dot stops at line breaks, so each pattern also fixes how many lines the browse
        // model has: three for SCHEMA and two for TABLES.
        assertTrue(new SpannerImportBridgeSingleModel().browse("SCHEMA", options(spanner)).toString()
                .matches("DirectoryStructureModel music .*\n.*\n  Schema music type=music\n"));
        assertTrue(new SpannerImportBridgeSingleModel().browse("TABLES", options(spanner)).toString()
                .matches("DirectoryStructureModel Browser .*\n  MetadataOrigin .*\n"));
    }

    @Test
    public void sampleData() throws Exception
    {
        SpannerImportBridgeSingleModel bridge = new SpannerImportBridgeSingleModel();
        bridge.run(options(spanner));
        // Without random, the first two Singers come back in order, each row including the
        // generated full-name column as text.
        assertEquals(List.of(List.of("1", "Marc", "Richards", "Marc Richards"), List.of("2", "Catalina", "Smith", "Catalina Smith")),
                bridge.getDatabaseImporter("").loadSampleData("music", "Singers", "*", 2, false));
        List<List<String>> rows = bridge.getDatabaseImporter("").loadSampleData("music", "Songs", "`SongId`", 2, true);
        // The random query may pick any two of the three song ids; containsAll does not check that
        // the two rows differ.
        assertTrue(rows.size() == 2 && List.of(List.of("1"), List.of("2"), List.of("3")).containsAll(rows));
    }

    @Test
    public void missingProject()
    {
        // A blank PROJECT must fail with a message that names that parameter.
        assertTrue(assertThrows(MIRException.class, () -> singleModel("PROJECT=")).getMessage().contains("PROJECT"));
    }

    @Test
    public void connectionUrl() throws Exception
    {
        SpannerImportBridge bridge = new SpannerImportBridgeSingleModel();
        // With MISCELLANEOUS cleared, the URL is built from project, instance and database with no
        // host; KEY adds ;credentials=, and a quoted -jdbc.url is used as given, without its
        // quotes.
        assertEquals("jdbc:cloudspanner:/projects/p/instances/i/databases/music", bridge.createOptions(options(spanner, "MISCELLANEOUS=")).getUrl());
        assertTrue(bridge.createOptions(options(spanner, "MISCELLANEOUS=", "KEY=k")).getUrl().endsWith("/databases/music;credentials=k"));
        assertEquals("jdbc:x", bridge.createOptions(options(spanner, "MISCELLANEOUS=-jdbc.url \"jdbc:x\"")).getUrl());
    }
}
