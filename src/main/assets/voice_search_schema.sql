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
