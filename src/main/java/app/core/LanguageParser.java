/*
 * Turns XML streams into Language objects, one per stream and in stream order. parseDocument
 * builds a DOM with the platform parser and returns the root element, or null after logging any
 * error. parseAll wraps the whole loop in one try, so the first exception ends parsing and returns
 * the languages built up to that point.
 */
package app.core;

import timber.log.Timber;
import android.content.Context;

import app.data.Language;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class LanguageParser {

    public List<Language> parseAll(Context context, List<InputStream> source) {

        List<Language> languages = new ArrayList<Language>();
        try {
            for (InputStream input : source) {
                long t = Calendar.getInstance().getTime().getTime();

                Element doc = parseDocument(input);
                // A stream that failed to parse reaches the Language constructor as null.
                Language tmpLang = new Language(doc);

                languages.add(tmpLang);

                Timber.v("Parsing Time: %d s",
                        Calendar.getInstance().getTime().getTime() - t);

            }
        } catch (Exception e) {
            Timber.e(e, "Error on parsing of languages");
        }
        return languages;
    }

    public static Element parseDocument(InputStream input) {
        Element doc = null;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            DocumentBuilder db = dbf.newDocumentBuilder();
            Document dom = db.parse(input);
            doc = dom.getDocumentElement();
        } catch (Exception e) {
            Timber.e(e, "Error on convert to dom.Element of %s",
                    input.toString());
        }
        return doc;

    }

}
