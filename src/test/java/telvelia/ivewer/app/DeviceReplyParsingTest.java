package telvelia.ivewer.app;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;

import javax.xml.parsers.SAXParserFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.xml.sax.XMLReader;
import org.xml.sax.InputSource;

/** The handlers read an NVR server's XML replies as PlaybackQueryTask and AddServerTask feed them. */
@RunWith(RobolectricTestRunner.class)
public class DeviceReplyParsingTest {

    private static void parse(org.xml.sax.helpers.DefaultHandler handler, String xml) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new ByteArrayInputStream(xml.getBytes(StandardCharsets.UTF_8))));
    }

    @Test
    public void serverTimezoneReplyGivesTheOffset() throws Exception {
        TimeZoneHandler handler = new TimeZoneHandler();
        parse(handler, "<?xml version=\"1.0\" encoding=\"UTF-8\"?><QryServerTimezoneResponse><TZ>+08:00</TZ></QryServerTimezoneResponse>");
        assertEquals("+08:00", handler.getTimeZone());
    }
}
