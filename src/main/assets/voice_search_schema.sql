-- verses_fts: docid is verses.id, text the verse's text in TextNormalizer's form, roots its stems as VerseSearcher.stem makes them, stop words left out.
CREATE TABLE books (id INTEGER PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE translations (id INTEGER PRIMARY KEY, name TEXT NOT NULL, abbreviation TEXT NOT NULL, key TEXT NOT NULL, sort_order INTEGER NOT NULL);
CREATE TABLE canonical_passages (id INTEGER PRIMARY KEY, book_id INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL);
CREATE TABLE verses (id INTEGER PRIMARY KEY, translation_id INTEGER NOT NULL, book_id INTEGER NOT NULL, chapter INTEGER NOT NULL, verse INTEGER NOT NULL, text TEXT NOT NULL);
CREATE TABLE verse_canonical (verse_id INTEGER NOT NULL, canonical_id INTEGER NOT NULL);
CREATE TABLE parallel_links (source_id INTEGER NOT NULL, target_id INTEGER NOT NULL);
CREATE TABLE voice_themes (id TEXT PRIMARY KEY, name TEXT NOT NULL);
CREATE TABLE voice_theme_matches (theme_id TEXT NOT NULL, canonical_id INTEGER NOT NULL);
CREATE VIRTUAL TABLE verses_fts USING fts4(text, roots);
-- Sample rows written for this app, replaced by a real voice_search.db at the database path.
INSERT INTO books VALUES (1,'1. Mose'),(19,'Psalm'),(43,'Johannes'),(45,'Römer');
INSERT INTO translations VALUES (1,'Hausübersetzung','HÜ','hu',1),(2,'Kurzfassung','KF','kf',2);
INSERT INTO canonical_passages VALUES (1,1,1,1),(2,1,1,3),(3,19,23,1),(4,19,119,105),(5,43,1,8),(6,43,3,16),(7,43,8,12),(8,45,13,10);
INSERT INTO verses VALUES (1,1,1,1,1,'Im Anfang machte Gott den Himmel und die Erde.'),
(101,2,1,1,1,'Ganz am Anfang hat Gott Himmel und Erde gemacht.'),
(2,1,1,1,3,'Gott sprach: Es werde hell! Und es wurde Licht.'),
(102,2,1,1,3,'Gott sagte: Licht soll sein. Da wurde es hell.'),
(3,1,19,23,1,'Der Herr sorgt für mich wie ein Hirte, mir fehlt nichts.'),
(103,2,19,23,1,'Gott ist mein Hirte, ich habe alles, was ich brauche.'),
(4,1,19,119,105,'Dein Wort ist ein Licht auf meinem Weg.'),
(104,2,19,119,105,'Dein Wort leuchtet mir, wenn ich gehe.'),
(5,1,43,1,8,'Er ist nicht selbst das Licht, er zeigt auf das Licht.'),
(105,2,43,1,8,'Er war nicht das Licht. Er sollte vom Licht erzählen.'),
(6,1,43,3,16,'So sehr liebt Gott die Welt, dass er ihr seinen Sohn gibt.'),
(106,2,43,3,16,'Gott hat die Welt lieb und schenkt ihr seinen Sohn.'),
(7,1,43,8,12,'Jesus sagt: Ich bin das Licht der Welt.'),
(107,2,43,8,12,'Ich bin das Licht für alle Menschen, sagt Jesus.'),
(8,1,45,13,10,'Die Liebe tut dem Nächsten nichts Böses.'),
(108,2,45,13,10,'Wer liebt, schadet keinem anderen Menschen.');
INSERT INTO verse_canonical VALUES (1,1),
(101,1),
(2,2),
(102,2),
(3,3),
(103,3),
(4,4),
(104,4),
(5,5),
(105,5),
(6,6),
(106,6),
(7,7),
(107,7),
(8,8),
(108,8);
INSERT INTO verses_fts(docid,text,roots) VALUES (1,'im anfang machte gott den himmel und die erde','anfang macht gott himmel erde'),
(101,'ganz am anfang hat gott himmel und erde gemacht','ganz am anfang hat gott himmel erde gemacht'),
(2,'gott sprach es werde hell und es wurde licht','gott sprech werd hell wurd licht'),
(102,'gott sagte licht soll sein da wurde es hell','gott sagt licht soll sein da wurd hell'),
(3,'der herr sorgt fur mich wie ein hirte mir fehlt nichts','herr sorgt fur mich hirt mir fehlt nichts'),
(103,'gott ist mein hirte ich habe alles was ich brauche','gott mein hirt habe alles was brauch'),
(4,'dein wort ist ein licht auf meinem weg','dein wort licht mein weg'),
(104,'dein wort leuchtet mir wenn ich gehe','dein wort leuchtet mir wenn gehe'),
(5,'er ist nicht selbst das licht er zeigt auf das licht','selbst licht zeigt'),
(105,'er war nicht das licht er sollte vom licht erzahlen','war licht sollt vom erzahl'),
(6,'so sehr liebt gott die welt dass er ihr seinen sohn gibt','sehr liebt gott welt dass sein sohn gibt'),
(106,'gott hat die welt lieb und schenkt ihr seinen sohn','gott hat welt lieb schenkt sein sohn'),
(7,'jesus sagt ich bin das licht der welt','jesus sagt bin licht welt'),
(107,'ich bin das licht fur alle menschen sagt jesus','bin licht fur alle mensch sagt jesus'),
(8,'die liebe tut dem nachsten nichts boses','lieb tut nachst nichts boses'),
(108,'wer liebt schadet keinem anderen menschen','wer liebt schadet kein ander mensch');
INSERT INTO parallel_links VALUES (7,5),(7,4),(5,7);
INSERT INTO voice_themes VALUES ('liebe','Liebe');
INSERT INTO voice_theme_matches VALUES ('liebe',3),('liebe',6),('liebe',8);
