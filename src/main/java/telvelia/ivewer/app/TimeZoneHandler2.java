/*
 * Turns a QryTmInterval reply into one string and a flags value for PlaybackQueryTask's paging
 * loop. Inside each StaTm element, every StartTm and EndTm adds a marker "DST" + DLSaving + "S" or
 * "E", followed by its trimmed text. For example, StartTm with DLSaving="1" and text T, then EndTm
 * with no attribute and text U, give "DST1STDST0EU". The Flags text is parsed into an int.
 */
package telvelia.ivewer.app;

import android.util.Log;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimeZoneHandler2 extends DefaultHandler {

    private boolean inStaTm = false;
    private boolean inFlags = false;
    private String text = "";
    /**
     * Defaults to 1, so a reply with no Flags element reads as nonzero.
     */
    private int flags = 1;
    private StringBuilder sbZone = new StringBuilder();

    public int getFlags() {
        return flags;
    }
    public String getZone() {
        return sbZone.toString();
    }

    public TimeZoneHandler2() {
    }
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException{
        if(inStaTm) {
            // Text is collected only while inside StaTm, and each chunk is trimmed before it is
            // appended.
            text += new String(ch, start, length).trim();
        }
        else if(inFlags) {
            try {
                // A value that does not parse is logged and flags keeps its previous value.
                flags = Integer.parseInt(new String(ch, start, length).trim());
            } catch (NumberFormatException ex) {
                Log.e("scott", ex.toString());
            }
        }
    }
    @Override
    public void endElement(String uri, String localName, String name) throws SAXException{
        // The StaTm state is checked before Flags, so a Flags element nested inside StaTm never
        // clears inFlags.
        if(inStaTm) {
            if ("StaTm".equals(localName)) {
                inStaTm = false;
            }
            else if ("StartTm".equals(localName) || "EndTm".equals(localName)) {
                sbZone.append(text);
                text = "";
            }
        }
        else if ("Flags".equals(localName)) {
            inFlags = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String name, Attributes attributes) throws SAXException{
        if("StaTm".equals(localName)) {
            inStaTm = true;
        }
        else if(inStaTm) {
            if ("StartTm".equals(localName)) {
                String dlsaving = attributes.getValue("DLSaving");
                // The marker is written at the start tag, so it always comes before the element's
                // own time text. A missing DLSaving attribute is written as 0.
                sbZone.append("DST").append((null == dlsaving) ? 0 : dlsaving).append("S");
            }
            else if ("EndTm".equals(localName)) {
                String dlsaving = attributes.getValue("DLSaving");
                sbZone.append("DST").append((null == dlsaving) ? 0 : dlsaving).append("E");
            }
        }
        else if ("Flags".equals(localName)) {
            inFlags = true;
        }
    }
}
