/*
 * SAX handler that keeps the text of the TZ element; getTimeZone returns an empty string if no TZ
 * element was seen.
 */
package telvelia.ivewer.app;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class TimeZoneHandler extends DefaultHandler {
    private boolean inTimeZoneTag = false;
    private String timeZone = "";

    public String getTimeZone() {
        return timeZone;
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        if (inTimeZoneTag) {
            // Each chunk replaces the previous one, so split text keeps only the last chunk, and
            // with several TZ elements the last one wins.
            timeZone = new String(ch, start, length);
        }
    }

    @Override
    public void endElement(String uri, String localName, String qName)
            throws SAXException {
        if ("TZ".equals(localName)) {
            inTimeZoneTag = false;
        }
    }

    @Override
    public void startElement(String uri, String localName, String qName,
                             Attributes attributes) throws SAXException {
        if ("TZ".equals(localName)) {
            inTimeZoneTag = true;
        }
    }
}
