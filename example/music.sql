-- A small database for the Spanner stand-in: the catalog rows of its tables, then the same tables
-- with a few rows.
INSERT INTO TABLES(TABLE_NAME, PARENT_TABLE_NAME, ON_DELETE_ACTION) VALUES
    ('Singers', NULL, NULL), ('Albums', 'Singers', 'CASCADE'), ('Songs', NULL, NULL);

INSERT INTO COLUMNS(TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION, IS_NULLABLE, SPANNER_TYPE,
    GENERATION_EXPRESSION) VALUES
    ('Singers', 'SingerId', 1, 'NO', 'INT64', NULL), ('Singers', 'FirstName', 2, 'YES', 'STRING(1024)', NULL),
    ('Singers', 'LastName', 3, 'NO', 'STRING(1024)', NULL),
    ('Singers', 'FullName', 4, 'YES', 'STRING(2049)', 'CONCAT(FirstName, " ", LastName)'),
    ('Albums', 'SingerId', 1, 'NO', 'INT64', NULL), ('Albums', 'AlbumId', 2, 'NO', 'INT64', NULL),
    ('Albums', 'Budget', 3, 'YES', 'NUMERIC', NULL), ('Songs', 'SongId', 1, 'NO', 'INT64', NULL),
    ('Songs', 'SingerId', 2, 'NO', 'INT64', NULL), ('Songs', 'AlbumId', 3, 'NO', 'INT64', NULL),
    ('Songs', 'Title', 4, 'NO', 'STRING(MAX)', NULL), ('Songs', 'Duration', 5, 'YES', 'FLOAT64', NULL);

INSERT INTO TABLE_CONSTRAINTS(CONSTRAINT_NAME, TABLE_NAME, CONSTRAINT_TYPE) VALUES
    ('PK_Singers', 'Singers', 'PRIMARY KEY'), ('PK_Albums', 'Albums', 'PRIMARY KEY'), ('PK_Songs', 'Songs', 'PRIMARY KEY'),
    ('SingersByLastName', 'Singers', 'UNIQUE'), ('FK_SongsAlbums', 'Songs', 'FOREIGN KEY'),
    ('FK_SongsSingers', 'Songs', 'FOREIGN KEY');

INSERT INTO KEY_COLUMN_USAGE(CONSTRAINT_NAME, TABLE_NAME, COLUMN_NAME, ORDINAL_POSITION,
    POSITION_IN_UNIQUE_CONSTRAINT) VALUES
    ('PK_Singers', 'Singers', 'SingerId', 1, NULL), ('PK_Albums', 'Albums', 'AlbumId', 2, NULL),
    ('PK_Albums', 'Albums', 'SingerId', 1, NULL), ('PK_Songs', 'Songs', 'SongId', 1, NULL),
    ('SingersByLastName', 'Singers', 'LastName', 1, NULL), ('FK_SongsAlbums', 'Songs', 'AlbumId', 2, 2),
    ('FK_SongsAlbums', 'Songs', 'SingerId', 1, 1), ('FK_SongsSingers', 'Songs', 'SingerId', 1, 1);

INSERT INTO REFERENTIAL_CONSTRAINTS(CONSTRAINT_NAME, UNIQUE_CONSTRAINT_NAME, DELETE_RULE) VALUES
    ('FK_SongsAlbums', 'PK_Albums', 'CASCADE'), ('FK_SongsSingers', 'PK_Singers', 'NO ACTION');

INSERT INTO INDEXES(TABLE_NAME, INDEX_NAME, IS_UNIQUE) VALUES
    ('Singers', 'SingersByLastName', TRUE), ('Songs', 'SongsByTitleDuration', FALSE);
INSERT INTO INDEX_COLUMNS(TABLE_NAME, INDEX_NAME, COLUMN_NAME, ORDINAL_POSITION, COLUMN_ORDERING) VALUES
    ('Singers', 'SingersByLastName', 'LastName', 1, 'ASC'), ('Songs', 'SongsByTitleDuration', 'Duration', 2, 'DESC'),
    ('Songs', 'SongsByTitleDuration', 'Title', 1, 'ASC');

CREATE TABLE "Singers"("SingerId" BIGINT, "FirstName" VARCHAR, "LastName" VARCHAR,
    "FullName" VARCHAR GENERATED ALWAYS AS ("FirstName" || ' ' || "LastName"));
CREATE TABLE "Albums"("SingerId" BIGINT, "AlbumId" BIGINT, "Budget" NUMERIC);
CREATE TABLE "Songs"("SongId" BIGINT, "SingerId" BIGINT, "AlbumId" BIGINT, "Title" VARCHAR, "Duration" FLOAT);
INSERT INTO "Singers"("SingerId", "FirstName", "LastName") VALUES (1, 'Marc', 'Richards'), (2, 'Catalina', 'Smith'),
    (3, NULL, 'Lomond');
INSERT INTO "Albums" VALUES (1, 1, 100000), (2, 1, NULL);
INSERT INTO "Songs" VALUES (1, 1, 1, 'Not About The Guitar', 210.5), (2, 2, 1, 'Starting Again', 156),
    (3, 2, 1, 'Nothing Is The Same', 303);
