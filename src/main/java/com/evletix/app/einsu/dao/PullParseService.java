/*
 * Parses a database-upgrade XML stream with Android's pull parser. getDatabaseVersions collects
 * every databaseversion element into a map keyed by its version number, with that element's sql
 * text attached. getMaxVersion reads only the first attribute of the root databaseversions
 * element. Neither method closes the stream, and each reads it from its current position, so
 * calling both on one stream would leave the second reading from wherever the first stopped.
 */
package com.evletix.app.einsu.dao;

import android.util.Xml;

import com.evletix.app.einsu.model.DatabaseVersionBO;

import java.io.InputStream;
import java.util.HashMap;

import org.xmlpull.v1.XmlPullParser;

public final class PullParseService {

    private static final String DATABASE_VERSION_CFG_FILE_ENCODE = "UTF-8";

    public static final String DATABASE_VERSION_CFG_FILE_NAME = "database_updates.xml";

    private static final String ELEMENT_DATABASE_VERSIONS = "databaseversions";

    private static final String ELEMENT_DATABASE_VERSION = "databaseversion";

    /**
     * The version number is taken from attribute index 0, whatever that attribute is named, and a
     * nested sql element's text becomes the SQL. For example, <databaseversion
     * v="3"><sql>...</sql></databaseversion> ends up stored under key 3. A repeated version number
     * replaces the earlier entry. Any exception, such as a non-numeric attribute or malformed XML,
     * is printed, and the map built so far is returned.
     */
    public static HashMap<Integer, DatabaseVersionBO> getDatabaseVersions(InputStream is) {
        HashMap<Integer, DatabaseVersionBO> databaseVersions = new HashMap<Integer, DatabaseVersionBO>();
        DatabaseVersionBO dv = null;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, DATABASE_VERSION_CFG_FILE_ENCODE);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;
                    case XmlPullParser.START_TAG:
                        if (ELEMENT_DATABASE_VERSION.equals(parser.getName())) {
                            dv = new DatabaseVersionBO();
                            int versionNum = Integer.parseInt(parser.getAttributeValue(0));
                            dv.setVersionNum(versionNum);
                        }
                        // The dv check ignores sql elements that appear outside a databaseversion.
                        // Within one version, a later sql element overwrites an earlier one.
                        if (dv != null && "sql".equals(parser.getName())) {
                            dv.setSql(parser.nextText());
                        }
                        break;
                    case XmlPullParser.END_TAG:
                        if (ELEMENT_DATABASE_VERSION.equals(parser.getName())) {
                            // A version with no sql child is still stored, with its SQL left
                            // unset.
                            databaseVersions.put(dv.getVersionNum(), dv);
                            dv = null;
                        }
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return databaseVersions;
    }

    /**
     * Returns 1 when no databaseversions element is found or parsing fails. Otherwise it stops at
     * the first such element and returns its first attribute, so <databaseversions max="5"> yields
     * 5.
     */
    public static int getMaxVersion(InputStream is) {
        int maxVersion = 1;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(is, DATABASE_VERSION_CFG_FILE_ENCODE);
            int event = parser.getEventType();
            while (event != XmlPullParser.END_DOCUMENT) {
                switch (event) {
                    case XmlPullParser.START_TAG:
                        if (ELEMENT_DATABASE_VERSIONS.equals(parser.getName())) {
                            maxVersion = Integer.parseInt(parser.getAttributeValue(0));
                            return maxVersion;
                        }
                        break;
                }

                event = parser.next();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return maxVersion;
    }

}
